/*
 * Every callback here does nothing, so a subclass receives only the updates it overrides, and any
 * other location or status update is dropped.
 */
package com.veldadex.android.common.listener;

import android.location.Location;
import android.os.Bundle;

import com.veldadex.android.Utils.LocationUtils;

/**
 * LocationUtils listener with empty callbacks; override the ones needed.
 */
public class SimpleLocationListener implements LocationUtils.OnLocationChangeListener {
    @Override
    public void getLastKnownLocation(Location location) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
