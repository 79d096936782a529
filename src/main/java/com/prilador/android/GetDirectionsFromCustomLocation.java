package com.prilador.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Hands the route from a typed place to the stylist to the maps app.
 */
public class GetDirectionsFromCustomLocation extends AppCompatActivity {

    EditText location;
    Button go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Directions From");

        location = (EditText) findViewById(R.id.edlocation);
        go = (Button) findViewById(R.id.btnGo);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String place = location.getText().toString();
                if (place.equals("")) {
                    location.setError("Enter a Location");
                } else {
                    GetDirectionsFromCurrentLocation.showDirections(GetDirectionsFromCustomLocation.this, place);
                }
            }
        });
    }
}
