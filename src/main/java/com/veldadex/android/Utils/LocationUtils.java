/*
 * All state is static: one LocationManager, the system listener registered with it, and the
 * caller's listener that it forwards to. Only one registration is active at a time, and register
 * replaces any earlier one. register prefers the network provider over GPS, hands over a cached
 * fix at once, then streams updates until unregister. getLocation builds a one-shot request on
 * register and unregister, and getAddress reverse-geocodes a point on its own.
 */
package com.veldadex.android.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veldadex.android.common.listener.SimpleLocationListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location through the system LocationManager: the last known fix at once, then updates until
 * unregister.
 */
public class LocationUtils {
    /**
     * Request code passed to requestPermissions, so the activity's permission result can be
     * matched to this request.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 0x1101;

    private static LocationManager locationManager;
    private static LocationListener systemListener;
    private static OnLocationChangeListener listener;

    /**
     * Gets at most one cached fix during register, then every update the system listener forwards.
     */
    public interface OnLocationChangeListener {
        /** The last known fix, handed over when registering. */
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the last known fix to the listener (when there is one) and asks for updates every
     * minTime ms / minDistance m. False without permission or without an enabled provider.
     */
    @SuppressLint("MissingPermission")
    public static boolean register(Context context, long minTime, long minDistance, OnLocationChangeListener changeListener) {
        // Checked before unregister, so a call rejected here leaves any existing registration
        // running.
        if (changeListener == null || !hasPermission(context)) {
            return false;
        }
        // The earlier registration is removed first, so a call that later fails for lack of a
        // provider leaves nothing registered.
        unregister();
        // The application context is used so that the static field does not keep the caller's
        // activity alive.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            return false;
        }
        listener = changeListener;
        Location last = locationManager.getLastKnownLocation(provider);
        // When network is chosen but has no cached fix, the GPS cache is tried instead.
        if (last == null && !LocationManager.GPS_PROVIDER.equals(provider)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (last != null) {
            changeListener.getLastKnownLocation(last);
        }
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Callbacks arriving after unregister find listener null and are dropped.
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                if (listener != null) {
                    listener.onStatusChanged(p, status, extras);
                }
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        // Without a Looper argument, updates come on the calling thread's Looper, so register must
        // be called from a thread that has one, such as the main thread.
        locationManager.requestLocationUpdates(provider, minTime, minDistance, systemListener);
        return true;
    }

    public static void unregister() {
        // When nothing is registered, it only clears the fields.
        if (locationManager != null && systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }
        systemListener = null;
        listener = null;
    }

    /**
     * One fix for a screen: asks for the location permission when it is missing; otherwise hands
     * the last known fix (null when there is none) to the listener and stops listening.
     */
    public static void getLocation(Activity activity, SimpleLocationListener locationListener) {
        // In this branch the permission request is started and the listener is not called at all.
        if (!hasPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        // An array lets the anonymous listener set the flag. Reading it right after register works
        // because the cached fix is delivered synchronously, before register returns.
        final boolean[] delivered = {false};
        boolean registered = register(activity, 0, 0, new SimpleLocationListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                delivered[0] = true;
                locationListener.getLastKnownLocation(location);
            }
        });
        // Unregistered at once, so the caller gets the cached fix rather than waiting for a new
        // one.
        unregister();
        // The listener gets null when registration failed or no cached fix existed, so on this
        // path it is called exactly once.
        if (!registered || !delivered[0]) {
            locationListener.getLastKnownLocation(null);
        }
    }

    /** The first address the Geocoder finds at the point, or null. */
    public static Address getAddress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result. The call blocks on a lookup that may use the network,
            // so it belongs off the main thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Lookup failures and out-of-range coordinates are logged and end in null.
            MyLog.e("LocationUtils", "geocoder: " + e.getMessage());
        }
        return null;
    }
}
