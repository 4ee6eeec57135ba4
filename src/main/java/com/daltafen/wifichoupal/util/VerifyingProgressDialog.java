/*
 * Builds an untitled dialog with a spinner and then a message, laid out in code rather than from a
 * layout file.
 */
package com.daltafen.wifichoupal.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while something is in progress.
 */
public class VerifyingProgressDialog extends Dialog {

    public VerifyingProgressDialog(Context context, String message) {
        super(context);
        // Window features must be requested before setContentView, so the title is dropped here
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView messageTxt = new TextView(context);
        messageTxt.setPadding(30, 0, 0, 0);
        messageTxt.setText(message);
        layout.addView(messageTxt);
        setContentView(layout);
    }
}
