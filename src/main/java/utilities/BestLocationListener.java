package utilities;

import android.location.Location;
import android.os.Bundle;

/**
 * Receives what BestLocationProvider learns from the location providers.
 */
public interface BestLocationListener {

    /**
     * isFresh is always true for live updates, and for a last known location only when younger
     * than freshAge.
     */
    void onLocationUpdate(Location location, BestLocationProvider.LocationType type, boolean isFresh);

    /**
     * Called when a provider gave no fresh location within the provider's timeout.
     */
    void onLocationUpdateTimeoutExceeded(BestLocationProvider.LocationType type);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
