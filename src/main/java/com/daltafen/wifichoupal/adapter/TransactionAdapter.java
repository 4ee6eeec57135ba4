/*
 * Shows a list of payment transactions and lets the user act on unpaid ones. onBindViewHolder
 * fills in the date, package name and amount from transactionDetailArrayList. Based on the status,
 * it then shows either the status text or a pending button. A tap on that button passes the row
 * position to onItemClicked and then shows a fixed refund notice through PendingTxnDilaog.
 */
package com.daltafen.wifichoupal.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.listener.OnItemClicked;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionListViewHolder> {
    Context myContext;
    ArrayList<TransactionDetail> transactionDetailArrayList;
    PackageListAdapter.PackageListViewHolder packageViewHolder;
    OnItemClicked onItemClicked;
    Activity myActivity;

    public TransactionAdapter(Context myContext, ArrayList<TransactionDetail> transactionDetailArrayList, OnItemClicked onItemClicked, Activity myActivity) {
        this.transactionDetailArrayList = transactionDetailArrayList;
        this.myContext = myContext;
        this.onItemClicked = onItemClicked;
        this.myActivity = myActivity;
    }

    @Override
    public TransactionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.transaction_adapter, parent, false);
        TransactionListViewHolder listViewHolder = new TransactionListViewHolder(view);
        return listViewHolder;
    }

    @Override
    public void onBindViewHolder(final TransactionListViewHolder holder, final int position) {
        holder.transaction_date.setText(transactionDetailArrayList.get(position).getTransactionDate());
        holder.package_name_txt.setText(transactionDetailArrayList.get(position).getPackageName());
        // The amount is written with a leading space, as the status text is below.
        holder.amount_txt.setText(" " + transactionDetailArrayList.get(position).getTxnAmount());
        // Any status other than "UNPAID", ignoring case, is shown as text, for example "PAID" or
        // "FAILED". Only "UNPAID" shows the pending button. getStatus must not return null, or
        // this call throws. Both views get their visibility in each branch because a recycled row
        // may have shown the other case.
        if (!transactionDetailArrayList.get(position).getStatus().equalsIgnoreCase("UNPAID")) {
            holder.status__txt.setVisibility(View.VISIBLE);
            holder.pending_btn.setVisibility(View.GONE);
            holder.status__txt.setText(" " + transactionDetailArrayList.get(position).getStatus());
        } else {
            holder.pending_btn.setVisibility(View.VISIBLE);
            holder.status__txt.setVisibility(View.GONE);
            // The listener is set only for unpaid rows, and in other rows the button is GONE and
            // cannot be tapped. The callback gets the position bound here and runs before the
            // notice appears.
            holder.pending_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked.click(position);
                    PendingTxnDilaog("If amount is deducted from your bank account, it will refunded back.");
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return transactionDetailArrayList.size();
    }

    /**
     * Shows msg in an alert titled "Payment Status" that cannot be cancelled. Its OK button only
     * closes it.
     */
    private void PendingTxnDilaog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myContext);
        alertDialogBuilder.setTitle("Payment Status ");
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Field names and layout ids differ here: amount_txt is found under txn_amount_txt, and
     * status__txt under status_txt.
     */
    class TransactionListViewHolder extends RecyclerView.ViewHolder {
        TextView transaction_date;
        TextView package_name_txt;
        TextView amount_txt;
        TextView status__txt;
        Button pending_btn;

        public TransactionListViewHolder(View itemView) {
            super(itemView);
            transaction_date = (TextView) itemView.findViewById(R.id.transaction_date);
            package_name_txt = (TextView) itemView.findViewById(R.id.package_name_txt);
            amount_txt = (TextView) itemView.findViewById(R.id.txn_amount_txt);
            status__txt = (TextView) itemView.findViewById(R.id.status_txt);
            pending_btn = (Button) itemView.findViewById(R.id.pending_btn);

        }
    }
}
