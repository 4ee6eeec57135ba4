package com.daltafen.wifichoupal.wani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltafen.wifichoupal.AppTestBase;
import com.daltafen.wifichoupal.LoginActivity1;
import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.WaniConnectMarshActivity;
import com.daltafen.wifichoupal.map.MapApNewActivity;
import com.daltafen.wifichoupal.reciever.WifiCaptiveBroadcast;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiListsTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    final ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    static ScanResult ap(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    /** The radio finished a scan with these access points. */
    void scanFinds(ScanResult... results) {
        shadowOf(wifiManager).setScanResults(Arrays.asList(results));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(Activity activity) {
        RecyclerView list = layOut(activity.findViewById(R.id.waniList));
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ssids.add(((TextView) list.getChildAt(i).findViewById(R.id.ssid1_txt)).getText().toString());
        }
        return ssids;
    }

    static void tapRow(Activity activity, int position) {
        layOut(activity.findViewById(R.id.waniList)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent wifiListIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), WifiListActivity.class).putExtra("Search", "Choupal");
    }

    void connectToWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    @Test
    public void wifiListShowsOnlyMatchingNetworksAndRescans() {
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class, wifiListIntent()).setup().get();
        scanFinds(ap("Choupal_01", "aa:bb:cc:00:00:01"), ap("HomeNet", "11:22:33:44:55:66"), ap("CHOUPAL-2", "aa:bb:cc:00:00:09"));
        assertEquals(Arrays.asList("Choupal_01", "CHOUPAL-2"), rows(activity));

        shadowOf(wifiManager).setScanResults(Arrays.asList(ap("Choupal_03", "aa:bb:cc:00:00:03")));
        activity.findViewById(R.id.scanWifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Choupal_03"), rows(activity));

        scanFinds(ap("HomeNet", "11:22:33:44:55:66"));
        assertTrue(rows(activity).isEmpty());
        assertEquals("No Network Found", ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    @Test
    public void tappingWifiRowConnectsBindsAndOpensPortalOnlyForThatNetwork() {
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class, wifiListIntent()).setup().get();
        scanFinds(ap("Choupal_01", "aa:bb:cc:00:00:01"));
        tapRow(activity, 0);

        Pair<Integer, Boolean> enabled = shadowOf(wifiManager).getLastEnabledNetwork();
        WifiConfiguration config = shadowOf(wifiManager).getWifiConfiguration(enabled.first);
        assertEquals("\"Choupal_01\"", config.SSID);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(enabled.second);

        Network network = ShadowNetwork.newInstance(7);
        connectToWifi("HomeNet");
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        connectToWifi("Choupal_01");
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(network, connectivityManager.getBoundNetworkForProcess());
        assertEquals(WaniConnectMarshActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waniListShowsOnlyRegisteredNetworks() throws Exception {
        WaniListActivity activity = Robolectric.buildActivity(WaniListActivity.class).setup().get();
        scanFinds(ap("Choupal_01", "aa:bb:cc:00:00:01"), ap("HomeNet", "11:22:33:44:55:66"));
        waitFor(() -> activity.findViewById(R.id.scanWifi).isEnabled());
        assertEquals(Arrays.asList("Choupal_01"), rows(activity));
        assertEquals("PDOA-RAMPUR-7", activity.wifiWaniDetailArrayList.get(0).getPDOA_ID());

        shadowOf(wifiManager).setScanResults(Arrays.asList(ap("HomeNet", "11:22:33:44:55:66")));
        activity.findViewById(R.id.scanWifi).performClick();
        waitFor(() -> "No WANI compliant network found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingWaniRowOpensItsPaymentPageOnceConnected() throws Exception {
        WifiPreferenceManager prefs = new WifiPreferenceManager();
        prefs.Connect(app, WifiPreferenceManager.ConnectMode.WRITE);
        prefs.setMobileNo("9876543210");
        prefs.CommitChanges();
        ActivityController<WaniListActivity> controller = Robolectric.buildActivity(WaniListActivity.class).setup();
        WaniListActivity activity = controller.get();
        scanFinds(ap("Choupal_01", "aa:bb:cc:00:00:01"));
        waitFor(() -> rows(activity).size() == 1);

        activity.wifiWaniDetailArrayList.add(new WifiWaniDetail("Rogue_AP", "de:ad:be:ef:00:01", ""));
        activity.wifiListAdapter.notifyDataSetChanged();
        tapRow(activity, 1);
        waitFor(() -> "Access point not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wifiManager).getLastEnabledNetwork());

        tapRow(activity, 0);
        waitFor(() -> shadowOf(wifiManager).getLastEnabledNetwork() != null);
        tapRow(activity, 0);
        waitFor(() -> activity.findViewById(R.id.scanWifi).isEnabled());
        assertEquals(1, captivePortalListeners());
        assertEquals("\"Choupal_01\"", shadowOf(wifiManager).getWifiConfiguration(
                shadowOf(wifiManager).getLastEnabledNetwork().first).SSID);
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent portal = waitForStarted();
        String expected = "https://login.hotspot-portal.example/wani/portal/PDOA-RAMPUR-7?user=9876543210";
        assertEquals(expected, portal.getStringExtra("paymentUrl"));
        WaniConnectMarshActivity page = Robolectric.buildActivity(WaniConnectMarshActivity.class, portal).setup().get();
        assertEquals(expected, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        controller.pause().stop().destroy();
        assertEquals(0, captivePortalListeners());
    }

    long captivePortalListeners() {
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .filter(receiver -> receiver instanceof WifiCaptiveBroadcast).count();
    }

    @Test
    public void nearbyApChecksPermissionsAccountAndLocationThenOpensMap() {
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class, wifiListIntent()).setup().get();
        View nearby = activity.findViewById(R.id.nearbyAp_btn);
        nearby.performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        nextStarted();

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        nearby.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your Google Account Not Found. Add Google Account.", message.getText().toString());

        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        nearby.performClick();
        assertEquals("Location Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(26.85);
        location.setLongitude(80.95);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        nearby.performClick();
        Intent map = nextStarted();
        assertEquals(MapApNewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("26.85", map.getStringExtra("lat"));
        MapApNewActivity page = Robolectric.buildActivity(MapApNewActivity.class, map).setup().get();
        assertEquals("https://login.hotspot-portal.example/wani/map.php?lat=26.85&lng=80.95",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        activity.finish();
    }

    @Test
    public void cscPageOpensLoginAndBackClosesBothLists() {
        for (Activity activity : new Activity[]{
                Robolectric.buildActivity(WifiListActivity.class, wifiListIntent()).setup().get(),
                Robolectric.buildActivity(WaniListActivity.class).setup().get()}) {
            activity.findViewById(R.id.csc_page_btn).performClick();
            Intent login = nextStarted();
            assertNotNull(login);
            assertEquals(LoginActivity1.class.getName(), login.getComponent().getClassName());
            activity.findViewById(R.id.back_btn).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
