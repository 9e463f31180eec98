package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Position fixes from Android's LocationManager: the GPS and network providers' updates, each
 * handed to the callback with an address (Geocoder's when it has one, else "lat,lng"). Each
 * startLocation adds a listener; updates arrive on the calling thread's looper.
 */
public class LocationHelper {

    /** Shortest time between two updates of one provider, in milliseconds. */
    private static final long MIN_TIME = 2000;

    public interface LocationCallback {
        void onLocated(String address, double lat, double lng);
    }

    private final Context context;
    private final LocationManager locationManager;
    private final List<LocationListener> listeners = new ArrayList<>();

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper with(Context context) {
        return new LocationHelper(context);
    }

    /** Does nothing while neither location permission is granted (the callers ask for it). */
    public void startLocation(LocationCallback callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocated(addressOf(location), location.getLatitude(), location.getLongitude());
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
        listeners.add(listener);
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, 0, listener);
            }
        }
    }

    /** Removes the listeners that startLocation added. */
    public void stopLocation() {
        for (LocationListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
    }

    private String addressOf(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // No address service reachable: the coordinates stand in.
            }
        }
        return location.getLatitude() + "," + location.getLongitude();
    }
}
