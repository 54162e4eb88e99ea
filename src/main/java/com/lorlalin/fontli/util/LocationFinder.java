/*
 * Gets one device location from GPS or the network, whichever reports first, and after 20 seconds
 * falls back to the newest last-known fix. requestLocation registers listeners for the enabled
 * providers and starts a timer. The first listener to fire cancels the timer, hands its fix to the
 * callback and unregisters both listeners. If neither fires, TimeoutTask unregisters them and
 * reports the newer cached fix, or null. Callback, manager and timer are shared fields, so a new
 * request replaces those of one still in flight.
 */
package com.lorlalin.fontli.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder {

    public static abstract class LocationCallback {

        public abstract void onLocation(Location location);
    }

    /**
     * locationManager is fetched once and reused; timeoutTimer is replaced on each request.
     */
    LocationManager locationManager;
    LocationCallback callback;
    Timer timeoutTimer;

    /**
     * Recorded at request time and reused by TimeoutTask to decide which cached fixes to read.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    LocationListener gpsListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            // Cancelling first keeps a pending TimeoutTask from also reporting after a live fix
            // arrives.
            timeoutTimer.cancel();
            callback.onLocation(location);
            // Both listeners are removed so the other provider cannot deliver a second location.
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener networkListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            timeoutTimer.cancel();
            callback.onLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public boolean requestLocation(Context context, LocationCallback callback) {
        this.callback = callback;
        // The context is only used for the first lookup; later calls reuse the cached manager.
        if (locationManager == null)
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

        // Any exception is swallowed and leaves the flag as it was, which is false on a first
        // request.
        try {
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Returning false registers no listener and no timer, so the callback is never called.
        if (!gpsEnabled && !networkEnabled)
            return false;

        if (gpsEnabled)
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        if (networkEnabled)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        timeoutTimer = new Timer();
        // 20000 ms gives the live providers 20 seconds before the fallback to cached fixes.
        timeoutTimer.schedule(new TimeoutTask(), 20000);
        return true;
    }

    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so the callback is invoked there too.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);

            Location netLoc = null, gpsLoc = null;
            if (gpsEnabled)
                gpsLoc = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (networkEnabled)
                netLoc = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // When both fixes exist, the larger getTime wins: a GPS fix at 5000 beats a network
            // fix at 3000, and a tie goes to the network fix.
            if (gpsLoc != null && netLoc != null) {
                if (gpsLoc.getTime() > netLoc.getTime())
                    callback.onLocation(gpsLoc);
                else
                    callback.onLocation(netLoc);
                return;
            }

            if (gpsLoc != null) {
                callback.onLocation(gpsLoc);
                return;
            }
            if (netLoc != null) {
                callback.onLocation(netLoc);
                return;
            }
            // Null tells the caller that no location was found at all.
            callback.onLocation(null);
        }
    }
}
