/*
 * Builds and shows, from its constructor, a titled list dialog for a list of Key_Value items. The
 * title is the searchtype text. Rows come from IdNameListAdapter, which receives the same list,
 * the dialog and the IdNameListener, so the adapter decides what picking a row does. The back
 * button in the layout dismisses the dialog, and getDialog returns the instance so a caller can
 * control it.
 */
package com.daltafen.wifichoupal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.adapter.IdNameListAdapter;
import com.daltafen.wifichoupal.adapter.Key_Value;
import com.daltafen.wifichoupal.listener.IdNameListener;

import java.util.ArrayList;

public class ProjectListDialog {
    String searchType;
    Dialog dialog = null;
    IdNameListAdapter listAdapter;
    ArrayList<Key_Value> idNameArrayList;
    Activity myactivity;
    IdNameListener idNameListener;

    public Dialog getDialog() {
        return dialog;
    }

    public ProjectListDialog(Activity activity, String searchtype, ArrayList<Key_Value> idnameArrayList, IdNameListener idNameListener) {
        this.idNameArrayList = idnameArrayList;
        this.searchType = searchtype;
        this.myactivity = activity;
        this.idNameListener = idNameListener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listdialog);
        // Not cancelable, so the system back key and touches outside the dialog do not close it.
        // The layout's back button or the adapter has to dismiss it.
        dialog.setCancelable(false);
        TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
        EditText searchTxt = (EditText) dialog.findViewById(R.id.searchTxt);
        Button backBtn = (Button) dialog.findViewById(R.id.backbtn);
        ListView searchList = (ListView) dialog.findViewById(R.id.searchList);
        titleTxt.setText(searchtype);
        // The adapter is handed the dialog itself, besides the list and listener, so it can act on
        // the dialog when a row is used.
        listAdapter = new IdNameListAdapter(myactivity, idnameArrayList, dialog, idNameListener);
        searchList.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown as soon as the object is built, so constructing one puts the dialog on screen over
        // the given activity. That activity must still be running.
        dialog.show();
    }

}
