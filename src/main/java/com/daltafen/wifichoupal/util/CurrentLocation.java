/*
 * Lazily created singleton that tracks the device location through LocationManager.
 * getmCurrentLocation returns the cached fix, falling back to the newest last-known fix across
 * enabled providers. onResume registers for updates that replace the cache and onStop unregisters
 * them, so callers must pair the two calls.
 */
package com.daltafen.wifichoupal.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * One shared location source: the last known fix of the framework's LocationManager, kept up to
 * date by location updates between onStart/onResume and onStop.
 */
public class CurrentLocation implements LocationListener {
    /**
     * Shared across activities; the first caller's activity supplies the context, and later
     * arguments are ignored.
     */
    private static CurrentLocation currentLocation;
    LocationManager locationManager;
    Location mCurrentLocation;

    private CurrentLocation(Activity activity) {
        // The application context is used, so the singleton does not hold on to the activity
        // passed in.
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static CurrentLocation getInstance(Activity activity) {
        if (currentLocation == null) {
            currentLocation = new CurrentLocation(activity);
        }
        return currentLocation;
    }

    public Location getmCurrentLocation() {
        if (mCurrentLocation == null) {
            // Filled lazily. It stays null when no enabled provider has a fix or permission is
            // missing, and is then tried again on the next call.
            mCurrentLocation = lastKnownLocation();
        }
        return mCurrentLocation;
    }

    public void onStart() {
        mCurrentLocation = lastKnownLocation();
    }

    /**
     * Without the location permission no updates are asked for, and only a fix already known is
     * used.
     */
    public void onResume() {
        for (String provider : locationManager.getProviders(true)) {
            try {
                // Asks for updates at most every 10000 ms and only after a move of 10 metres, for
                // each provider.
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            } catch (SecurityException e) {
                MyError.printStackTrack(e);
            }
        }
    }

    public void onStop() {
        // Removes every request registered with this listener, across all providers.
        locationManager.removeUpdates(this);
    }

    private Location lastKnownLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by time: fixes at times 5000 and 7000 leave the one at
                // 7000.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                MyError.printStackTrack(e);
            }
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the cache, whichever provider sent it.
        mCurrentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
