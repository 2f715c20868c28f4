/*
 * Fills index 0 of a shared Location array with the first cached fix from the gps, network and
 * passive providers, checked in that order. When none of them has a fix, it registers one listener
 * with each enabled provider, and that listener overwrites the same slot with every later update.
 * AppUtils.getLastLocation starts this thread and joins it, reading the slot once run returns.
 */
package io.zalvitra.push;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public final class LocationFetchThread extends Thread {
    /**
     * Shared with the caller; written here and later, from the main thread, by the listener.
     */
    public final Location[] locations;
    public final LocationManager locationManager;

    public LocationFetchThread(Location[] locations, LocationManager locationManager) {
        this.locations = locations;
        this.locationManager = locationManager;
    }

    @Override
    public final void run() {
        try {
            // getLastKnownLocation returns a cached value without waiting, so run finishes
            // quickly.
            this.locations[0] = this.locationManager.getLastKnownLocation("gps");
            if(this.locations[0] == null)
                this.locations[0] = this.locationManager.getLastKnownLocation("network");
            if(this.locations[0] == null)
                this.locations[0] = this.locationManager.getLastKnownLocation("passive");
            if(this.locations[0] == null) {
                LocationListener locationListener = new LocationListener() {
                    public final void onLocationChanged(Location location) {
                        // Every provider shares this listener, so the slot holds whichever update
                        // arrived last, whatever its provider.
                        LocationFetchThread.this.locations[0] = location;
                    }
                };

                // Updates every 1000 ms with no minimum distance, delivered on the main looper since
                // this thread has none. A missing location permission throws SecurityException,
                // which the catch only prints.
                if (this.locationManager.isProviderEnabled("passive"))
                    this.locationManager.requestLocationUpdates("passive", 1000L, 0.0F, locationListener, Looper.getMainLooper());
                if (this.locationManager.isProviderEnabled("network"))
                    this.locationManager.requestLocationUpdates("network", 1000L, 0.0F, locationListener, Looper.getMainLooper());
                if (this.locationManager.isProviderEnabled("gps"))
                    this.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, locationListener, Looper.getMainLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
