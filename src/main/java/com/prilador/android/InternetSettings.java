/*
 * Shown when another screen finds no network. The caller's "origin" extra decides how the Try
 * again button leaves once a connection is back, and the other button opens the system settings.
 */
package com.prilador.android;

import adapter.NetworkStatus;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class InternetSettings extends AppCompatActivity {
    Button openSettings,tryAgain;
    ImageView imageView;
    String origin;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_settings);
        imageView = findViewById(R.id.cloud_icon);
        tryAgain =findViewById(R.id.btn_retry);
        openSettings =findViewById(R.id.btn_open_settings);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            // Origin is set only when the starting intent carries extras.
            origin = bundle.getString("origin");
        }

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                boolean isConnected = new NetworkStatus(getApplicationContext()).checkNetworkStatus();
                // While still offline, a retry click does nothing and the screen stays open.
                if (isConnected){
                    if ((origin).equals("Search")){
                        finish();
                    }else if ((origin).equals("Trending")){
                        // For "Trending" the whole process ends, not just this screen.
                        System.exit(0);
                    }else {
                        // Any other origin, such as "Feedback", closes this screen and returns to
                        // the caller.
                        finish();
                    }

                }
            }
        });

        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device's general settings screen, where the user can turn on a
                // connection.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }
}
