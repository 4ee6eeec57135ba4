/*
 * Scans nearby Wi-Fi, posts the scan list as JSON to a server and shows the networks it returns in
 * a RecyclerView; tapping a row posts that network's SSID, MAC and PDOA_ID to get a payment URL.
 * When that reply carries a paymentUrl, the activity saves an open Wi-Fi configuration for the
 * chosen SSID, switches the device to it and asks WifiUtil to bind to it. The WifiConnected
 * callback then opens a connect activity with the payment URL. The two POST helpers share the url,
 * exceptionoccur and message fields, and onPostExecute picks its branch by comparing url again, so
 * url must be set before each post. The scanStatus and goconnect flags in the shared
 * GlobalVariable instance are reset in onCreate and by the scan button, and changed as the flow
 * moves on.
 */
package com.daltafen.wifichoupal.wani;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.wifichoupal.LoginActivity1;
import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.WaniConnectActivity;
import com.daltafen.wifichoupal.WaniConnectMarshActivity;
import com.daltafen.wifichoupal.adapter.WifiListAdapter;
import com.daltafen.wifichoupal.listener.OnItemClicked;
import com.daltafen.wifichoupal.listener.WifiListListener;
import com.daltafen.wifichoupal.map.MapAPActivity;
import com.daltafen.wifichoupal.map.MapApNewActivity;
import com.daltafen.wifichoupal.reciever.WifiBroadcastReceiver;
import com.daltafen.wifichoupal.reciever.WifiCaptiveBroadcast;
import com.daltafen.wifichoupal.util.CurrentLocation;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.MyLog;
import com.daltafen.wifichoupal.util.VerifyingProgressDialog;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;
import com.daltafen.wifichoupal.wifipackage.WifiConnectionManager1;
import com.daltafen.wifichoupal.wifipackage.WifiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the scan-complete and connected callbacks through WifiListListener and the connected
 * and bound callbacks through WifiUtil.NetworkStateChangeListener; onCreate stores this activity
 * as the wifiListListener of the shared GlobalVariable instance.
 */
public class WaniListActivity extends AppCompatActivity implements WifiListListener, WifiUtil.NetworkStateChangeListener {

    /**
     * SSID of the row the user last tapped; it is set in the adapter click, cleared when that
     * network drops out of a scan, and quoted into the Wi-Fi configuration and the bind call. An
     * empty value means nothing is selected.
     */
    public static String SSID = "";
    /**
     * BSSID of the last tapped row, set together with SSID.
     */
    static String BSSID = "";

    RecyclerView waniList;
    LinearLayout siteLayout;
    ImageView scanWifi;
    ImageView back_btn;

    int index = 0;
    /**
     * Backing list handed to WifiListAdapter, so any add, remove or clear must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    ArrayList<WifiWaniDetail> wifiWaniDetailArrayList;
    /**
     * Endpoint for the next POST. It is read inside doInBackground when the worker runs, not when
     * the helper is called, and onPostExecute compares it again to decide how to handle the reply.
     */
    String url = "";
    /**
     * Stays empty until a reply with a paymentUrl key arrives; OpenWebViewActivity launches
     * nothing while it is empty.
     */
    String paymentUrl = "";
    ImageView progress_bar;
    AnimationDrawable spinnerAnim;

    Context myContext;
    LayoutInflater myInflater;
    WifiManager wifiManager;
    WifiManager wifi;
    WifiBroadcastReceiver wifiBroadcastReceiver;
    WifiCaptiveBroadcast wifiCaptiveBroadcast;
    WifiUtil wifiUtil;
    ConnectivityManager connectivityManager;
    IntentFilter intentFilter;
    /**
     * Set on the worker thread when the request throws and read in onPostExecute, where it takes
     * priority over the returned text.
     */
    boolean exceptionoccur;
    String message;
    TextView csc_page_btn;
    TextView nearbyap_btn;
    WifiUtil.NetworkStateChangeListener networkStateChangeListener;
    WifiListListener wifiListListener;
    WifiConnectionManager1 wifiConnectionManager;
    Activity myActivity;

    boolean msg_wanires = false;

    WifiListAdapter wifiListAdapter;

    private Timer mTimer = null;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wifi_list);
        getSupportActionBar().hide();

        waniList = (RecyclerView) findViewById(R.id.waniList);
        siteLayout = (LinearLayout) findViewById(R.id.siteLayout);
        scanWifi = (ImageView) findViewById(R.id.scanWifi);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        progress_bar = (ImageView) findViewById(R.id.progress_bar);
        csc_page_btn = (TextView) findViewById(R.id.csc_page_btn);
        nearbyap_btn = (TextView) findViewById(R.id.nearbyAp_btn);

        myContext = this;
        // The progress_bar background must be an AnimationDrawable, or this cast throws and
        // onCreate fails.
        spinnerAnim = (AnimationDrawable) progress_bar.getBackground();
        myInflater = LayoutInflater.from(myContext);
        networkStateChangeListener = this;
        wifiListListener = this;
        myActivity = this;

        // Resets the shared flags: with scanStatus false the next WifiScanComplete builds and
        // posts a fresh list, and goconnect starts false until a paymentUrl reply sets it.
        GlobalVariable.getInstance().wifiListListener = wifiListListener;
        GlobalVariable.getInstance().scanStatus = false;
        GlobalVariable.getInstance().goconnect = false;
        wifiWaniDetailArrayList = new ArrayList<WifiWaniDetail>();
        wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiUtil = new WifiUtil(myContext);
        // Asks WifiUtil to clear its network binding before any scan or connect starts.
        wifiUtil.clearNetworkBinding();
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        // Row clicks index into the same list the adapter shows. Each click selects that row's
        // SSID and BSSID and posts SSID, MAC and PDOA_ID as a JSON object.
        wifiListAdapter = new WifiListAdapter(myContext, wifiWaniDetailArrayList, new OnItemClicked() {
            @Override
            public void click(int position) {
                WifiWaniDetail wifiWaniDetail =  wifiWaniDetailArrayList.get(position);
                SSID = wifiWaniDetail.getSSID();
                BSSID = wifiWaniDetail.getBSSID();
                JSONObject selectedWifiObj = new JSONObject();
                try {
                    selectedWifiObj.put("SSID", wifiWaniDetail.getSSID());
                    selectedWifiObj.put("MAC", wifiWaniDetail.getBSSID());
                    selectedWifiObj.put("PDOA_ID", wifiWaniDetail.getPDOA_ID());

                    // url has to be assigned before the call, because the worker reads it and the
                    // reply is only acted on while url still equals this endpoint.
                    url = "https://login.hotspot-portal.example/wani/initiate_app_cpurl.php";
                    authenticateInBackground1(selectedWifiObj.toString());
                } catch (JSONException e) {
                    MyError.printStackTrack(e);
                }
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        waniList.setLayoutManager(mLayoutManager);
        waniList.setItemAnimator(new DefaultItemAnimator());
        waniList.setAdapter(wifiListAdapter);

        wifi = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        // Disconnects, turns Wi-Fi on and reconnects, in that order, before the first scan result
        // is requested in onPostResume.
        wifi.disconnect();
        wifi.setWifiEnabled(true);
        wifi.reconnect();

        // The scanning dialog closes after 3000 ms whatever the scan outcome.
        final VerifyingProgressDialog verifyingProgressDialog = new VerifyingProgressDialog(myContext,"Wi-Fi Scanning\u2026");
        verifyingProgressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                verifyingProgressDialog.dismiss();
            }
        }, 3000);

        // Resets scanStatus and the shared listener so the next scan-complete callback posts a new
        // list again, then starts a scan.
        scanWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.getInstance().wifiListListener = wifiListListener;
                GlobalVariable.getInstance().scanStatus = false;
                GlobalVariable.getInstance().goconnect = false;
                wifi.startScan();
                wifiUtil.clearNetworkBinding();
            }
        });

       back_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              finish();
           }
       });

        csc_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoProcess();
            }
        });

        // On API 23 and higher this goes through the runtime permission and Google account check
        // and opens MapAPActivity. Below 23 it opens MapApNewActivity at once with latitude and
        // longitude passed as strings.
        nearbyap_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (Build.VERSION.SDK_INT >= 23) {
                   CheckAllPermission();
               } else {
                       CurrentLocation currentLocation = CurrentLocation.getInstance(myActivity);
                       Location mylocation = currentLocation.getmCurrentLocation();
                       if (mylocation != null) {
                           Intent intent = new Intent(WaniListActivity.this, MapApNewActivity.class);
                           Bundle bundle = new Bundle();
                           bundle.putString("lat", "" + mylocation.getLatitude());
                           bundle.putString("lng", "" + mylocation.getLongitude());
                           intent.putExtras(bundle);
                           startActivity(intent);
                       } else {
                           Toast.makeText(WaniListActivity.this, "Location Not Available", Toast.LENGTH_SHORT).show();
                       }
               }
            }
        });
    }

    /**
     * Runs in two phases. First, if rows are shown and the selected SSID is missing from the
     * latest scan, it warns and drops that row. Second, only while scanStatus is false, it sends
     * the whole scan to the server as {"wifi_list":[{"SSID":...,"MAC":...}]}.
     */
    @Override
    public void WifiScanComplete(boolean isScan) {
        if(wifiWaniDetailArrayList.size()>0) {
            List<ScanResult> scanList1 = wifi.getScanResults();
            boolean ssidAvail = false;
            for (int i = 0; i < scanList1.size(); i++) {
                ScanResult scan = scanList1.get(i);
                // The match ignores case, so a selected "Cafe" counts as present when the scan
                // holds "CAFE".
                if (scan.SSID.equalsIgnoreCase(SSID)) {
                    ssidAvail = true;
                }
            }
            // An empty SSID means no row was tapped, so no warning is shown even though nothing
            // can match it.
            if (!ssidAvail && !SSID.equals("")) {
                Toast.makeText(myContext, SSID + " Not Available", Toast.LENGTH_SHORT).show();
                for (int j = 0; j < wifiWaniDetailArrayList.size(); j++) {
                    WifiWaniDetail wifiwanidetail = wifiWaniDetailArrayList.get(j);
                    if (wifiwanidetail.getSSID().equalsIgnoreCase(SSID)) {
                        // SSID is cleared on the first matching row, so later rows no longer match
                        // the now empty name and are kept.
                        SSID = "";
                        wifiWaniDetailArrayList.remove(j);
                        wifiListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        if(!GlobalVariable.getInstance().scanStatus) {

            // Setting scanStatus true makes this phase skip on later calls until the scan button
            // or onCreate sets it back to false.
            GlobalVariable.getInstance().wifiListListener = null;
            GlobalVariable.getInstance().scanStatus = true;

            List<ScanResult> scanList = wifi.getScanResults();
            MyLog.i("", "" + scanList.toString());
            StringBuilder sb = new StringBuilder();
            JSONObject wifiObject = new JSONObject();
            JSONArray wifiArray = new JSONArray();
            if (wifiWaniDetailArrayList != null) {
                // Clears the old rows before the request, so the list stays empty until the server
                // reply fills it.
                wifiWaniDetailArrayList.clear();
                wifiListAdapter.notifyDataSetChanged();
            }
            for (int i = 0; i < scanList.size(); i++) {
                ScanResult scanres = scanList.get(i);
                scanres.SSID.toString();
                sb.append(scanres.SSID.toString() + ".");
                // The escaped sequence adds a literal backslash and n to the log text, not a line
                // break.
                sb.append("\\n");
                try {
                    JSONObject wifiItem = new JSONObject();
                    wifiItem.put("SSID", "" + scanres.SSID);
                    // A null BSSID is sent as an empty MAC string, so every item always carries
                    // both keys.
                    if (scanres.BSSID != null) {
                        wifiItem.put("MAC", scanres.BSSID);
                    } else {
                        wifiItem.put("MAC", "");
                    }
                    wifiArray.put(wifiItem);
                } catch (JSONException e) {
                    MyError.printStackTrack(e);
                }
            }
            try {
                wifiObject.put("wifi_list", wifiArray);
            } catch (JSONException e) {
                MyError.printStackTrack(e);
            }
            MyLog.i("WIFI ", "" + sb.toString());
            MyLog.i("WIFI JSON OBJ", "" + wifiObject.toString());

            // Without an active connection no request is made, and scanStatus stays true, so a new
            // post needs the scan button.
            if (isConnectedWithInternet()) {
                url = "https://login.hotspot-portal.example/wani/checkForWaniComplianceSSID.php";
                authenticateInBackground(wifiObject.toString());
            } else {
                connectivityDialog();
            }
        }
    }

    /**
     * Hands the connectivity intent straight to OpenWebViewActivity, which decides whether to
     * launch the connect screen.
     */
    @Override
    public void WifiConnected(Intent intent) {
        // for webview on cp page
        OpenWebViewActivity(intent);
    }

    /**
     * Posts the scan list to the current url on a background AsyncTask. Only the compliance
     * endpoint's reply rebuilds the list. The progress spinner is shown here and hidden in
     * onPostExecute.
     */
    private void authenticateInBackground(final String json1) {
        exceptionoccur = false;

        // Disables the scan button until the reply arrives, so a second scan can't start a
        // parallel post.
        progressBarShow();
        final String json = json1;

        MyLog.d("ORDER4", json + " ORDER2 " + json1);

        AsyncTask<String, Void, String> postRequest1 = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... json1) {
                // "failed" is the sentinel for a non-2xx reply and for a thrown request; the
                // thrown case also sets exceptionoccur.
                String resultStatus = "failed";
                // Connect and read time out after 30 minutes and write after 20 minutes.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.MINUTES)
                        .readTimeout(30, TimeUnit.MINUTES)
                        .writeTimeout(20, TimeUnit.MINUTES)
                        .build(); //set timeout for connection, read and write

                MediaType JSON
                        = MediaType.parse("application/json; charset=utf-8");

                try {
                    RequestBody body = RequestBody.create(JSON, json);
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body is read before the status check; for a non-2xx reply the text is
                    // discarded and "failed" is returned.
                    String jsonData = response.body().string();
                    if (response.isSuccessful()) {
                        resultStatus = jsonData.toString();
                    } else {
                        resultStatus = "failed";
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
                return resultStatus;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                MyLog.v("RESULT", "onPostExecute msg:" + msg);
                progressBarHide();

                // An exception shows its message; a plain "failed" shows nothing; anything else is
                // parsed as JSON.
                if (exceptionoccur == true) {
                    Toast.makeText(myContext, "" + message, Toast.LENGTH_SHORT).show();
                } else if (!msg.equals("failed")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // The status value is compared without case. On any other status the
                        // server's msg text is shown, and a missing msg key throws JSONException,
                        // which is only logged.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                            // Each item must have SSID, MAC and PDOA_ID; a missing key throws and
                            // ends the loop, leaving the rows added before it in the list.
                            if (url.equalsIgnoreCase("https://login.hotspot-portal.example/wani/checkForWaniComplianceSSID.php")) {
                                JSONArray wifiArray = jsonObject.getJSONArray("response");
                                wifiWaniDetailArrayList.clear();
                                wifiListAdapter.notifyDataSetChanged();
                                for (int i = 0; i < wifiArray.length(); i++) {
                                    JSONObject wifiItem = wifiArray.getJSONObject(i);
                                    WifiWaniDetail wifiWaniDetail = new WifiWaniDetail(wifiItem.getString("SSID"), wifiItem.getString("MAC"), "");
                                    wifiWaniDetail.setPDOA_ID(wifiItem.getString("PDOA_ID"));
                                    // The logo is optional and set only when the item has that
                                    // key.
                                    if (wifiItem.has("logo")) {
                                        wifiWaniDetail.setLogo(""+wifiItem.getString("logo"));
                                    }
                                    wifiWaniDetailArrayList.add(wifiWaniDetail);
                                }
                                wifiListAdapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(myContext, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        MyError.printStackTrack(e);
                    }
                }
            }
        };
        postRequest1.execute(json1, null, null);

    }

    /**
     * Hides and stops the spinner and enables the scan button again; the stop happens only if it
     * is running, so a repeat call does nothing extra.
     */
    private void progressBarHide() {
        progress_bar.setVisibility(View.GONE);
        if (spinnerAnim.isRunning()) {
            spinnerAnim.stop();
        }
        scanWifi.setEnabled(true);
    }

    /**
     * Shows and starts the spinner and disables the scan button; it is called at the start of both
     * POST helpers.
     */
    private void progressBarShow() {
        progress_bar.setVisibility(View.VISIBLE);
        if (!spinnerAnim.isRunning()) {
            spinnerAnim.start();
        }
        scanWifi.setEnabled(false);
    }

    /**
     * Counts as connected only when an active network exists and reports both available and
     * connected. Any exception is printed and gives false.
     */
    private boolean isConnectedWithInternet() {
        boolean connected = false;

        try {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }
        return connected;
    }

    /**
     * Non-cancellable notice whose OK button only closes it; no scan or request is retried.
     */
    private void connectivityDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Internet Not Available ");
        // set dialog message
        alertDialogBuilder
                .setMessage("Connect Internet")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The captive receiver exists only after a paymentUrl reply, hence the null check before
     * unregistering it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiCaptiveBroadcast != null) {
            unregisterReceiver(wifiCaptiveBroadcast);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPostResume: each resume registers a new scan receiver and each pause
        // unregisters it.
        unregisterReceiver(wifiBroadcastReceiver);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver created in onCreate is replaced here, and only this one is registered, for
        // scan-results broadcasts only.
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiBroadcastReceiver, intentFilter);
        // A new scan starts on every resume, so returning to the screen refreshes the results.
        wifi.startScan();
    }

    /**
     * Same transport as authenticateInBackground, but a reply counts as accepted when it has a
     * paymentUrl key rather than a success status. Accepted replies on the initiate endpoint set
     * up the Wi-Fi switch.
     */
    private void authenticateInBackground1(final String json1) {
        exceptionoccur = false;

        progressBarShow();
        final String json = json1;

        MyLog.d("ORDER4", json + " ORDER2 " + json1);

        AsyncTask<String, Void, String> postRequest1 = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... json1) {
                String resultStatus = "failed";
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.MINUTES)
                        .readTimeout(30, TimeUnit.MINUTES)
                        .writeTimeout(20, TimeUnit.MINUTES)
                        .build(); //set timeout for connection, read and write

                MediaType JSON
                        = MediaType.parse("application/json; charset=utf-8");

                try {
                    RequestBody body = RequestBody.create(JSON, json);
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String jsonData = response.body().string();
                    if (response.isSuccessful()) {
                        resultStatus = jsonData.toString();
                    } else {
                        resultStatus = "failed";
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
                return resultStatus;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                MyLog.v("RESULT", "onPostExecute msg:" + msg);
                progressBarHide();

                if (exceptionoccur == true) {
                    Toast.makeText(myContext, "" + message, Toast.LENGTH_SHORT).show();
                } else if (!msg.equals("failed")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("paymentUrl")) {
                            if (url.equalsIgnoreCase("https://login.hotspot-portal.example/wani/initiate_app_cpurl.php")) {

                                    // goconnect true marks that a connect is in progress; the
                                    // listener is published again because the scan phase may have
                                    // cleared it.
                                    GlobalVariable.getInstance().goconnect = true;
                                    GlobalVariable.getInstance().wifiListListener = wifiListListener;
                                    intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                                    // A new WifiCaptiveBroadcast is registered for connectivity
                                    // changes on every accepted response, in place of the last.
                                    if (wifiCaptiveBroadcast != null) {
                                        unregisterReceiver(wifiCaptiveBroadcast);
                                    }
                                    wifiCaptiveBroadcast = new WifiCaptiveBroadcast();
                                    registerReceiver(wifiCaptiveBroadcast, intentFilter);
                                    // Builds an open network (KeyMgmt NONE). The SSID is wrapped
                                    // in double quotes as WifiConfiguration expects for text
                                    // SSIDs, so Cafe becomes "Cafe" with the quotes included.
                                    WifiConfiguration wifiConfig = new WifiConfiguration();
                                    wifiConfig.SSID = String.format("\"%s\"", SSID);
                                    MyLog.v("rht", "Configuring OPEN network");
                                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                                    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                                    wifiConfig.allowedAuthAlgorithms.clear();
                                    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                                    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                                    wifiConfig.status = WifiConfiguration.Status.ENABLED;
                                    // High priority for the new configuration;
                                    // getExistingNetworkId sets its own priority when a saved
                                    // configuration already matches.
                                    wifiConfig.priority = 100000;

                                    // Removes saved configurations with this SSID first, but only
                                    // when two or more exist, so the lookup below finds either one
                                    // or none.
                                    removeSelectednetworkId(wifiConfig.SSID);
                                    WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
                                    // Returns the id of a saved configuration with the same quoted
                                    // SSID, or adds this one. If adding returns -1, the saved list
                                    // is searched once more by exact SSID.
                                    int newNetworkId = getExistingNetworkId(wifiConfig.SSID, wifiConfig);
                                    if (newNetworkId == -1) {
                                        newNetworkId = getConfigExistingNetworkId(wifiConfig.SSID);
                                    }

                                        paymentUrl = jsonObject.getString("paymentUrl");
                                        String payment_url = "";
                                        // When the payment URL points at the portal's own domain,
                                        // the mobile number from WifiPreferenceManager is appended
                                        // as ?user=<number>; other URLs are used unchanged.
                                        if (jsonObject.getString("paymentUrl").contains("hotspot-portal.example")) {
                                            WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
                                            wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);
                                            paymentUrl = jsonObject.getString("paymentUrl") + "?user=" + wifiPreferenceManager.getMobileNo();
                                        } else {
                                            paymentUrl = jsonObject.getString("paymentUrl");
                                        }
                                        MyLog.i("PAYMENT 1", "1 " + payment_url);
                                        // Disconnects, enables the chosen network with
                                        // disableOthers set to true, then reconnects, so the
                                        // device moves to that SSID.
                                        wifiManager.disconnect();
                                        wifiManager.enableNetwork(newNetworkId, true);
                                        wifiManager.reconnect();

                                    // Asks WifiUtil to bind to the quoted SSID; progress comes
                                    // back through onNetworkConnected and onNetworkBound.
                                    connectionMan();
                            }
                        } else {
                            Toast.makeText(WaniListActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        MyError.printStackTrack(e);
                    }
                }
            }
        };
        postRequest1.execute(json1, null, null);

    }

    /**
     * Stores the connectivity intent in the shared instance, clears goconnect and picks
     * WaniConnectMarshActivity on API 23 and higher, else WaniConnectActivity. It launches and
     * finishes this activity only when paymentUrl is non-empty; otherwise nothing opens, but
     * goconnect is still cleared.
     */
    private void OpenWebViewActivity(Intent netintent) {
        GlobalVariable.getInstance().networkIntent = netintent;
        GlobalVariable.getInstance().goconnect = false;
        Intent intent;
        if (Build.VERSION.SDK_INT >= 23) {
             intent = new Intent(this, WaniConnectMarshActivity.class);
        } else {
             intent = new Intent(this, WaniConnectActivity.class);
        }

         if (!paymentUrl.equalsIgnoreCase("")) {
            Bundle bundle = new Bundle();
            bundle.putString("paymentUrl", "" + paymentUrl);
            intent.putExtras(bundle);
            startActivity(intent);
            progressBarHide();
            finish();
        }
    }

    /**
     * Scans the saved networks and tracks one more than the highest priority seen, starting from
     * 99999; saved priorities 5 and 120000 give 120001. On an exact, case-sensitive SSID match,
     * the last matching configuration gets that priority and its networkId is returned. Otherwise
     * the passed configuration is added and saved, and addNetwork's id (or -1) is returned.
     */
    private int getExistingNetworkId(String SSID, WifiConfiguration selectConfig) {
        WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        boolean isavailable = false;
        int priority = 99999;
        if (configuredNetworks != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                if(priority <= existingConfig.priority){
                    priority =  existingConfig.priority+1;
                }
                if (existingConfig.SSID.equals(SSID)) {
                    isavailable = true;
                    selectConfig = existingConfig;
                }
            }
        }
        int netid = -1;
        if (!isavailable) {
            netid = wifiManager.addNetwork(selectConfig);
            wifiManager.saveConfiguration();
        } else {
            selectConfig.priority = priority;
            netid = selectConfig.networkId;

        }
        return netid;
    }

    /**
     * Returns the networkId of the first saved configuration whose SSID equals the quoted name
     * exactly, or -1 when none matches or the list is null.
     */
    private int getConfigExistingNetworkId(String SSID) {
        WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                if (existingConfig.SSID.equals(SSID)) {
                    return existingConfig.networkId;
                }
            }
        }
        return -1;
    }

    /**
     * Collects saved configurations whose SSID matches without case and removes all of them only
     * when there are two or more. Two saved "Cafe" entries are both removed, so
     * getExistingNetworkId then adds a fresh one; a single entry is kept.
     */
    private void removeSelectednetworkId(String ssid) {
        ArrayList<WifiConfiguration> samessidArray = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration i : list) {
                if (i.SSID.equalsIgnoreCase(ssid)) {
                    samessidArray.add(i);
                }
            }
        }

        if (samessidArray.size() > 1) {
            for (int i = 0; i < samessidArray.size(); i++) {
                WifiConfiguration samewifiConfig = samessidArray.get(i);
                wifiManager.removeNetwork(samewifiConfig.networkId);
            }
            wifiManager.saveConfiguration();
        }
    }

    /**
     * Opens LoginActivity1 on top of this screen without finishing it.
     */
    private void GoProcess() {
        Intent intent = new Intent(this, LoginActivity1.class);
        startActivity(intent);
    }

    /**
     * Opens the access-point map only when GET_ACCOUNTS and both location permissions are granted,
     * a Google account exists and a location is known. Otherwise it requests those three
     * permissions plus CAMERA under code 101.
     */
    public void CheckAllPermission() {
        if (ActivityCompat.checkSelfPermission(myContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
            boolean hasAccount = deviceHasGoogleAccount();
            if (hasAccount) {
                CurrentLocation currentLocation = CurrentLocation.getInstance(myActivity);
                Location mylocation = currentLocation.getmCurrentLocation();
                if (mylocation != null) {
                    Intent intent = new Intent(this, MapAPActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lat", "" + mylocation.getLatitude());
                    bundle.putString("lng", "" + mylocation.getLongitude());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Location Not Available", Toast.LENGTH_SHORT).show();
                }
            } else {
                showGoogleDialog();
            }
        } else {
            String[] permissions = new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for code 101 start nothing here, so after granting, the map opens only when the
        // nearby button is tapped again.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    /**
     * True when AccountManager lists at least one account of type com.google.
     */
    private boolean deviceHasGoogleAccount() {
        AccountManager accMan = AccountManager.get(this);
        Account[] accArray = accMan.getAccountsByType("com.google");
        return accArray.length >= 1 ? true : false;
    }

    /**
     * Non-cancellable prompt whose Go button opens the system add-account screen limited to Google
     * accounts, then finishes this activity.
     */
    private void showGoogleDialog() {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Google Account");
        // set dialog message
        alertDialogBuilder
                .setMessage("Your Google Account Not Found. Add Google Account.")
                .setCancelable(false)
                .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        Intent googleAccountCreationIntent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
                        googleAccountCreationIntent.putExtra(android.provider.Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
                        startActivity(googleAccountCreationIntent);
                        finish();
                    }
                });
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The CurrentLocation instance for this activity follows its lifecycle; onStart, onResume
        // and onStop forward to the same-named methods.
        CurrentLocation currentLocation = CurrentLocation.getInstance(myActivity);
        currentLocation.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CurrentLocation currentLocation = CurrentLocation.getInstance(myActivity);
        currentLocation.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentLocation currentLocation = CurrentLocation.getInstance(myActivity);
        currentLocation.onResume();
    }

    private void connectionMan(){
        // The SSID is quoted the same way as in the saved configuration, so it names the network
        // just enabled.
        wifiUtil.bindToNetwork(String.format("\"%s\"", SSID),networkStateChangeListener);
    }

    @Override
    public void onNetworkConnected() {
        // Notice shown when WifiUtil reports the network as connected.
        Toast.makeText(myContext, "network Connected", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkBound() {
        // Notice shown when WifiUtil reports the binding to the chosen network.
        Toast.makeText(myContext, "network bounded", Toast.LENGTH_SHORT).show();
    }

}
