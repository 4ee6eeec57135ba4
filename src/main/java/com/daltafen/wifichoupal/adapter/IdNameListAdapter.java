/*
 * ListView adapter that shows the value of each Key_Value as one line of the built-in
 * simple_list_item_1 layout. A tap passes the whole Key_Value to the IdNameListener and then
 * closes the dialog given to the constructor. That is why the adapter must be built with the
 * dialog that hosts its list.
 */
package com.daltafen.wifichoupal.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltafen.wifichoupal.listener.IdNameListener;

import java.util.ArrayList;

/**
 * Shows the names of a Key_Value list. A tapped row is reported to the listener and the dialog
 * holding the list is dismissed.
 */
public class IdNameListAdapter extends BaseAdapter {
    Activity myActivity;
    ArrayList<Key_Value> idNameArrayList;
    Dialog dialog;
    IdNameListener idNameListener;

    public IdNameListAdapter(Activity myActivity, ArrayList<Key_Value> idNameArrayList, Dialog dialog, IdNameListener idNameListener) {
        this.myActivity = myActivity;
        this.idNameArrayList = idNameArrayList;
        this.dialog = dialog;
        this.idNameListener = idNameListener;
    }

    @Override
    public int getCount() {
        return idNameArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return idNameArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is what makes the cast below
            // valid.
            convertView = myActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(idNameArrayList.get(position).getValue());
        // The listener is set again on each bind, so a recycled row reports its current position,
        // not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idNameListener.selectedIdName(idNameArrayList.get(position));
                // The listener runs before the dialog is dismissed.
                dialog.dismiss();
            }
        });
        return convertView;
    }
}
