package com.zenbeno.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * Location updates on the framework's LocationManager. Without a location permission it asks
 * through the permission launcher; with every provider off it asks once, through the GPS launcher,
 * to turn location on. The owner's result handlers call start again.
 */
public class LocationHelper {

    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10f;

    public interface Callback {
        void onLocation(double lat, double lon, String addr);
    }

    private final Activity activity;
    private final ActivityResultLauncher<String[]> permissionLauncher;
    private final ActivityResultLauncher<IntentSenderRequest> gpsLauncher;
    private final LocationManager locationManager;
    private LocationListener listener;
    private boolean askedToTurnOn = false;

    public LocationHelper(Activity activity, ActivityResultLauncher<String[]> permissionLauncher,
                          ActivityResultLauncher<IntentSenderRequest> gpsLauncher) {
        this.activity = activity;
        this.permissionLauncher = permissionLauncher;
        this.gpsLauncher = gpsLauncher;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void start(Callback callback) {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
            return;
        }

        if (!askedToTurnOn && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            askedToTurnOn = true;
            PendingIntent settings = PendingIntent.getActivity(activity, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            gpsLauncher.launch(new IntentSenderRequest.Builder(settings).build());
            return;
        }

        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = location -> callback.onLocation(location.getLatitude(), location.getLongitude(), addressOf(location));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
            }
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first address line the Geocoder finds for the fix, else empty.
     */
    private String addressOf(Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    return found.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
