/*
 * Reads a cached device position without asking for a new fix. Each getInstance call builds a new
 * helper holding the LocationManager. getLocation walks the enabled providers in the order the
 * manager lists them and returns the first non-null last-known location as a latitude/longitude
 * map.
 */
package com.zendera.module_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationUtil {
    private final LocationManager locationManager;

    private LocationUtil(Context context) {
        // The application context is used, so the helper keeps no Activity alive.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationUtil getInstance(Context context) {
        return new LocationUtil(context);
    }

    /** "latitude" and "longitude" of the last known location of any enabled provider, or null. */
    @SuppressLint("MissingPermission")
    public Map<String, Double> getLocation() {
        try {
            // true limits the walk to providers that are currently enabled.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    Map<String, Double> map = new HashMap<>();
                    map.put("latitude", location.getLatitude());
                    map.put("longitude", location.getLongitude());
                    return map;
                }
            }
        } catch (SecurityException ignored) {
        }
        // Reached when no provider has a cached fix or when a missing location permission raised
        // SecurityException.
        return null;
    }
}
