/*
 * Shows usage history rows in a RecyclerView from a list of UsageDetail records. Each row is
 * inflated from package_adapter1, and its holder looks up the views by id once. onBindViewHolder
 * then copies the login time, logout time and total usage of the record at that position into
 * those views. The adapter has no click handling and keeps no state beyond the context and the
 * list.
 */
package com.daltafen.wifichoupal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltafen.wifichoupal.R;

import java.util.ArrayList;

public class UsageHistoryAdapter1 extends RecyclerView.Adapter<UsageHistoryAdapter1.PackageViewHolder> {
    Context myContext;
    ArrayList<UsageDetail> packageDetailArrayList;
    PackageViewHolder packageViewHolder;

    public UsageHistoryAdapter1(Context myContext, ArrayList<UsageDetail> packageDetailArrayList) {
        this.packageDetailArrayList = packageDetailArrayList;
        this.myContext = myContext;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.package_adapter1, parent, false);
        PackageViewHolder listViewHolder = new PackageViewHolder(view);
        return listViewHolder;
    }

    @Override
    public void onBindViewHolder(final PackageViewHolder holder, final int position) {
        // The record is read from the list at the bound position each time, so a recycled holder
        // shows the record now at that index.
        holder.login_time_txt.setText(packageDetailArrayList.get(position).getLogin_time());
        holder.logout_time_txt.setText(packageDetailArrayList.get(position).getLogout_time());
        holder.total_usage_txt.setText(packageDetailArrayList.get(position).getTotal_usage());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return packageDetailArrayList.size();
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView login_time_txt;
        TextView logout_time_txt;
        TextView session_time_txt;
        TextView uploaded_data_txt;
        TextView downloaded_data_txt;
        TextView total_usage_txt;

        public PackageViewHolder(View itemView) {
            super(itemView);
            login_time_txt = (TextView) itemView.findViewById(R.id.login_time_txt);
            logout_time_txt = (TextView) itemView.findViewById(R.id.logout_time_txt);
            total_usage_txt = (TextView) itemView.findViewById(R.id.total_usage_txt);

        }
    }
}
