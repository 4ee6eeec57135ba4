/*
 * Shows nearby Wi-Fi entries from a list of WifiWaniDetail records, one row each with its SSID and
 * a fixed hotspot icon. onBindViewHolder sets the name and attaches a click listener that passes
 * the row position to onItemClicked, which the caller supplies. The static RotateBitmap helper
 * uses no adapter state.
 */
package com.daltafen.wifichoupal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.listener.OnItemClicked;
import com.daltafen.wifichoupal.wani.WifiWaniDetail;

import java.util.ArrayList;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    /**
     * Supplied by the caller, it receives the index into wifiWaniDetailArrayList of the tapped
     * row.
     */
    private OnItemClicked onItemClicked;
    Context myContext;
    ArrayList<WifiWaniDetail> wifiWaniDetailArrayList;
    WifiViewHolder wifiViewHolder;

    public WifiListAdapter(Context myContext, ArrayList<WifiWaniDetail> wifiWaniDetailArrayList, OnItemClicked onItemClicked) {
        this.wifiWaniDetailArrayList = wifiWaniDetailArrayList;
        this.myContext = myContext;
        this.onItemClicked = onItemClicked;
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.wifilist_adapter, parent, false);
        WifiViewHolder listViewHolder = new WifiViewHolder(view);
        return listViewHolder;
    }

    @Override
    public void onBindViewHolder(final WifiViewHolder holder, final int position) {
        // Long SSIDs are cut to their first 15 characters
        if (wifiWaniDetailArrayList.get(position).getSSID().length() > 15) {
            // A 20-character SSID keeps characters 0 to 14, and an SSID of exactly 15 characters
            // is shown whole. getSSID must not return null, or the length call throws.
            holder.ssid_name.setText(wifiWaniDetailArrayList.get(position).getSSID().substring(0, 15));
        } else {
            holder.ssid_name.setText(wifiWaniDetailArrayList.get(position).getSSID());
        }

        // Every row gets the same hotspot drawable, whatever the network.
        holder.company_icon.setImageResource(R.drawable.hotspot);
        // A new listener is set on each bind, so the captured position matches the record now
        // shown.
        holder.itemView.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifiWaniDetailArrayList.size();
    }

    /**
     * Below API 23 this returns a new bitmap rotated by angle degrees with filtering, so 90 turns
     * a 100x50 source into 50x100. From API 23 on, the source is returned unchanged.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        if (Build.VERSION.SDK_INT < 23) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return source;
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView bssid_txt;
        TextView ssid_name_txt;
        TextView ssid_name;
        ImageView company_icon;

        public WifiViewHolder(View itemView) {
            super(itemView);
            bssid_txt = (TextView) itemView.findViewById(R.id.bssid_txt);
            ssid_name_txt = (TextView) itemView.findViewById(R.id.ssid_name_txt);
            // ssid_name is found under the id ssid1_txt and is the view the SSID is written into.
            ssid_name = (TextView) itemView.findViewById(R.id.ssid1_txt);
            company_icon = (ImageView) itemView.findViewById(R.id.company_icon);
        }
    }
}
