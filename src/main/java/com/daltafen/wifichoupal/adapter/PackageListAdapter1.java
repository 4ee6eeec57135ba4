/*
 * Shows a list of data packages in a RecyclerView and runs the buy flow for the chosen row.
 * onBindViewHolder fills each row from packageDetailArrayList and wires the buy button. A tap
 * opens prePaymentDialog when GlobalVariable's allowPayment flag is set, and otherwise shows
 * byingDilaog with a notice. prePaymentDialog shows the rate, the convenience fee and their sum.
 * Its pay button reads the stored customer profile through WifiPreferenceManager before it builds
 * a Paymentconfigure.
 */
package com.daltafen.wifichoupal.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.wifichoupal.PackageTabActivity;
import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.datapackage.DataPackageDetail;
import com.daltafen.wifichoupal.listener.OnItemClicked;
import com.daltafen.wifichoupal.payment.Paymentconfigure;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;
import com.daltafen.wifichoupal.wani.GlobalVariable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PackageListAdapter1 extends RecyclerView.Adapter<PackageListAdapter1.PackageListViewHolder> {
    Context myContext;
    /**
     * The caller's list is kept as given. getItemCount, each bind and each dialog index into it by
     * position, so get(position) throws if the list shrinks below a row that is still open.
     */
    ArrayList<DataPackageDetail> packageDetailArrayList;
    PackageListAdapter.PackageListViewHolder packageViewHolder;
    OnItemClicked onItemClicked;
    /**
     * Used instead of myContext as the Activity passed to WifiPreferenceManager.Connect and to
     * Paymentconfigure.
     */
    Activity myActivity;

    public PackageListAdapter1(Context myContext, ArrayList<DataPackageDetail> packageDetailArrayList, OnItemClicked onItemClicked, Activity myActivity) {
        this.packageDetailArrayList = packageDetailArrayList;
        this.myContext = myContext;
        this.onItemClicked = onItemClicked;
        this.myActivity = myActivity;
    }

    @Override
    public PackageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.data_package_adapter, parent, false);
        PackageListViewHolder listViewHolder = new PackageListViewHolder(view);
        return listViewHolder;
    }

    @Override
    public void onBindViewHolder(final PackageListViewHolder holder, final int position) {
        holder.package_txt.setText(packageDetailArrayList.get(position).getPackageName());
        holder.mrp_txt.setText("Rs " + packageDetailArrayList.get(position).getRate());
        holder.validity_time_txt.setText("/" + packageDetailArrayList.get(position).getPeriod() + " " + packageDetailArrayList.get(position).getPeriod_type());
        // Data is a whole number of megabytes held as a string. Below 1024 it is shown as is, so
        // "500" gives "500 MB", and at 1024 or more it is shown in gigabytes. A value that is not
        // an integer string makes parseInt throw NumberFormatException during binding.
        if (Integer.parseInt(packageDetailArrayList.get(position).getData()) < 1024) {
            holder.data_txt.setText(packageDetailArrayList.get(position).getData() + " MB");
        } else {
            // A remainder means a part of a gigabyte, so float division is used: "1536" gives "1.5
            // GB". An exact multiple uses integer division, so "2048" gives "2 GB" and not "2.0
            // GB".
            if (Integer.parseInt(packageDetailArrayList.get(position).getData()) % 1024 > 0) {
                float data = Float.parseFloat(packageDetailArrayList.get(position).getData()) / 1024;
                holder.data_txt.setText(data + " GB");
            } else {
                int data = Integer.parseInt(packageDetailArrayList.get(position).getData()) / 1024;
                holder.data_txt.setText(data + " GB");
            }
        }

        // A remark is shown only when it equals "Data Limit", ignoring case. Both branches set the
        // visibility because a recycled row keeps the state of the row it showed before.
        if (packageDetailArrayList.get(position).getRemark().equalsIgnoreCase("Data Limit")) {
            holder.data_limit_txt.setVisibility(View.VISIBLE);
            holder.data_limit_txt.setText(packageDetailArrayList.get(position).getRemark());
        } else {
            holder.data_limit_txt.setVisibility(View.GONE);

        }
        holder.offer_end_date_txt.setText(packageDetailArrayList.get(position).getEnd_date());
        holder.falling_data_txt.setText(packageDetailArrayList.get(position).getDescription());
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked.click(position);
            }
        });

        // The payment flag is read when the button is tapped, not when the row is bound. The
        // position captured here picks the row that the dialog shows.
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalVariable.getInstance().allowPayment) {
                    prePaymentDialog(myContext, position);
                } else {
                    byingDilaog("Please contact any nearest CSC Centre to buy any package.");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return packageDetailArrayList.size();
    }

    /**
     * Builds a title-less dialog from payment_dialog for the row at position and shows it. Nothing
     * is kept in the adapter, so each tap makes a new dialog.
     */
    private void prePaymentDialog(Context mycontext, final int position) {
        final Dialog pDialog = new Dialog(mycontext);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.payment_dialog);
        TextView payment_date = (TextView) pDialog.findViewById(R.id.payment_date);
        TextView package_name_txt = (TextView) pDialog.findViewById(R.id.package_name_txt);
        TextView mrp_txt = (TextView) pDialog.findViewById(R.id.mrp_txt);
        TextView charge_fee_txt = (TextView) pDialog.findViewById(R.id.charge_fee_txt);
        TextView total_amount_txt = (TextView) pDialog.findViewById(R.id.total_amount_txt);
        Button paymentBtn = (Button) pDialog.findViewById(R.id.paymentBtn);
        Button cancleBtn = (Button) pDialog.findViewById(R.id.cancleBtn);
        // The date shown to the user uses dd-MM-yyyy, unlike the yyyy-MM-dd pattern used for the
        // due-date check further down.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        String currentDate = myFormat.format(c.getTime());
        package_name_txt.setText(packageDetailArrayList.get(position).getPackageName());
        mrp_txt.setText(packageDetailArrayList.get(position).getRate());
        charge_fee_txt.setText(packageDetailArrayList.get(position).getConvenence_rate());


        // The total is rate plus fee as floats, so "199" and "10" give "209.0". If either value
        // fails to parse, MyError logs the exception. Neither the total nor the date is then set,
        // because the date line comes after the sum.
        try {
            float mrp = Float.parseFloat(packageDetailArrayList.get(position).getRate());
            total_amount_txt.setText("" + (Float.parseFloat(packageDetailArrayList.get(position).getConvenence_rate()) + mrp));
            payment_date.setText("" + currentDate);
        } catch (Exception e) {
            MyError.printStackTrack(e);
        }
        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is read again on each pay tap, in READ mode, through myActivity.
                WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
                wifiPreferenceManager.Connect(myActivity, WifiPreferenceManager.ConnectMode.READ);
                String email = "";
                // A missing email, or one of a single character, is sent as an empty string.
                if (wifiPreferenceManager.getCustomerEmail() != null && wifiPreferenceManager.getCustomerEmail().length() > 1) {
                    email = wifiPreferenceManager.getCustomerEmail();
                }
                // PackageTabActivity.currentPaymentStatus is a static flag. When it is false, only
                // the refresh toast shows and no date or status check runs.
                if (PackageTabActivity.currentPaymentStatus) {
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    String currentDate = myFormat.format(c.getTime());
                    // Today and the stored due date are parsed with the same yyyy-MM-dd pattern,
                    // so the day count printed here ignores the time of day. If the due date does
                    // not parse, control goes straight to the catch, and neither the payment nor
                    // the toast runs.
                    try {
                        Date date1 = myFormat.parse(currentDate);
                        Date date2 = myFormat.parse(wifiPreferenceManager.getDueDate());
                        long difference = date2.getTime() - date1.getTime();
                        System.out.println("Days: " + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
                        // A new package can only be bought once the current plan has expired
                        if (wifiPreferenceManager.getStatus().equalsIgnoreCase("Plan Expired")) {
                            // The amount passed is the total text shown in the dialog, for example
                            // "209.0". Package name, package id and fee come from the row, and the
                            // other values come from the stored profile.
                            Paymentconfigure paymentconfigure = new Paymentconfigure(wifiPreferenceManager.getMobileNo(), wifiPreferenceManager.getCustomerName(), total_amount_txt.getText().toString(), email, packageDetailArrayList.get(position).getPackageName(), myActivity, wifiPreferenceManager.getSubscriberId(), packageDetailArrayList.get(position).getPackage_id(), packageDetailArrayList.get(position).getConvenence_rate(), wifiPreferenceManager.getCustomerAddress());
                        } else {
                            Toast.makeText(mycontext, "Plan Already Active", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception E) {
                    }
                } else {
                    Toast.makeText(mycontext, "Try Refress", Toast.LENGTH_SHORT).show();
                }
                // This line sits outside the try, so the dialog is dismissed on every path,
                // including after a caught exception.
                pDialog.dismiss();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }

    /**
     * Shows msg in an alert that neither the back key nor an outside tap can close. The OK handler
     * is empty because the positive button closes the dialog by itself.
     */
    private void byingDilaog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myContext);
        alertDialogBuilder.setTitle("Buying Package ");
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
     * buyBtn is held as a TextView, so the layout's buyBtn may be any TextView subclass, such as a
     * Button.
     */
    class PackageListViewHolder extends RecyclerView.ViewHolder {
        TextView package_txt;
        TextView mrp_txt;
        TextView validity_time_txt;
        TextView data_txt;
        TextView speed_txt;
        TextView data_limit_txt;
        TextView offer_end_date_txt;
        TextView falling_data_txt;
        TextView buyBtn;

        public PackageListViewHolder(View itemView) {
            super(itemView);
            package_txt = (TextView) itemView.findViewById(R.id.package_txt);
            mrp_txt = (TextView) itemView.findViewById(R.id.mrp_txt);
            validity_time_txt = (TextView) itemView.findViewById(R.id.validity_time_txt);
            data_txt = (TextView) itemView.findViewById(R.id.data_txt);
            speed_txt = (TextView) itemView.findViewById(R.id.speed_txt);
            data_limit_txt = (TextView) itemView.findViewById(R.id.data_limit_txt);
            offer_end_date_txt = (TextView) itemView.findViewById(R.id.offer_end_date_txt);
            falling_data_txt = (TextView) itemView.findViewById(R.id.falling_data_txt);
            buyBtn = (TextView) itemView.findViewById(R.id.buyBtn);

        }
    }
}
