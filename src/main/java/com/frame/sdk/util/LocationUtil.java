/*
 * getCurrLocation reports through GetCurrLocationListener twice: lastKnownLocation synchronously
 * with the newest cached fix, then updateLocation once on the main thread when any enabled
 * provider delivers a new one. One LocationListener is registered with every enabled provider and
 * unregisters itself on its first fix.
 */
package com.frame.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds where the phone is: the last known location at once, and a fresh fix later.
 */
public class LocationUtil {

    public interface GetCurrLocationListener {
        void updateLocation(Location location);

        void lastKnownLocation(Location location);

        void error(String errMsg);
    }

    /**
     * Answers the newest last known location (or null) and asks the enabled providers for one
     * fresh fix, which goes to updateLocation.
     */
    public static Location getCurrLocation(Context context, final GetCurrLocationListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            // Enabled providers only; among their cached fixes the one with the latest getTime
            // wins, and the result stays null if none has one.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            listener.lastKnownLocation(last);
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // removeUpdates drops this listener from every provider it was registered
                    // with, so only the first fix, from whichever provider answers first, reaches
                    // updateLocation.
                    manager.removeUpdates(this);
                    listener.updateLocation(location);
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
            };
            for (String provider : manager.getProviders(true)) {
                // Zero minimum time and distance ask for a fix as soon as one is available;
                // callbacks run on the main looper.
                manager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; lastKnownLocation may then not have been
            // called, and the return value is whatever was found before the throw.
            listener.error(e.getMessage());
        }
        return last;
    }
}
