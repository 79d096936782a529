package com.prilador.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the route from the device's position to the stylist ("mlatitude", "mlongitude") to the
 * maps app.
 */
public class GetDirectionsFromCurrentLocation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            showDirections(this, gps.getLatitude() + "," + gps.getLongitude());
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Opens the maps app with directions from start to the stylist the activity was started for.
     */
    static void showDirections(Activity activity, String start) {
        Intent intent = activity.getIntent();
        String destination = intent.getStringExtra("mlatitude") + "," + intent.getStringExtra("mlongitude");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
                + Uri.encode(start) + "&daddr=" + Uri.encode(destination))));
        activity.finish();
    }
}
