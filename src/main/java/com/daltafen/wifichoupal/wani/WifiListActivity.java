/*
 * Lists nearby Wi-Fi access points whose SSID contains the text passed in the "Search" extra, and
 * connects to one the user taps as an open network. The activity registers itself in the
 * GlobalVariable singleton as the WifiListListener and, through a receiver registered for
 * SCAN_RESULTS, gets WifiScanComplete callbacks that rebuild the list the adapter shows. A Timer
 * posts a scan request to the main thread every 10 seconds until onDestroy cancels it. A tap runs
 * ConfigureTOConnnect, which saves and enables the network and then asks WifiUtil to bind to it.
 * Either WifiConnected or onNetworkBound then opens the connect screen and finishes this one. The
 * static SSID and the GlobalVariable flags goconnect and scanStatus carry state between these
 * callbacks.
 */
package com.daltafen.wifichoupal.wani;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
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
import com.daltafen.wifichoupal.map.MapApNewActivity;
import com.daltafen.wifichoupal.reciever.WifiBroadcastReceiver;
import com.daltafen.wifichoupal.reciever.WifiCaptiveBroadcast;
import com.daltafen.wifichoupal.util.CurrentLocation;
import com.daltafen.wifichoupal.util.MyLog;
import com.daltafen.wifichoupal.util.VerifyingProgressDialog;
import com.daltafen.wifichoupal.wifipackage.WifiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiListActivity extends AppCompatActivity implements WifiListListener, WifiUtil.NetworkStateChangeListener {
    RecyclerView waniList;
    int index = 0;
    /**
     * SSID of the last tapped row, in plain form without quotes; WifiScanComplete clears it once
     * that network stops showing up, and connectionMan binds to it.
     */
    public static String SSID = "";
    LinearLayout siteLayout;
    ImageView scanWifi;
    ImageView back_btn;
    Context myContext;
    WifiBroadcastReceiver wifiBroadcastReceiver;
    WifiUtil.NetworkStateChangeListener networkStateChangeListener;
    WifiUtil wifiUtil;
    LayoutInflater myInflater;
    WifiListListener wifiListListener;
    Activity myActivity;
    TextView csc_page_btn, nearbyap_btn;
    ImageView progress_bar;
    AnimationDrawable spinnerAnim;
    WifiListAdapter wifiListAdapter;
    IntentFilter intentFilter;
    ArrayList<WifiWaniDetail> wifiWaniDetailArrayList;
    WifiCaptiveBroadcast wifiCaptiveBroadcast;
    WifiManager wifi;
    WifiManager wifiManager;
    String url = "";
    String paymentUrl = "";
    /**
     * Set together with SSID on each tap.
     */
    static String BSSID = "";
    /**
     * Created by the thread started at the end of onCreate and cancelled in onDestroy.
     */
    private Timer mTimer = null;
    /**
     * Built during construction on the main thread, so runnables that ScanTimerTask posts run on
     * the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Substring used to filter SSIDs. It is static, so when the launching intent has no extras it
     * keeps the value from an earlier instance.
     */
    static String SearchWifi = "";
    boolean msg_wanires = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wifi_list);
        getSupportActionBar().hide();
        waniList = (RecyclerView) findViewById(R.id.waniList);
        siteLayout = (LinearLayout) findViewById(R.id.siteLayout);
        scanWifi = (ImageView) findViewById(R.id.scanWifi);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        progress_bar = (ImageView) findViewById(R.id.progress_bar);
        csc_page_btn = (TextView) findViewById(R.id.csc_page_btn);
        nearbyap_btn = (TextView) findViewById(R.id.nearbyAp_btn);
        myContext = WifiListActivity.this;
        spinnerAnim = (AnimationDrawable) progress_bar.getBackground();
        myInflater = LayoutInflater.from(myContext);
        networkStateChangeListener = WifiListActivity.this;
        wifiListListener = this;
        myActivity = this;


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SearchWifi = extras.getString("Search");
        }
        // goconnect starts false so onNetworkBound does nothing until a tap arms it.
        GlobalVariable.getInstance().wifiListListener = wifiListListener;
        GlobalVariable.getInstance().scanStatus = false;
        GlobalVariable.getInstance().goconnect = false;
        wifiWaniDetailArrayList = new ArrayList<WifiWaniDetail>();
        wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiUtil = new WifiUtil(myContext);
        wifiUtil.clearNetworkBinding();
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        // The adapter gets the same list object that WifiScanComplete fills, so a click position
        // indexes straight into wifiWaniDetailArrayList.
        wifiListAdapter = new WifiListAdapter(myContext, wifiWaniDetailArrayList, new OnItemClicked() {
            @Override
            public void click(int position) {
                WifiWaniDetail wifiWaniDetail1 = wifiWaniDetailArrayList.get(position);
                SSID = wifiWaniDetail1.getSSID();
                BSSID = wifiWaniDetail1.getBSSID();
                // Both dialog and spinner close after 1000 ms whatever the connection outcome;
                // ConfigureTOConnnect itself returns before that timer starts.
                final VerifyingProgressDialog verifyingProgressDialog = new VerifyingProgressDialog(myContext, "Connecting \u2026");
                verifyingProgressDialog.show();

                progressBarShow();
                ConfigureTOConnnect(SSID);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHide();
                        if (verifyingProgressDialog != null) {
                            verifyingProgressDialog.dismiss();
                        }
                    }
                }, 1000);

            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        waniList.setLayoutManager(mLayoutManager);
        waniList.setItemAnimator(new DefaultItemAnimator());
        waniList.setAdapter(wifiListAdapter);


        // Drops the current connection and makes sure Wi-Fi is on before the first scan; if Wi-Fi
        // was off, setWifiEnabled(true) turns it on.
        wifi = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        wifi.disconnect();
        wifi.setWifiEnabled(true);
        wifi.reconnect();

        // Shown for a fixed 3000 ms, with no link to when scan results arrive.
        final VerifyingProgressDialog verifyingProgressDialog = new VerifyingProgressDialog(myContext, "Wi-Fi " + SearchWifi + " Scanning\u2026");
        verifyingProgressDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyingProgressDialog.dismiss();
            }
        }, 3000);

        // Resets the same shared state as onCreate, then requests a scan whose results come back
        // through the SCAN_RESULTS receiver.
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

        nearbyap_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, location and account permissions have to be checked at runtime;
                // below that they are granted at install, so the location is read directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    CheckAllPermission();
                } else {
                    Location myLocation = CurrentLocation.getInstance(myActivity).getmCurrentLocation();
                    if (myLocation != null) {
                        Intent intent = new Intent(WifiListActivity.this, MapApNewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("lat", "" + myLocation.getLatitude());
                        bundle.putString("lng", "" + myLocation.getLongitude());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        Toast.makeText(WifiListActivity.this, "Location Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // On a fresh activity mTimer is null, so a new Timer gets a ScanTimerTask with 0 ms delay
        // and a 10000 ms period: one scan right away, then one every 10 seconds.
        Thread scanTimerThread = new Thread(new Runnable() {
            public void run() {
                if (mTimer != null) {
                    mTimer.cancel();
                } else {
                    // recreate new
                    mTimer = new Timer();
                }
                // schedule a rescan every 10 seconds
                mTimer.scheduleAtFixedRate(new ScanTimerTask(), 0, 10000);
            }
        });
        scanTimerThread.start();

    }


    /**
     * Runs on each scan completion. The first block checks whether the last tapped SSID still
     * appears; the list is rebuilt further down anyway, so the lasting effect is clearing SSID.
     */
    @Override
    public void WifiScanComplete(boolean isScan) {
        progressBarHide();
        if (wifiWaniDetailArrayList.size() > 0) {
            List<ScanResult> scanList1 = wifi.getScanResults();
            boolean ssidAvail = false;
            for (int i = 0; i < scanList1.size(); i++) {
                ScanResult scan = scanList1.get(i);
                // Case-insensitive match: a tapped "Hub" still counts as present if the scan
                // reports "HUB".
                if (scan.SSID.equalsIgnoreCase(SSID)) {
                    ssidAvail = true;
                }
            }
            if (!ssidAvail) {
                for (int j = 0; j < wifiWaniDetailArrayList.size(); j++) {

                    WifiWaniDetail wifiwanidetail = wifiWaniDetailArrayList.get(j);
                    if (wifiwanidetail.getSSID().equalsIgnoreCase(SSID)) {
                        SSID = "";
                        wifiWaniDetailArrayList.remove(j);
                        wifiListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }


        List<ScanResult> scanList = wifi.getScanResults();
        MyLog.i("", "" + scanList.toString());
        StringBuilder sb = new StringBuilder();
        // Empties the list before refilling it, so rows for networks that went out of range
        // disappear.
        if (wifiWaniDetailArrayList != null) {
            wifiWaniDetailArrayList.clear();
            wifiListAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < scanList.size(); i++) {
            ScanResult scanres = scanList.get(i);
            String SSIDdetail = scanres.SSID.toString();
            sb.append(scanres.SSID.toString() + ".");
            sb.append("\\n");

            // Case-insensitive substring filter. For example, SearchWifi "wani" matches SSID
            // "PM-WANI_Hub" because "pm-wani_hub" contains "wani". An empty SearchWifi matches
            // every SSID, since any string contains "".
            if (scanres.SSID.toLowerCase().contains(SearchWifi.toLowerCase())) {
                // Keeps SSID and BSSID from the scan; the third field is left empty.
                WifiWaniDetail wifiWaniDetail = new WifiWaniDetail(scanres.SSID, scanres.BSSID, "");
                wifiWaniDetailArrayList.add(wifiWaniDetail);
            }

        }
        wifiListAdapter.notifyDataSetChanged();
        // Shown after every scan that leaves no matching rows.
        if (wifiWaniDetailArrayList.size() == 0) {
            Toast.makeText(myContext, "No Network Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void WifiConnected(Intent intent) {
        OpenWebViewActivity(intent);
    }

    /**
     * Re-enables the scan button that progressBarShow disabled. It is called on scan completion
     * and 1 s after a tap.
     */
    private void progressBarHide() {
        progress_bar.setVisibility(View.GONE);
        if (spinnerAnim.isRunning()) {
            spinnerAnim.stop();
        }
        scanWifi.setEnabled(true);

    }

    private void progressBarShow() {
        progress_bar.setVisibility(View.VISIBLE);
        if (!spinnerAnim.isRunning()) {
            spinnerAnim.start();
        }
        scanWifi.setEnabled(false);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wifiCaptiveBroadcast exists only once ConfigureTOConnnect has run, hence the null check
        // before unregistering.
        if (wifiCaptiveBroadcast != null) {
            unregisterReceiver(wifiCaptiveBroadcast);
        }
        // Stops the periodic rescans; otherwise the timer thread would keep posting scans after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onPostResume, so the SCAN_RESULTS receiver is active only
        // while the activity is in the foreground.
        unregisterReceiver(wifiBroadcastReceiver);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A new receiver is registered on every resume, and a scan is requested at once so the
        // list refreshes on return.
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        registerReceiver(wifiBroadcastReceiver, intentFilter);
        wifi.startScan();

    }

    private void OpenWebViewActivity(Intent netintent) {
        // The network intent is passed on through GlobalVariable rather than as an extra. It is
        // null when this is reached from onNetworkBound.
        GlobalVariable.getInstance().networkIntent = netintent;
        GlobalVariable.getInstance().goconnect = false;
        Intent intent;
        // API 23 and above get WaniConnectMarshActivity, older versions WaniConnectActivity.
        // finish() removes this screen from the back stack.
        if (Build.VERSION.SDK_INT >= 23) {
            intent = new Intent(WifiListActivity.this, WaniConnectMarshActivity.class);
        } else {
            intent = new Intent(WifiListActivity.this, WaniConnectActivity.class);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Returns the id to enable for SSID, which must be in quoted form. Priority starts at 99999
     * and becomes one above any saved priority that reaches it: with saved priorities 5 and 100000
     * it ends at 100001. If a saved config matches exactly, its networkId is returned and the
     * raised priority is written only to that local object. Otherwise selectConfig is added and
     * saved, and addNetwork's result, -1 on failure, is returned. A null configured list counts as
     * no match.
     */
    private int getExistingNetworkId(String SSID, WifiConfiguration selectConfig) {

        WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        boolean isavailable = false;
        int priority = 99999;
        if (configuredNetworks != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                if (priority <= existingConfig.priority) {
                    priority = existingConfig.priority + 1;
                }
                if (existingConfig.SSID.equals(SSID)) {
                    isavailable = true;
                    // Reassigning the parameter does not change the caller's wifiConfig reference.
                    selectConfig = existingConfig;
                }
            }
        }
        int result = 0;
        if (!isavailable) {
            result = wifiManager.addNetwork(selectConfig);
            wifiManager.saveConfiguration();
        } else {
            selectConfig.priority = priority;
            result = selectConfig.networkId;
        }
        return result;
    }

    /**
     * Exact-match lookup of a saved network id, returning -1 when none is found.
     * ConfigureTOConnnect uses it when adding the network failed.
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
     * Removes every saved config with this SSID, matched case-insensitively, but only when there
     * are two or more. For example, two saved copies of "\"Hub\"" are both removed and
     * getExistingNetworkId then adds a fresh one; a single copy is kept.
     */
    private void removeSelectednetworkId(String ssid) {
        ArrayList<WifiConfiguration> samessidArray = new ArrayList<WifiConfiguration>();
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
     * run() executes on the Timer's background thread, so the scan request is handed to mHandler
     * to run on the main thread.
     */
    class ScanTimerTask extends TimerTask {
        @Override
        public void run() {
            // start the scan on the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wifi != null) {
                        wifi.startScan();
                    }
                }
            });
        }
    }

    /**
     * Opens LoginActivity1 without finishing, so Back returns to this list.
     */
    private void GoProcess() {
        Intent intent = new Intent(WifiListActivity.this, LoginActivity1.class);
        startActivity(intent);
    }

    /**
     * With all three permissions granted, it checks for a Google account before opening the map at
     * the current location. Otherwise it requests four permissions, CAMERA included, under code
     * 101; since the result handler takes no action, the user has to tap the nearby button again
     * after granting.
     */
    public void CheckAllPermission() {
        if (ActivityCompat.checkSelfPermission(myContext,
                Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(myContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(myContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (deviceHasGoogleAccount()) {

                Location myLocation = CurrentLocation.getInstance(myActivity).getmCurrentLocation();
                if (myLocation != null) {
                    Intent intent = new Intent(WifiListActivity.this, MapApNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lat", "" + myLocation.getLatitude());
                    bundle.putString("lng", "" + myLocation.getLongitude());
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(WifiListActivity.this, "Location Not Available", Toast.LENGTH_SHORT).show();
                }

            } else {
                showGoogleDialog();

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 101);
        }
    }

    /**
     * Handles request code 101 only and takes no action on either outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }

    /**
     * True when at least one account of type "com.google" exists on the device.
     */
    private boolean deviceHasGoogleAccount() {
        AccountManager accMan = AccountManager.get(this);
        Account[] accArray = accMan.getAccountsByType("com.google");
        return accArray.length >= 1 ? true : false;
    }

    /**
     * Non-cancelable dialog with a single button. That button opens the add-account settings
     * limited to Google accounts and finishes this activity.
     */
    private void showGoogleDialog() {

        // Create an alert dialog builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Google Account");
        // Set the alert dialog message
        alertDialogBuilder.setMessage("Your Google Account Not Found. Add Google Account.")
                .setCancelable(false)
                .setPositiveButton("Go",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int id) {
                                Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                                intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
                                startActivity(intent);
                                finish();
                            }
                        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * onStart, onResume and onStop forward to the shared CurrentLocation instance, so it tracks
     * location only while this screen is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        CurrentLocation.getInstance(myActivity).onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CurrentLocation.getInstance(myActivity).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentLocation.getInstance(myActivity).onResume();
    }

    private void connectionMan() {
        // Quotes the SSID the same way as WifiConfiguration.SSID and passes this activity as the
        // listener that receives onNetworkBound.
        wifiUtil.bindToNetwork(String.format("\"%s\"", SSID), networkStateChangeListener);

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkBound() {
        Intent intent = null;
        // goconnect is set only by ConfigureTOConnnect and reset here, so a repeated bind callback
        // cannot open the connect screen twice.
        if (GlobalVariable.getInstance().goconnect) {
            GlobalVariable.getInstance().goconnect = false;
            OpenWebViewActivity(intent);
        }

    }

    /**
     * Connects to a tapped SSID as an open network. It arms goconnect, re-registers the captive
     * receiver for CONNECTIVITY_ACTION, builds the config, removes duplicate saved copies, gets or
     * adds a network id, enables it, and binds.
     */
    private void ConfigureTOConnnect(String ssid) {
        GlobalVariable.getInstance().goconnect = true;
        GlobalVariable.getInstance().wifiListListener = wifiListListener;
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregisters the receiver from an earlier tap so two captive receivers are never
        // registered at once.
        if (wifiCaptiveBroadcast != null) {
            unregisterReceiver(wifiCaptiveBroadcast);
        }
        wifiCaptiveBroadcast = new WifiCaptiveBroadcast();
        registerReceiver(wifiCaptiveBroadcast, intentFilter);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes: "Hub" becomes
        // "\"Hub\"". The helper lookups below compare against that quoted form.
        wifiConfig.SSID = String.format("\"%s\"", ssid);
        MyLog.v("rht", "Configuring OPEN network");
        // KeyMgmt.NONE makes this an open network without a passphrase.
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
        // High priority so this network is preferred over ordinary saved entries;
        // getExistingNetworkId works out its own value for existing matches.
        wifiConfig.priority = 100000;
        removeSelectednetworkId(wifiConfig.SSID);
        int netId = 0;
        WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
        netId = getExistingNetworkId(wifiConfig.SSID, wifiConfig);
        // addNetwork returned -1, so this falls back to any saved config with the same quoted
        // SSID.
        if (netId == -1) {
            netId = getConfigExistingNetworkId(wifiConfig.SSID);
        }
        wifiManager.disconnect();
        // Passing true for attemptConnect disables other configured networks, so reconnect()
        // targets this one.
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        connectionMan();
    }

}
