/*
 * Finds the stylist the server picks for a position and shows it on a map with name and phone.
 * onCreate takes the position from intent extras or from a GPSTracker, and starts LoadBestStylist
 * only if a position was found and the network is up. The task posts the position as form fields,
 * parses the JSON reply and stores the stylist's details in activity fields. On success
 * onPostExecute calls drawMap, whose map callback onMapReady reads those fields to place a marker.
 * The fields are written on the background thread and read only after the task has finished.
 */
package com.prilador.android;

import adapter.NetworkStatus;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestStylist extends AppCompatActivity implements OnMapReadyCallback {

    StringBuffer sb;
    NetworkStatus networkStatus;
    boolean isInternetPresent;
    HttpResponse response;
    byte[] data;
    HttpClient client;
    HttpPost post;
    NameValuePair NVP;
    InputStream is;
    JSONObject jObj;
    /**
     * Holds the reply's success flag. It starts at 0, so if no reply is parsed the task returns 0
     * and the screen reports that no stylist was found.
     */
    int dbResponse;
    /**
     * Raw reply body. It stays null if the request threw, and then the logging and parsing below
     * throw and are caught.
     */
    String Result;
    String dbMessage;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private GPSTracker gps;
    public double CURRENT_LATITUDE;
    public double CURRENT_LONGITUDE;
    JSONArray coordinates = null;
    /**
     * Boxed and null until a locationInfo entry is read. onMapReady unboxes them, and any
     * exception there is only logged.
     */
    private Double stylistLatitude;
    private Double stylistLongitude;
    private String stylistFirstName;
    private String stylistPhone;
    /**
     * Starts empty, so a marker drawn before onPostExecute sets it has a blank title.
     */
    private String markerTitle ="";
    ArrayList<HashMap<String,String>> gpsList;
    String[] arrayNames;
    private static final String TAG_SUCCESS ="success";
    private static String local_serverUrl = "http://192.168.0.27/salonapp/best_stylist.php";
    private static String remote_serverUrl = "https://salonapp.example/salonapp/best_stylist.php";
    TextView txtName;
    TextView txtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_stylist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        txtName = findViewById(R.id.txt_name);
        txtPhone =findViewById(R.id.txt_phone);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Best Stylist");
        networkStatus = new NetworkStatus(this);
        isInternetPresent = networkStatus.checkNetworkStatus();//GETS THE NETWORK STATUS FROM NETWORKSTATUS CLASS
        // Without a position nothing is asked of the server.
        gps =  new GPSTracker(BestStylist.this);

        // A position handed in by Custom is used instead of the device's.
        if(getIntent().hasExtra("latitude")){

            // Longitude falls back to 0 if only latitude was passed.
            CURRENT_LATITUDE= getIntent().getDoubleExtra("latitude", 0);
            CURRENT_LONGITUDE= getIntent().getDoubleExtra("longitude", 0);

        }else if(gps.canGetLocation()){

            CURRENT_LATITUDE= gps.getLatitude();
            CURRENT_LONGITUDE= gps.getLongitude();

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/Net
            gps.showSettingsAlert();
            return;
        }

        // With no network no request is made and nothing is shown to the user.
        if (isInternetPresent) {//if the network is RUNNING
            new LoadBestStylist().execute();
        }
    }





    /**
     * Only called after the task has stored a position, because onMapReady reads stylistLatitude
     * and stylistLongitude.
     */
    public void drawMap() {
        try{
            // The map comes asynchronously. getMapAsync calls onMapReady later on the main thread,
            // so the marker is not placed by the time drawMap returns.
            mapFragment=(SupportMapFragment )getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

        }catch (Exception e){
            Log.e("Map Exception",e.toString());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setZoomControlsEnabled(true); // true to enable
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // With no stored position, unboxing throws here, and the catch below only logs it.
            LatLng location = new LatLng(stylistLatitude,stylistLongitude);
            MarkerOptions marker = new MarkerOptions()
                    .position(location)
                    .title(markerTitle);
            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
            googleMap.addMarker(marker);
            // Centres on the stylist at zoom level 15.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,15));
        }catch (Exception e){
            Log.e("Map Exception",e.toString());
        }

    }


    class LoadBestStylist extends AsyncTask<Void,Void,Integer> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute on every path that is not cut
         * short by isDestroyed.
         */
        ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(BestStylist.this);
            pDialog.setMessage("Loading Please Wait.....");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ArrayList<NameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<NameValuePair>();
            // String.valueOf gives the decimal form, so a latitude of 51.5 is sent as lat=51.5 and
            // a longitude of -0.12 as long=-0.12 in the form body.
            String currentLat = String.valueOf(CURRENT_LATITUDE);
            String currentLong = String.valueOf(CURRENT_LONGITUDE);
            nameValuePairs.add(new BasicNameValuePair("lat",currentLat));
            nameValuePairs.add(new BasicNameValuePair("long",currentLong));
            try{
                client = new DefaultHttpClient();
                // Only remote_serverUrl is posted to.
                post = new HttpPost(remote_serverUrl);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response= client.execute(post);
                // The whole body is read before the connection manager is shut down in finally.
                is=response.getEntity().getContent();//read the response body
                data = new byte[256];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len=0;
                // Reads the body in 256-byte chunks until read returns -1 at the end of the
                // stream, and decodes it whole, so no character is split.
                while(-1!=(len=is.read(data))){
                    bytes.write(data,0,len);
                }
                is.close();

                Result = bytes.toString("UTF-8");
            }catch (Exception e){
                Log.e("Error in Executing",e.toString());
            }finally{
                client.getConnectionManager().shutdown();
            }
            try{
                Log.i("Retrieved Values",Result);
                jObj = new JSONObject(Result);
                // getInt throws if "success" is missing or not a number. dbResponse then keeps its
                // earlier value, 0 on a first run.
                dbResponse = jObj.getInt("success");
            }catch (JSONException e) {
                Log.e("JSONException", e.toString());
            } catch (ParseException e){
                Log.e("ParseException", e.toString());
            } catch(Exception e){
                Log.e("Exception", e.toString());
            }

            try{
                if(dbResponse ==1){
                    Log.i("Connection Status","Query returned successfully");
                    // getJSONArray throws if the key is missing. The catch below only logs it, and
                    // the task still returns 1 with no position stored.
                    coordinates = jObj.getJSONArray("locationInfo");
                    // Each pass overwrites the same fields, so the last entry wins. With three
                    // entries the third is shown. An empty array stores nothing but still returns
                    // 1.
                    for(int i=0; i < coordinates.length(); i++){
                        JSONObject c = coordinates.getJSONObject(i);
                        stylistFirstName=  c.getString("firstname");
                        stylistPhone =c.getString("phone");
                        // Coordinates arrive as strings and are parsed to doubles.
                        stylistLatitude =Double.parseDouble(c.getString("latitude"));
                        stylistLongitude =Double.parseDouble(c.getString("longitude"));
                    }
                }else if(dbResponse ==0){
                    Log.e("Query Not Processed","Distance Not Found");
                }
            }catch (JSONException e){
                Log.e("JSONException",e.toString());
            }

            return dbResponse;
        }

        @Override
        protected void onPostExecute(Integer dbResponse) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }
            if (dbResponse == 1){

                // drawMap runs only on success. Any other value, including 0 left by a failed
                // request, goes to the toast branch.
                drawMap();
                pDialog.dismiss();
            }else {
                pDialog.dismiss();
                Log.e("Error","DB Response value !=1");
                Toast.makeText(getApplicationContext(),"No Stylist Found",Toast.LENGTH_LONG).show();
            }
            // This runs on both branches. With no stylist read, concatenation turns the two nulls
            // into the title "null null".
            markerTitle = stylistFirstName+" " +stylistPhone;
            Log.d("TAg title: ",markerTitle);
            // setText(null) shows an empty field when no stylist was read.
            txtName.setText(stylistFirstName);
            txtPhone.setText(stylistPhone);
        }
    }

}
