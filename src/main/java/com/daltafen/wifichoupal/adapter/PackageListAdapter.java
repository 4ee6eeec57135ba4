/*
 * RecyclerView adapter that draws each DataPackageDetail of a caller-owned list into the
 * package_adapter layout. The list is kept by reference, and getItemCount reads its size on each
 * call. Rows the caller adds therefore appear once it notifies the adapter. Each holder finds its
 * five TextViews once, and onBindViewHolder only copies strings into them.
 */
package com.daltafen.wifichoupal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.datapackage.DataPackageDetail;

import java.util.ArrayList;

/**
 * Lists fixed data packages: name, data, speed, validity and rate of each.
 */
public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageListViewHolder> {
    Context myContext;
    /**
     * Shared with the caller, not copied.
     */
    ArrayList<DataPackageDetail> packageDetailArrayList;

    public PackageListAdapter(Context myContext, ArrayList<DataPackageDetail> packageDetailArrayList) {
        this.myContext = myContext;
        this.packageDetailArrayList = packageDetailArrayList;
    }

    @Override
    public PackageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.package_adapter, parent, false);
        return new PackageListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PackageListViewHolder holder, int position) {
        DataPackageDetail dataPackageDetail = packageDetailArrayList.get(position);
        holder.package_txt.setText(dataPackageDetail.getPackageName());
        holder.data_txt.setText(dataPackageDetail.getData());
        holder.speed_txt.setText(dataPackageDetail.getSpeed());
        holder.validity_time_txt.setText(dataPackageDetail.getValidity());
        // The rate follows a fixed "Rs " prefix, so a rate of "199" is shown as "Rs 199".
        holder.mrp_txt.setText("Rs " + dataPackageDetail.getRate());
    }

    @Override
    public int getItemCount() {
        return packageDetailArrayList.size();
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class PackageListViewHolder extends RecyclerView.ViewHolder {
        TextView package_txt;
        TextView data_txt;
        TextView speed_txt;
        TextView validity_time_txt;
        TextView mrp_txt;

        public PackageListViewHolder(View itemView) {
            super(itemView);
            // Lookups happen once per inflated row here, not on every bind.
            package_txt = (TextView) itemView.findViewById(R.id.package_txt);
            data_txt = (TextView) itemView.findViewById(R.id.data_txt);
            speed_txt = (TextView) itemView.findViewById(R.id.speed_txt);
            validity_time_txt = (TextView) itemView.findViewById(R.id.validity_time_txt);
            mrp_txt = (TextView) itemView.findViewById(R.id.mrp_txt);
        }
    }
}
