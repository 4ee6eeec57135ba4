/*
 * Constructing the object runs the whole purchase start. The order map is filled and inserted into
 * the local WifiDatabase, and then a form is posted to the payment gateway on a background thread.
 * The reply updates the same stored order. The map is shared between the constructor and the
 * callback, which adds the gateway's id and status before calling updateOrderTransaction.
 */
package com.daltafen.wifichoupal.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daltafen.wifichoupal.LoginActivity1;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.WifiDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a package purchase: records the order under a new txn id, posts it to the payment
 * gateway and stores the gateway's payment id. The order stays UNPAID until the transaction log
 * verifies it.
 */
public class Paymentconfigure {
    static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    Activity myActivity;
    /**
     * Keyed by WifiDatabase column names; both the insert and the later update read from it.
     */
    HashMap<String, String> order = new HashMap<>();

    public Paymentconfigure(String mobile, String name, String amount, String email, String product, Activity activity,
                            String subscriberId, String packageId, String convenienceRate, String address) {
        myActivity = activity;
        order.put(WifiDatabase.SUBSCRIBER_ID, subscriberId);
        order.put(WifiDatabase.MERCHANT_KEY, MERCHANT_KEY);
        order.put(WifiDatabase.AMOUNT, amount);
        order.put(WifiDatabase.PRODUCT, product);
        order.put(WifiDatabase.FIRST_NAME, name);
        order.put(WifiDatabase.EMAIL, email);
        order.put(WifiDatabase.MOBILE_NO, mobile);
        // The txn id is "TXN" followed by the current time in milliseconds, so two orders made in
        // the same millisecond share it.
        order.put(WifiDatabase.TXN_ID, "TXN" + System.currentTimeMillis());
        order.put(WifiDatabase.UDF1, packageId);
        order.put(WifiDatabase.UDF2, convenienceRate);
        order.put(WifiDatabase.UDF3, address);
        // Formatted in the device's default time zone as year-month-day and 24-hour time.
        order.put(WifiDatabase.REQUEST_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        // The order is stored before any network call, so it exists locally even if the post
        // fails.
        new WifiDatabase(activity).InsertOrderDetail(order);

        // Only these nine fields go to the gateway; the subscriber id, convenience rate and
        // address stay in the local record.
        final FormBody form = new FormBody.Builder()
                .add("key", MERCHANT_KEY)
                .add("txnid", order.get(WifiDatabase.TXN_ID))
                .add("amount", amount)
                .add("productinfo", product)
                .add("firstname", name)
                .add("email", email)
                .add("phone", mobile)
                .add("udf1", packageId)
                .build();
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return LoginActivity1.post("https://secure.payu.in/_payment", form);
            }

            @Override
            protected void onPostExecute(String msg) {
                try {
                    // The helper's "failed", or any reply without mihpayid, throws here and leaves
                    // the stored order as first inserted, with no payment id or status.
                    JSONObject answer = new JSONObject(msg);
                    order.put(WifiDatabase.PAYMENT_TXN_ID, answer.getString("mihpayid"));
                    // Always UNPAID here, whatever status the gateway returns; that status appears
                    // only in the toast.
                    order.put(WifiDatabase.PAYMENT_STATUS, "UNPAID");
                    new WifiDatabase(myActivity).updateOrderTransaction(order);
                    Toast.makeText(myActivity, "Payment " + answer.getString("status") + ". Check it in the Transaction Log", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    MyError.printStackTrack(e);
                    Toast.makeText(myActivity, "Try Again from Transaction Log", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
