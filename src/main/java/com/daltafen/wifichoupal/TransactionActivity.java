/*
 * Lists the subscriber's locally stored orders and, when a row is tapped, re-verifies that order's
 * payment through a chain of three background tasks. GenerateTransactionHashFromServer posts the
 * merchant key and txn id to the merchant server and gets back a verification hash.
 * ReConfirmationFromPayUTask sends the verify_payment command with that hash to the payment
 * gateway. On a status 1 reply, UpdatePaymentOnServer1 forwards the gateway's full reply to the
 * merchant server. Each task starts the next from its onPostExecute, so the steps run strictly in
 * order, and final outcomes are written to WifiDatabase as PAID or FAILED before UpdateList
 * reloads the rows.
 */
package com.daltafen.wifichoupal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.wifichoupal.adapter.Reverse;
import com.daltafen.wifichoupal.adapter.TransactionAdapter;
import com.daltafen.wifichoupal.adapter.TransactionDetail;
import com.daltafen.wifichoupal.listener.OnItemClicked;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.MyLog;
import com.daltafen.wifichoupal.util.WifiDatabase;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner AsyncTask classes are non-static, so they read and write this activity's fields
 * (myContext, message, exceptionoccur) directly.
 */
public class TransactionActivity extends AppCompatActivity {

    /**
     * Built once in onCreate over transactionDetailArrayList; UpdateList calls
     * notifyDataSetChanged on it after refilling that same list instance.
     */
    TransactionAdapter transactionAdapter;
    ImageView back_btn;
    /**
     * myContext and myActivity both hold this activity. myContext is used for dialogs, toasts,
     * preferences and database access, and myActivity is handed to the adapter.
     */
    Context myContext;
    Activity myActivity;

    /**
     * Set by UpdatePaymentOnServer1 on its background thread when its request throws, and read
     * back in its onPostExecute.
     */
    String message;
    boolean exceptionoccur;

    RecyclerView transaction_list;
    /**
     * Backing rows for the RecyclerView. onCreate and UpdateList fill it from the same database
     * query, and the click handler indexes into it by adapter position.
     */
    ArrayList<TransactionDetail> transactionDetailArrayList;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, so the layout is inflated into a
        // window without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_transaction);
        getSupportActionBar().hide();
        myContext = this;
        myActivity = this;
        transaction_list = (RecyclerView) findViewById(R.id.transaction_list);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        // A vertical linear layout manager must be set before the RecyclerView can lay out any
        // rows.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        transaction_list.setLayoutManager(mLayoutManager);
        transaction_list.setItemAnimator(new DefaultItemAnimator());

        WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
        // Preferences are opened in READ mode before getSubscriberId is called, and every lookup
        // in this class follows that order.
        wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);

        WifiDatabase wifiDatabase = new WifiDatabase(myContext);
        // Query filter for getOrderDetail: the subscriber id from preferences plus the merchant
        // key.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("subcriber_id", wifiPreferenceManager.getSubscriberId());
        hashMap.put("merchant_key","YOUR_MERCHANT_KEY");

        transactionDetailArrayList = new ArrayList<>();
        ArrayList<HashMap<String, String>> transactionList = wifiDatabase.getOrderDetail(hashMap);
        // Each returned map becomes one TransactionDetail row built from request_date, product,
        // amount, txn_id and payment_status; a missing key yields null for that field. An empty
        // result leaves the list empty and only shows a toast.
        if(transactionList.size() > 0)
        {
            for(int i=0; i<transactionList.size(); i++)
            {
                HashMap<String, String> TransactionDetail = transactionList.get(i);
                transactionDetailArrayList.add(new TransactionDetail(TransactionDetail.get("request_date"),TransactionDetail.get("product"),
                        TransactionDetail.get("amount"),TransactionDetail.get("txn_id"),TransactionDetail.get("payment_status")));
            }
        }
        else
        {
            Toast.makeText(myContext,"No Any Transaction",Toast.LENGTH_SHORT).show();
        }

        // A row tap starts the verification chain for that row's transaction; position is the
        // index into transactionDetailArrayList.
        transactionAdapter = new TransactionAdapter(myContext,transactionDetailArrayList, new OnItemClicked() {
            @Override
            public void click(int position) {
                Reverse verifyrequestTxn = new Reverse("",transactionDetailArrayList.get(position).getTxnId(),"","");

                // Builds the form body for the hash request. For key K and txn id T the buffer
                // becomes key=K&txnid=T&, which is trimmed to key=K&txnid=T before setParam.
                StringBuffer postParamsBuffer = new StringBuffer();
                postParamsBuffer.append(concatParams("key", "YOUR_MERCHANT_KEY"));
                postParamsBuffer.append(concatParams("txnid", verifyrequestTxn.getTxnid()));

                // drop the trailing '&'
                verifyrequestTxn.setParam(postParamsBuffer.charAt(postParamsBuffer.length()-1) == '&'?postParamsBuffer.substring(0, postParamsBuffer.length()-1).toString():postParamsBuffer.toString());

                // A new task instance is created on every tap because an AsyncTask can be executed
                // only once. The two trailing nulls become extra varargs elements; only
                // postParams[0] is ever read.
                GenerateTransactionHashFromServer generateTransactionHashFromServer = new GenerateTransactionHashFromServer();
                generateTransactionHashFromServer.execute(verifyrequestTxn,null,null);
            }
        },myActivity);
        transaction_list.setAdapter(transactionAdapter);
        transactionAdapter.notifyDataSetChanged();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Formats one form field followed by an ampersand. Keys and values are joined as given, with
     * no URL encoding.
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * First step: asks the merchant server for the hash that the verify_payment command needs. The
     * Reverse object passes through unchanged and is returned carrying the server reply, or the
     * string failed, set via setReverse_response.
     */
    private class  GenerateTransactionHashFromServer extends AsyncTask<Reverse, Void, Reverse>{

        private ProgressDialog progressDialog;

        /**
         * Runs on the UI thread before doInBackground; onPostExecute dismisses the dialog on every
         * path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(myContext);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        @Override
        protected Reverse doInBackground(Reverse... postParams) {
            // Sentinel kept when any exception is thrown. onPostExecute treats a reply equal to
            // failed, ignoring case, exactly like a network error.
            String transactionHases = "failed";

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://login.payments.example/vasPG/generate_transaction_hash_Server.php");

                String postParam = postParams[0].getParam();

                byte[] postParamsByte = postParam.getBytes("UTF-8");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Content-Length is the byte count of the UTF-8 body rather than the character
                // count, so it stays correct for non-ASCII values.
                conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                conn.setDoOutput(true);
                conn.getOutputStream().write(postParamsByte);

                // getInputStream throws IOException for HTTP error codes, so a 4xx or 5xx reply
                // ends in the catch blocks and leaves the failed sentinel in place.
                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1. Here i is the number of bytes
                // actually filled, so only that slice of the buffer is appended.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }

                transactionHases = responseStringBuffer.toString();

            } catch (MalformedURLException e) {
                MyError.printStackTrack(e);
            } catch (ProtocolException e) {
                MyError.printStackTrack(e);
            } catch (IOException e) {
                MyError.printStackTrack(e);
            } finally {
                // Runs whether the request succeeded or threw, releasing the connection either
                // way.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // The same Reverse object moves on to onPostExecute, now carrying the raw reply.
            postParams[0].setReverse_response(transactionHases);
            return postParams[0];
        }

        @Override
        protected void onPostExecute(Reverse reverseHases) {
            super.onPostExecute(reverseHases);
            progressDialog.dismiss();

            // Any request failure shows a retry toast and ends the chain here.
            if (reverseHases.getReverse_response().equalsIgnoreCase("failed")) {
                Toast.makeText(myContext, "Try Again from Transaction Log", Toast.LENGTH_SHORT).show();
            }
            else
            {
                try {
                    JSONObject responseObj = new JSONObject(reverseHases.getReverse_response());
                    // getString throws JSONException if status is absent; the catch below turns
                    // that into the same retry toast.
                    if (responseObj.getString("status").equalsIgnoreCase("success")) {
                        String command = "verify_payment";
                        // Form body for the gateway's verify_payment command. var1 is the txn id
                        // and hash is the verify_payment_txn_hash value from the merchant server's
                        // reply. It replaces the earlier param on the same Reverse object.
                        String postParams = "key=YOUR_MERCHANT_KEY&var1=" + reverseHases.getTxnid()+"&command="+command+"&hash="+responseObj.getString("verify_payment_txn_hash");

                        MyLog.i("TRANSACTION PAYU REQUEST", "" + postParams);

                        reverseHases.setParam(postParams);
                        // This step can only start once the hash has arrived, because the hash is
                        // part of its body.
                        ReConfirmationFromPayUTask reConfirmationFromPayUTask = new ReConfirmationFromPayUTask();
                        reConfirmationFromPayUTask.execute(reverseHases, null, null);

                    }else
                    {
                        // Any status other than success stops the chain with this toast.
                        Toast.makeText(TransactionActivity.this,"Crediential hash invalid",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e)
                {
                    Toast.makeText(myContext, "Try Again from Transaction Log", Toast.LENGTH_SHORT).show();
                    MyError.printStackTrack(e);
                }
            }
        }
    }

    /**
     * Second step: posts the verify_payment command to the gateway and acts on the reply's status.
     * A status of 1 records the payment details and starts UpdatePaymentOnServer1; a status of 0
     * marks the order FAILED locally.
     */
    private class ReConfirmationFromPayUTask extends AsyncTask<Reverse, Void, Reverse> {
        private  ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(myContext);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        @Override
        protected Reverse doInBackground(Reverse... postParams) {

            String payuresponse = "failed";

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://info.payu.in/merchant/postservice.php?form=2");

                String postParam = postParams[0].getParam();
                MyLog.i("TRANSACTION PAYU REQUEST", "" + postParam);
                MyLog.i("TRANSACTION PAYU REQUEST", "https://info.payu.in/merchant/postservice.php?form=2");

                byte[] postParamsByte = postParam.getBytes("UTF-8");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                conn.setDoOutput(true);
                conn.getOutputStream().write(postParamsByte);

                // As in the hash task, an HTTP error status throws here and leaves failed in
                // place.
                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }

                payuresponse = responseStringBuffer.toString();
                MyLog.i("TRANSACTION PAYU RESPONSE", "" + payuresponse);

            } catch (MalformedURLException e) {
                MyError.printStackTrack(e);
            } catch (ProtocolException e) {
                MyError.printStackTrack(e);
            } catch (IOException e) {
                MyError.printStackTrack(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            postParams[0].setReverse_response(payuresponse);
            return postParams[0];
        }

        @Override
        protected void onPostExecute(Reverse response) {
            super.onPostExecute(response);
            progressDialog.dismiss();

            // A network failure stops the chain with a retry toast, and the local order keeps its
            // current status.
            if(response.getReverse_response().equalsIgnoreCase("failed"))
            {
                Toast.makeText(myContext , "Try Again from Transaction Log", Toast.LENGTH_SHORT).show();
            }
            else
            {
                MyLog.i("TRANSACTION PAYU RESPONSE", "" + response.getReverse_response());
                try {
                    JSONObject jsonObj = new JSONObject(response.getReverse_response());

                    // Status is compared as a string. Any value other than 1 or 0 falls through
                    // both branches, so nothing is updated or shown.
                    if ((jsonObj.getString("status")).equalsIgnoreCase("1")) {

                        JSONObject json = jsonObj.getJSONObject("transaction_details");

                        // transaction_details is keyed by txn id. When the tapped id is absent,
                        // nothing happens and no toast is shown.
                        if (json.has("" + response.getTxnid())) {
                            JSONObject txnObj = json.getJSONObject("" + response.getTxnid());

                            // Each getString throws JSONException when its field is absent, so a
                            // reply missing any of these fields reaches the catch block before the
                            // database is touched.
                            String mihpayid = txnObj.getString("mihpayid");
                            String bank_ref_num = txnObj.getString("bank_ref_num");
                            String amt = txnObj.getString("amt");
                            String transaction_amount = txnObj.getString("transaction_amount");
                            String txnid = txnObj.getString("txnid");
                            String productinfo = txnObj.getString("productinfo");
                            String firstname = txnObj.getString("firstname");
                            String bankcode = txnObj.getString("bankcode");
                            String payment_source = txnObj.getString("payment_source");
                            String card_type = txnObj.getString("card_type");
                            String card_no = txnObj.getString("card_no");
                            String name_on_card = txnObj.getString("name_on_card");
                            String Settled_At = txnObj.getString("Settled_At");

                            WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
                            wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);

                            WifiDatabase wifiDatabase = new WifiDatabase(myContext);
                            // Records the gateway's mihpayid as payment_txn_id and addedon as
                            // payment_date against this subscriber's txn_id. The PAID status is
                            // set only later, after the merchant server confirms.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("subcriber_id", wifiPreferenceManager.getSubscriberId());
                            hashMap.put("txn_id", txnObj.getString("txnid"));
                            hashMap.put("payment_txn_id", txnObj.getString("mihpayid"));
                            hashMap.put("payment_date", txnObj.getString("addedon"));
                            wifiDatabase.updateOrderPaymentResponse(hashMap);

                            // Body for the merchant server: an object with response holding the
                            // full gateway reply and txnid holding the txn id. The reply string is
                            // parsed again so that it nests as a JSON object rather than as an
                            // escaped string.
                            JSONObject jsonobj = new JSONObject();
                            JSONObject jsonresponse = new JSONObject(response.getReverse_response());

                            jsonobj.put("response", jsonresponse);
                            jsonobj.put("txnid", response.getTxnid());

                            response.setParam(jsonobj.toString());

                            UpdatePaymentOnServer1 updatePaymentOnServer = new UpdatePaymentOnServer1();
                            updatePaymentOnServer.execute(response, null, null);
                        }

                    }
                    else if ((jsonObj.getString("status")).equalsIgnoreCase("0")) {
                        // On status 0 the order is marked FAILED only if checkTxninLocal finds it,
                        // and the list is then reloaded so the new status shows.
                        JSONObject json = jsonObj.getJSONObject("transaction_details");
                        if (json.has("" + response.getTxnid())) {
                            WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
                            wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);

                            WifiDatabase wifiDatabase = new WifiDatabase(myContext);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("subcriber_id", wifiPreferenceManager.getSubscriberId());
                            hashMap.put("txn_id", response.getTxnid());
                            hashMap.put("payment_status", "FAILED");
                            boolean status = wifiDatabase.checkTxninLocal(hashMap);
                            if (status == true) {
                                wifiDatabase.updateFinalOrderPaymentVerification(hashMap);
                                UpdateList();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(TransactionActivity.this, "Something wrong from payment on verification", Toast.LENGTH_SHORT).show();
                    MyError.printStackTrack(e);
                }
            }
        }
    }

    /**
     * Final step: posts the JSON built by ReConfirmationFromPayUTask to the merchant server with
     * OkHttp. On a success status it marks the order PAID, reloads the list and shows the receipt
     * dialog.
     */
    private class UpdatePaymentOnServer1 extends AsyncTask<Reverse, Void, Reverse> {

        private  ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset on the UI thread before the background work starts, so only an exception from
            // this run is reported.
            exceptionoccur = false;
            progressDialog = new ProgressDialog(myContext);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        @Override
        protected Reverse doInBackground(Reverse... postParams) {
            String resultStatus = "failed";

            // A new client is built on each run, with limits of 30 minutes to connect or read and
            // 20 minutes to write.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.MINUTES)
                    .writeTimeout(20, TimeUnit.MINUTES)
                    .build();
            final MediaType JSON  = MediaType.parse("application/json; charset=utf-8");
            try {

                String url = "https://login.payments.example/vasPG/updateResponse.php";

                MyLog.i("UPDATE ON MYSERVER REQUEST", ""  + postParams[0].getParam());
                MyLog.i("UPDATE ON MYSERVER REQUEST", "https://login.payments.example/vasPG/updateResponse.php");

                RequestBody body = RequestBody.create(JSON, postParams[0].getParam());
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                // execute blocks this background thread until a reply arrives or a timeout throws
                // IOException.
                Response response = client.newCall(request).execute();
                // The body is read whatever the HTTP code is. Only a 2xx code copies it into
                // resultStatus; any other code leaves failed in place.
                final String jsonData = response.body().string();
                if (response.isSuccessful()) {
                    resultStatus = jsonData.toString();
                }

            } catch (IOException e) {
                message = "Connection timeout. \nTry again";
                exceptionoccur = true;
                MyError.printStackTrack(e);
            } catch (Exception e) {
                message = "Connection timeout. \nTry again";
                exceptionoccur = true;
                MyError.printStackTrack(e);
            }
            postParams[0].setReverse_response(resultStatus);
            return postParams[0];
        }

        @Override
        protected void onPostExecute(Reverse reverseHases) {
            super.onPostExecute(reverseHases);
            progressDialog.dismiss();

            // Exceptions take priority: their message is shown and the reply is not inspected.
            if(exceptionoccur)
            {
                Toast.makeText(myContext,""+message,Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (reverseHases.getReverse_response().equalsIgnoreCase("failed")) {
                    Toast.makeText(myContext, "Try Again from Transaction Log", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    MyLog.i("UPDATE ON MYSERVER RESPONSE", ""  + reverseHases.getReverse_response());
                    try {
                        JSONObject jsonObject = new JSONObject(reverseHases.getReverse_response());
                        // A status other than success leaves the order unchanged and shows
                        // nothing.
                        if( (jsonObject.getString("status")).equalsIgnoreCase("success"))
                        {
                            WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
                            wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);

                            WifiDatabase wifiDatabase = new WifiDatabase(myContext);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("subcriber_id", wifiPreferenceManager.getSubscriberId());
                            hashMap.put("txn_id", reverseHases.getTxnid());
                            hashMap.put("payment_status", "PAID");
                            // checkTxninLocal guards the update, so a txn id not stored for this
                            // subscriber is neither marked nor shown in the dialog.
                            boolean status = wifiDatabase.checkTxninLocal(hashMap);
                            if (status == true) {
                                wifiDatabase.updateFinalOrderPaymentVerification(hashMap);
                                UpdateList();
                                // The dialog receives the same map, so it shows PAID and the txn
                                // id that were just written.
                                paymentResponseDialog(myContext,hashMap);
                            }

                        }
                    } catch (JSONException e) {
                        Toast.makeText(myContext, "Try Again from Transaction Log", Toast.LENGTH_SHORT).show();
                        MyError.printStackTrack(e);
                    }
                }
            }



        }
    }

    /**
     * Builds a title-less receipt dialog from the status and txn id in hashMap plus the order row
     * found by getOrderDetailbyTxn.
     */
    private void paymentResponseDialog(Context mycontext, HashMap<String, String> hashMap) {
        final Dialog pDialog = new Dialog(mycontext);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.payment_message);

        TextView payment_date_txt = (TextView) pDialog.findViewById(R.id.payment_date);
        TextView payment_status_txt = (TextView) pDialog.findViewById(R.id.payment_status_txt);
        TextView txn_id_txt = (TextView) pDialog.findViewById(R.id.txn_id_txt);
        TextView txn_amount_txt = (TextView) pDialog.findViewById(R.id.txn_amount_txt);
        TextView package_name_txt = (TextView) pDialog.findViewById(R.id.package_name_txt);
        TextView mrp_txt = (TextView) pDialog.findViewById(R.id.mrp_txt);

        Button okBtn = (Button) pDialog.findViewById(R.id.okBtn);

        payment_status_txt.setText(hashMap.get("payment_status"));
        txn_id_txt.setText(hashMap.get("txn_id"));

        WifiDatabase wifiDatabase = new WifiDatabase(mycontext);
        ArrayList<HashMap<String, String>> arrayList = wifiDatabase.getOrderDetailbyTxn(hashMap);
        // Only the first matching row is used. With no match, the amount, product and mrp_txt
        // views keep their layout text. The amount value fills both txn_amount_txt and mrp_txt.
        if(arrayList.size() > 0)
        {
            txn_amount_txt.setText(arrayList.get(0).get("amount"));
            package_name_txt.setText(arrayList.get(0).get("product"));
            mrp_txt.setText(arrayList.get(0).get("amount"));
        }

        // The date shown is the device's current date at display time, formatted day-month-year
        // with dashes, not the payment_date stored earlier.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");

        Calendar calendar = Calendar.getInstance();
        payment_date_txt.setText(myFormat.format(calendar.getTime()));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }

    /**
     * Reloads rows with the same query as onCreate. The list is cleared first so rows are replaced
     * rather than appended, and notifyDataSetChanged runs even on an empty result so that stale
     * rows disappear.
     */
    private void UpdateList(){
        WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
        wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);

        WifiDatabase wifiDatabase = new WifiDatabase(myContext);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("subcriber_id", wifiPreferenceManager.getSubscriberId());
        hashMap.put("merchant_key","YOUR_MERCHANT_KEY");

        transactionDetailArrayList.clear();
        ArrayList<HashMap<String, String>> transactionList = wifiDatabase.getOrderDetail(hashMap);
        if(transactionList.size() > 0)
        {
            for(int i=0; i<transactionList.size(); i++)
            {
                HashMap<String, String> TransactionDetail = transactionList.get(i);
                transactionDetailArrayList.add(new TransactionDetail(TransactionDetail.get("request_date"),TransactionDetail.get("product"),
                        TransactionDetail.get("amount"),TransactionDetail.get("txn_id"),TransactionDetail.get("payment_status")));
            }
        }
        else
        {
            Toast.makeText(myContext,"No Any Transaction",Toast.LENGTH_SHORT).show();
        }
        transactionAdapter.notifyDataSetChanged();
    }
}
