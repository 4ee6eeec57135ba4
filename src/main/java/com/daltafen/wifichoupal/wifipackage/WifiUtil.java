package com.daltafen.wifichoupal.wifipackage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Binds the app's traffic to the Wi-Fi network with a given SSID once it is available.
 */
public class WifiUtil {
    Context myContext;
    ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback networkCallback;

    public interface NetworkStateChangeListener {
        void onNetworkConnected();

        void onNetworkBound();
    }

    public WifiUtil(Context myContext) {
        this.myContext = myContext;
        connectivityManager = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Drops a binding and a pending request left from an earlier attempt.
     */
    public void clearNetworkBinding() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        bind(null);
    }

    /**
     * Asks for a Wi-Fi network; when one is available and its SSID is quotedSsid, the listener
     * is told it is connected, the process is bound to it and the listener is told it is bound.
     * The listener is called on the main thread.
     */
    public void bindToNetwork(final String quotedSsid, final NetworkStateChangeListener listener) {
        clearNetworkBinding();
        final WifiManager wifiManager = (WifiManager) myContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(final Network network) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!quotedSsid.equals(wifiManager.getConnectionInfo().getSSID())) {
                            return;
                        }
                        listener.onNetworkConnected();
                        bind(network);
                        listener.onNetworkBound();
                    }
                });
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        connectivityManager.requestNetwork(request, networkCallback);
    }

    @SuppressWarnings("deprecation")
    private void bind(Network network) {
        if (Build.VERSION.SDK_INT >= 23) {
            connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }
}
