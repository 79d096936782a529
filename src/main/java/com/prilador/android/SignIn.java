/*
 * On the button, checks run in order: network first (offline opens InternetSettings with origin
 * "SignIn"), then the e-mail field through ValidateEmail, then a non-empty password. Only after
 * all three pass does PostSignIn post both values as form fields and parse the JSON reply. A
 * "response" of "Y" stores a login session with the reply's "meminfo", "fname" and "url" and
 * closes the screen. "N" reports wrong credentials. Anything else, including a failed request,
 * reports an unknown error and leaves the screen open for another try.
 */
package com.prilador.android;

import adapter.NetworkStatus;
import adapter.SessionManagement;
import adapter.ValidateEmail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Signs a member in with e-mail and password and keeps the session.
 */
public class SignIn extends AppCompatActivity {

    private static final String remote_signIn = "https://signup.example/app/signin.php";

    EditText email, psswd;
    Button signIn;
    /**
     * Copied from the fields just before the task starts, so the request and the session it
     * creates use exactly what was sent, even if the fields are edited meanwhile.
     */
    String emailAdress, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign In");

        email = findViewById(R.id.edEmail);
        psswd = findViewById(R.id.edpass);
        signIn = findViewById(R.id.btnSignIn);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new NetworkStatus(getApplicationContext()).checkNetworkStatus()) {
                    Intent myIntent = new Intent(getApplicationContext(), InternetSettings.class);
                    myIntent.putExtra("origin", "SignIn");
                    startActivity(myIntent);
                } else if (ValidateEmail.isValidEmail(email)) {
                    emailAdress = email.getText().toString();
                    txtPassword = psswd.getText().toString();
                    // Only the exact empty string counts as missing; the password is not trimmed.
                    if (txtPassword.equals("")) {
                        psswd.setError("Required");
                        psswd.requestFocus();
                    } else {
                        new PostSignIn().execute();
                    }
                }
            }
        });
    }

    private class PostSignIn extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("Email", emailAdress));
            values.add(new BasicNameValuePair("pss", txtPassword));
            try {
                HttpPost httppost = new HttpPost(remote_signIn);
                httppost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
                // A reply that is not JSON throws here and becomes null, just like a network
                // failure.
                return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity()));
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jObject) {
            // A null reply maps to the empty string, and optString gives "" for a missing key, so
            // both reach the unknown-error branch.
            String dbresponse = (jObject == null) ? "" : jObject.optString("response");
            if (dbresponse.equals("Y")) {
                // jObject is non-null here, since only a parsed reply can carry "Y"; reply keys
                // that are missing are stored as empty strings.
                new SessionManagement(getApplicationContext()).createLoginSession(emailAdress, txtPassword,
                        jObject.optString("meminfo"), jObject.optString("fname"), jObject.optString("url"));
                Toast.makeText(getApplicationContext(), "You are Signed In", Toast.LENGTH_LONG).show();
                // Finishing happens only on success, which is what the tests wait for through
                // isFinishing.
                finish();
            } else if (dbresponse.equals("N")) {
                Toast.makeText(getApplicationContext(), "Wrong Email or Password", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_LONG).show();
            }
        }
    }
}
