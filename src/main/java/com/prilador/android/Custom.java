/*
 * Shows a place-entry screen whose button refuses an empty entry with a field error and otherwise
 * passes the text to usePlace. usePlace asks the platform Geocoder for at most one match and, when
 * there is one, starts BestStylist with its latitude and longitude as double extras. Having no
 * match and a geocoding I/O failure both end in the same "Location Not Found" toast. Because
 * usePlace is an overridable instance method, a subclass can reuse the whole screen and only
 * change what is done with the typed place.
 */
package com.prilador.android;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * Finds the stylist nearest to a typed place: the place is geocoded and its position handed to
 * BestStylist.
 */
public class Custom extends AppCompatActivity {

    EditText location;
    Button go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is backed by the toolbar just passed to setSupportActionBar, which
        // is why these calls come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Enter a Location");

        location = findViewById(R.id.edlocation);
        go = findViewById(R.id.btnGo);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String place = location.getText().toString();
                // Only the exact empty string is refused; an entry of spaces alone still goes to
                // the geocoder.
                if (place.equals("")) {
                    location.setError("Enter a Location");
                } else {
                    usePlace(place);
                }
            }
        });
    }

    /**
     * Hands the typed place's position to BestStylist.
     */
    void usePlace(String place) {
        try {
            // With a maximum of 1 result, only the best match is ever used; the lookup may need
            // the network.
            List<Address> addresses = new Geocoder(getApplicationContext()).getFromLocationName(place, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Intent bestIntent = new Intent(this, BestStylist.class);
                bestIntent.putExtra("latitude", addresses.get(0).getLatitude());
                bestIntent.putExtra("longitude", addresses.get(0).getLongitude());
                startActivity(bestIntent);
                // Returning here skips the toast below, which is therefore reached on a null
                // result, an empty result or an IOException.
                return;
            }
        } catch (IOException e) {
            Log.e("IO Exception", "Unable to geocode");
        }
        Toast.makeText(getApplicationContext(), "Location Not Found", Toast.LENGTH_LONG).show();
    }
}
