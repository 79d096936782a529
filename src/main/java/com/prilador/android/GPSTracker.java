/*
 * Captures a single position when constructed: GPS is tried first, and the network provider only
 * if no GPS fix was found, each only when enabled. Callers must check canGetLocation before
 * getLatitude or getLongitude, since both read the stored fix directly. The fix is never refreshed
 * afterwards. When none is available, showSettingsAlert lets the user open the system location
 * settings and leaves retrying to the caller.
 */
package com.prilador.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * The device's position: the last known one from the GPS or the network provider.
 */
public class GPSTracker {

    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // The location == null test keeps a GPS fix from being overwritten by the network one.
            // A disabled provider is skipped, and an enabled provider with no last fix leaves
            // location null, so the next provider still gets its turn.
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Asks the user to turn location on; "Settings" opens the location settings.
     */
    public void showSettingsAlert() {
        // The dialog is built on the context given to the constructor, so that context must be
        // able to show dialogs.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }
}
