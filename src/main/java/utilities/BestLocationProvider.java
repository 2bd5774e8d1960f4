/*
 * Each start call for an enabled provider reports the provider's last known fix at once, registers
 * a LocationListener on the main looper, and posts a timeout Runnable to the main-thread handler.
 * Both are kept in lists so stopLocationUpdates can undo every registration.
 * startLocationUpdatesWithListener stops first, so calling it again replaces the registrations
 * rather than doubling them. A provider's first update cancels its timeout. A timeout that fires
 * only reports and leaves the provider registered, so callers end updates themselves.
 */
package utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Asks the GPS and network providers, each where switched on and enabled, for their last known
 * location and then for updates, and tells the listener when a provider stays silent past the
 * timeout.
 */
public class BestLocationProvider {

    public enum LocationType {
        GPS, NETWORK
    }

    private final LocationManager locationManager;
    private final boolean useGPS;
    private final boolean useNetwork;
    private final long timeout;
    private final long minTime;
    private final float minDistance;
    /**
     * A last known location younger than this many milliseconds counts as fresh.
     */
    private final long freshAge;
    /**
     * Bound to the main looper so timeouts run on the same thread as the location callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
    private final ArrayList<Runnable> timeouts = new ArrayList<Runnable>();

    public BestLocationProvider(Context context, boolean useGPS, boolean useNetwork, long timeout,
                                long minTime, float minDistance, long freshAge) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.useGPS = useGPS;
        this.useNetwork = useNetwork;
        this.timeout = timeout;
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.freshAge = freshAge;
    }

    public void startLocationUpdatesWithListener(BestLocationListener listener) {
        stopLocationUpdates();
        if (useGPS) {
            start(LocationManager.GPS_PROVIDER, LocationType.GPS, listener);
        }
        if (useNetwork) {
            start(LocationManager.NETWORK_PROVIDER, LocationType.NETWORK, listener);
        }
    }

    private void start(String provider, final LocationType type, final BestLocationListener listener) {
        if (!locationManager.isProviderEnabled(provider)) {
            // A disabled provider gets no listener and no timeout, only this report.
            listener.onProviderDisabled(provider);
            return;
        }
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            // Age is measured against the device clock. With freshAge 60000, a fix taken 30 s ago
            // is fresh and one taken 90 s ago is not.
            listener.onLocationUpdate(last, type, System.currentTimeMillis() - last.getTime() < freshAge);
        }
        final Runnable timeoutCheck = new Runnable() {
            @Override
            public void run() {
                // this is the Runnable itself, so it drops its own entry and stopLocationUpdates
                // will not try to cancel it later.
                timeouts.remove(this);
                listener.onLocationUpdateTimeoutExceeded(type);
            }
        };
        LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Only the first update finds the timeout still pending; later removals do
                // nothing.
                handler.removeCallbacks(timeoutCheck);
                timeouts.remove(timeoutCheck);
                listener.onLocationUpdate(location, type, true);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        listeners.add(updates);
        timeouts.add(timeoutCheck);
        // The timeout counts from registration, whether or not a last known fix was reported.
        handler.postDelayed(timeoutCheck, timeout);
        locationManager.requestLocationUpdates(provider, minTime, minDistance, updates, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        for (LocationListener updates : listeners) {
            locationManager.removeUpdates(updates);
        }
        listeners.clear();
        for (Runnable timeoutCheck : timeouts) {
            handler.removeCallbacks(timeoutCheck);
        }
        timeouts.clear();
    }

    public String locationToString(Location location) {
        // Gives, for example, "12.9,77.6 (gps, 5.0 m)".
        return location.getLatitude() + "," + location.getLongitude() + " (" + location.getProvider()
                + ", " + location.getAccuracy() + " m)";
    }
}
