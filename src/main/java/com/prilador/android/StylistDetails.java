/*
 * Shows one stylist's details on a screen, lets the user rate the stylist, and offers two ways to
 * get directions. onCreate reads the stylist id from the launching intent and checks the network.
 * If there is a connection it starts DisplayStyleDetails, which posts the id to the server on a
 * background thread and parses the JSON reply into fields. Its onPostExecute fills the text views,
 * loads images with Picasso and then calls reverseGeocode to turn the stored coordinates into an
 * address line. The rating path is separate: submitRating sends a Volley POST with the same id and
 * the chosen star count.
 */
package com.prilador.android;

import adapter.AppController;
import adapter.NetworkStatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared by the UI thread and the background task. The task writes
 * stylist and DbResponse, and onPostExecute reads them back.
 */
public class StylistDetails extends AppCompatActivity {
    //JSON response
    JSONObject stylist;

    //BusinessDetails
    TextView tvTitle;
    TextView tvLocation;
    TextView tvDescription;
    TextView tvContact;

    ImageView logo;
    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    /**
     * Created in onPreExecute and closed by addImage or by any image branch with nothing to show.
     * Dialog.dismiss does nothing once the dialog is already closed.
     */
    private ProgressDialog pDialog;
    //Network Status
    NetworkStatus networkStatus;
    boolean isInternetPresent = false;

    /**
     * Raw reply body from the details request. It stays null if the request throws, and parsing
     * null then fails in the second try block.
     */
    String Result;
    /**
     * Server status for the details query. It keeps its default of 0 when the request or parsing
     * fails, so the "not found" branch in onPostExecute handles that case too.
     */
    int DbResponse;

    HttpClient client;
    HttpPost post;
    HttpResponse response;
    InputStream is;
    byte[] data;
    StringBuffer sb;
    ActionBar actionBar;
    ScrollView mscroll;
    /**
     * Image URLs from the reply, or null when the JSON value is null or never read. onPostExecute
     * only loads non-empty values.
     */
    public String logo_present;
    public String photo1_present;
    public String photo2_present;
    public String photo3_present;

    //Directions Buttons
    Button btnGetDirections;

    //Star Ratings
    RatingBar ratingBar;
    Button btnRate;
    Button btnSubmit;

    //Latitude and Longitude
    String lat;
    /**
     * Coordinates kept as the server's strings. They stay null until a successful reply is parsed,
     * and reverseGeocode returns early in that case.
     */
    String longg;
    /**
     * Stylist id. It is sent as "pid" when loading details and as "id" when rating. It keeps ""
     * only when the intent carries no extras at all.
     */
    public String id="";

    //Using Local Ip Address
    private static final String local_url_submit_rating = "http://192.168.43.59/PrilaDor/submit_rating.php";
    private static final String local_url_stylist_details = "http://192.168.43.59/PrilaDor/stylist_details.php";
    //Using Online Servers
    private static final String remote_url_submit_rating = "http://salon-directory.example/PrilaDor/submit_rating.php";
    /**
     * Both network requests in this class use the remote URLs.
     */
    private static final String remote_url_stylist_details = "http://salon-directory.example/PrilaDor/stylist_details.php";

    //JSON NODES
    private static final String TAG_SUCCESS ="success";
    /**
     * JSON keys read from each stylist object in the reply.
     */
    private static final String TAG_BUSINESS_NAME ="businessname";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_TEL = "telno";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_WEBSITE = "website";
    private static final String TAG_LATITUDE = "latitude";
    private static final String TAG_LONGITUDE = "longitude";
    private static final String TAG_LOGO = "logourl";
    /**
     * These keys run one number ahead of the views: photo1 shows photo2url, photo2 shows photo3url
     * and photo3 shows photo4url.
     */
    private static final String TAG_PHOTO2 = "photo2url";
    private static final String TAG_PHOTO3 = "photo3url";
    private static final String TAG_PHOTO4 = "photo4url";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stylist_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Stylist Details");

        Intent intent = getIntent();
        //Get the bundle
        Bundle bundle = intent.getExtras();
        //Extract values from the bundle
        if (bundle != null) {
            // The key is case-sensitive "iD". A bundle without that key yields null.
            id = bundle.getString("iD");

        }

        //Textviews
        tvTitle =findViewById(R.id.tvtitle);
        tvLocation = findViewById(R.id.tv_location_info);
        tvDescription =findViewById(R.id.desc_info);
        tvContact = findViewById(R.id.contact_info);

        //Images
        logo =findViewById(R.id.profile_pic);
        photo1 = findViewById(R.id.img_2);
        photo2 =findViewById(R.id.img_3);
        photo3 = findViewById(R.id.img_4);

        //Rating
        ratingBar =findViewById(R.id.ratingBar);
        // Scroll container, used to bring the rating controls into view after they are revealed.
        mscroll = findViewById(R.id.my_scroll);


        //Initializing buttons
        btnGetDirections = findViewById(R.id.get_directions);
        btnRate =findViewById(R.id.show_rate);
        btnSubmit=findViewById(R.id.submit_rating);


        btnGetDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show AlertDialog
                showAlertDialog();

            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show The Rating Bar
                ratingBar.setVisibility(View.VISIBLE);
                // The rating bar and submit button become visible only after Rate is tapped.
                btnSubmit.setVisibility(View.VISIBLE);

                //Scroll to bottom
                mscroll.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the view's queue so the scroll runs after the newly visible
                        // views are laid out. Run at once, it would use the old content height.
                        mscroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    submitRating();
            }
        });


        //Creating instances
        networkStatus = new NetworkStatus(this);

        // Checked once at creation. Details load only when this returns true.
        isInternetPresent = networkStatus.checkNetworkStatus();

            if (isInternetPresent) {
                // Internet Connection is Available then load the stylist details
                new DisplayStyleDetails().execute();
            } else {

                // The "origin" extra tells the settings screen which screen sent the user there.
                // No details load in this case.
                Intent  myIntent = new Intent(getApplicationContext(),InternetSettings.class);
                myIntent.putExtra("origin","StylistDetails");
                startActivity(myIntent);

            }


    }

    //Function for showing user directions options
    public void showAlertDialog(){

        // Array index matches the switch cases in the click handler: 0 is current location, 1 is a
        // typed location.
        final CharSequence options[] = new CharSequence[]{"From My Current Location","Enter a Location"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A checked item of -1 starts the list with nothing selected, so the first tap always
        // reports a choice.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item){
                    case 0:
                        //Launch current location activity for destination
                        Intent nearestIntent = new Intent(getApplicationContext(), GetDirectionsFromCurrentLocation.class);
                        // Coordinates go as strings under "mlatitude" and "mlongitude", the same
                        // for both targets.
                        nearestIntent.putExtra("mlatitude",String.valueOf(lat));
                        nearestIntent.putExtra("mlongitude",String.valueOf(longg));
                        startActivity(nearestIntent);
                        break;
                    case 1:
                        //Launch get directions from custom location activity
                        Intent customIntent = new Intent(getApplicationContext(),GetDirectionsFromCustomLocation.class);
                        customIntent.putExtra("mlatitude",String.valueOf(lat));
                        customIntent.putExtra("mlongitude",String.valueOf(longg));
                        startActivity(customIntent);
                        break;
                }
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

    }

     //Function for submitting user ratings
    public void submitRating(){
        // Star count as a float. Half stars give values such as 3.5.
        final  float f_rating = ratingBar.getRating();

        Log.d("Num of Stars",Float.valueOf(f_rating).toString());
        //Check whether any rating has been added
        if(f_rating ==0){
            // A value of 0 means no star was picked, so nothing is sent.
            Toast.makeText(getApplicationContext(),"Select Number of Stars",Toast.LENGTH_LONG).show();
        }
        else {
            //Creating A progressDialog
            Log.d("Num of Stars",Float.valueOf(f_rating).toString());
            // Local to this call and captured by both Volley listeners, which close it.
            final ProgressDialog progressDialog = new ProgressDialog(StylistDetails.this);
            progressDialog.setMessage("Submitting...");
            progressDialog.show();

            //Creating String Request To handle post the data
            StringRequest submitRatingStringRequest = new StringRequest(Request.Method.POST, remote_url_submit_rating, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The screen was closed or rotated meanwhile: its dialog is gone
                    if (isDestroyed()) {
                        return;
                    }
                    //Displaying server response when response is not null
                    if (response != null) {
                        // Expects a JSON object whose "success" int selects the branch below.
                        Log.d("Response", response);

                        //Server returns 1 as success,0 as query failure,2 for DB connection error
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt(TAG_SUCCESS);

                            if (success == 1) {
                                // On success the bar is reset to 0 and the button disabled, so the
                                // same screen cannot submit again.
                                Toast.makeText(getApplication(),"Your Rating has been Submitted Successfully",Toast.LENGTH_LONG).show();
                                //Reset the rating bar
                                ratingBar.setRating(0);

                                //After submitting the rating disable the button
                                btnSubmit.setEnabled(false);


                            } else if (success == 0) {
                                Log.d("Backend Error ", "Error Executing Query");
                                Toast.makeText(getApplication(),"Rating Not Submitted",Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                Log.d("Backend Error ", "Error Connecting to DB");
                                Toast.makeText(getApplication(),"Rating Not Submitted",Toast.LENGTH_LONG).show();
                            }else {
                                Log.d("Unknown ", "Undefined Error");
                                Toast.makeText(getApplication(),"Rating Not Submitted",Toast.LENGTH_LONG).show();
                            }
                            // Closes the dialog after whichever status branch ran. The JSON error
                            // path closes it separately.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            Log.d("JsonException", e.getMessage());
                            progressDialog.dismiss();
                        }


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The screen was closed or rotated meanwhile: its dialog is gone
                    if (isDestroyed()) {
                        return;
                    }
                    // Network failure, timeout or an HTTP error status from Volley all arrive
                    // here.
                    VolleyLog.d("Networking Error", error.getMessage());
                    Toast.makeText(getApplication(),"Rating Not Submitted",Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new Hashtable<>();

                    //Adding parameters
                    params.put("id",id);
                    // Volley calls getParams when building the body and form-encodes these pairs.
                    // A 3.5 rating is sent as rating=3.5.
                    params.put("rating",String.valueOf(f_rating));



                    //Returning Parameters
                    return params;
                }
            };

            //Adding The Request To the RequestQueue
            AppController.getInstance().addToRequestQueue(submitRatingStringRequest);

        }


    }

    //Async Task for Fetching details of selected Stylist using the ID sent
    class DisplayStyleDetails extends AsyncTask<String,Void,Bitmap>{

        /**
         * Runs on the UI thread before doInBackground, so the dialog shows before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(StylistDetails.this);
            pDialog.setMessage("Loading Stylist Details. Please Wait....");
            pDialog.setIndeterminate(false);
            pDialog.show();


        }

        /**
         * Runs off the UI thread. It fetches and parses the reply into fields and returns no
         * bitmap, because onPostExecute reads stylist and DbResponse instead of its argument.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            //Request parameters
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            //Using Id as a value
            nameValuePairs.add(new BasicNameValuePair("pid", id));

            // Generate Stylist from webserver
            try {
                Log.i("Id val", id);
                //Connect via http post
                client = new DefaultHttpClient();
                // The id is posted as a form field named pid.
                post =  new HttpPost(remote_url_stylist_details);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = client.execute(post);
                is =  response.getEntity().getContent();

                //store output of php file as a string
                data = new byte[256];
                int len = 0;
                //decoded whole, so no character is split between two reads
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Reads in 256-byte chunks until read returns -1. A 600-byte reply arrives as 256
                // + 256 + 88 bytes.
                while (-1 != (len = is.read(data))) {
                    bytes.write(data, 0, len);
                }

                is.close();
                // The bytes are decoded once, as UTF-8, after the stream is fully read.
                Result = bytes.toString("UTF-8");


            } catch (Exception e) {
                Log.e("Error", e.toString());

            } finally {
                // Frees the connection whether or not the request succeeded.
                client.getConnectionManager().shutdown();
            }

            Log.i("HANDILING JSON","WORKING ON JSON DATA");
            // Parsing is kept apart from the fetch, so a failed fetch still reaches here with
            // Result null. Any failure is only logged and leaves DbResponse as it was.
            try {
                //Parse JSON Data
                stylist =  new  JSONObject(Result);
                DbResponse = stylist.getInt(TAG_SUCCESS);

            }
            catch(JSONException e){

                Log.e("JSON EXCEPTION",e.toString());
            }
            catch (ParseException e){
                Log.e("Parse Exception",e.toString());
            }
            catch (Exception e){
                Log.e("Exception",e.toString());
            }

            return null;
        }

        /**
         * Silences the lint check for newer APIs such as isDestroyed, which this method calls.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Bitmap result) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }
            try {

                if (DbResponse == 1) {

                    // Only the first element of the "stylist" array is shown. An empty array
                    // throws, and the outer catch logs it.
                    Log.i("Query successful", "The query was executed successfuly");
                    //Read Json data for our business
                    JSONObject jsonObject = stylist.getJSONArray("stylist").getJSONObject(0);

                    //Read JSON Nodes

                    try {
                        // If any getString below throws, every field after it stays unset. A
                        // missing "website" key leaves the contact text blank and lat and longg
                        // null.
                        tvTitle.setText(jsonObject.getString(TAG_BUSINESS_NAME));
                        Log.d("Business Name", jsonObject.getString(TAG_BUSINESS_NAME));
                        String description_val = jsonObject.getString(TAG_DESCRIPTION);
                        // A leading space is added before the description text.
                        tvDescription.setText(" " + description_val);
                        String tel = jsonObject.getString(TAG_TEL);
                        String email = jsonObject.getString(TAG_EMAIL);
                        String website = jsonObject.getString(TAG_WEBSITE);
                        Log.d("Email ", email);
                        // Telephone, email and website each go on their own line.
                        tvContact.setText(tel + "\n" + email + "\n" + website);

                        lat = jsonObject.getString(TAG_LATITUDE);
                        longg = jsonObject.getString(TAG_LONGITUDE);

                        //Getting the images urls
                        logo_present = (jsonObject.isNull("logourl")) ? null : jsonObject.getString(TAG_LOGO);
                        // isNull is tested first because getString on a JSON null returns the text
                        // "null", not a Java null.
                        photo1_present = (jsonObject.isNull("photo2url")) ? null : jsonObject.getString(TAG_PHOTO2);
                        photo2_present = (jsonObject.isNull("photo3url")) ? null : jsonObject.getString(TAG_PHOTO3);
                        photo3_present = (jsonObject.isNull("photo4url")) ? null : jsonObject.getString(TAG_PHOTO4);


                    } catch (JSONException e) {
                        Log.e("JSONSETT", e.toString());
                    }


                } else if (DbResponse == 0) {
                    // Error in Retrieval
                    Log.i("Retrieval Error", "Row not found");
                    // Code 0 means the row was not found. It is also the default left by a failed
                    // fetch.
                    Toast.makeText(getApplicationContext(), "Stylist Details Not Found", Toast.LENGTH_LONG).show();

                } else if (DbResponse == 2) {
                    // Code 2 means a field was missing. It shows the same toast as every other
                    // failure.
                    Log.i("Retrieval Error", "Missing Field");
                    Toast.makeText(getApplicationContext(), "Stylist Details Not Found", Toast.LENGTH_LONG).show();
                } else {
                    Log.e("unknown error", "Error unknown");
                    Toast.makeText(getApplicationContext(), "Stylist Details Not Found", Toast.LENGTH_LONG).show();
                }

            }catch (Exception e){
                // Catches failures in reading the array, such as a missing "stylist" key. Image
                // loading and geocoding below still run.
                Log.e("EXCEPTION",e.toString());
            }

            //Load images
            if(logo_present != null && !logo_present.isEmpty()){
                // Each of the four images is handled on its own: load it if a URL exists,
                // otherwise use the placeholder or hide the view.
                addImage(logo_present,logo);
            }else{
                logo.setImageResource(R.drawable.profile_place_holder);
                // Closing the dialog in each branch ensures it closes even when no image URL came
                // back.
                pDialog.dismiss();
            }
            if(photo1_present != null && !photo1_present.isEmpty()){
                addImage(photo1_present,photo1);
            }else{
                // The extra photos are hidden rather than left as empty space.
                photo1.setVisibility(View.GONE);
                pDialog.dismiss();
            }
            if(photo2_present != null && !photo2_present.isEmpty()){
                addImage(photo2_present,photo2);
            }else{
                photo2.setVisibility(View.GONE);
                pDialog.dismiss();
            }
            if(photo3_present != null && !photo3_present.isEmpty()){
                addImage(photo3_present,photo3);
            }else{
                photo3.setVisibility(View.GONE);
                pDialog.dismiss();
            }

            //call the reverse geocoding function
            reverseGeocode();


        }
    }

    /**
     * Queues an asynchronous Picasso load into the given view, then closes the progress dialog.
     * The dialog therefore closes once the load is queued, not after the image appears.
     */
    public void addImage(String imgurl, ImageView photo) {
        Picasso.with(this)
                .load(imgurl)
                .into(photo);
        pDialog.dismiss();
    }

    /**
     * Turns the stored coordinates into a readable address line in tvLocation. It is called at the
     * end of onPostExecute.
     */
    public void reverseGeocode() {
        //Using geocoder to get the name of the location

        //Coordinates are missing when the details could not be loaded
        if (lat == null || longg == null) {
            return;
        }

        // Server strings such as "-1.28" become doubles for the geocoder.
        double latt = Double.parseDouble(lat);
        double mLongitude = Double.parseDouble(longg);

        String strAdd = "";
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        // Without a geocoder backend strAdd stays empty, and the location text is cleared.
        if (Geocoder.isPresent()) {
            try {
                // At most one address is requested, and only the first is used.
                List<Address> addresses = gc.getFromLocation(latt, mLongitude, 1);
                //No address is known for these coordinates
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuffer str = new StringBuffer();

                    // A full address gives " Hillside, Main Road,\nCentral, Utopia". Without a
                    // sub-locality it gives " Main Road,\nCentral, Utopia".
                    str.append(" " + part(address.getSubLocality(), ", "));
                    str.append(part(address.getFeatureName(), ",\n"));
                    str.append(part(address.getAdminArea(), ", "));
                    str.append(part(address.getCountryName(), ""));
                    strAdd = str.toString();

                    Log.d("Complete Address", strAdd);
                }

            } catch (IOException e) {
                Log.e("IO Exception", "Unable to reverse geocode");
            }
        }
        // Set in every case past the null check: empty when no address was found or lookup threw.
        tvLocation.setText(strAdd);
        Log.i("Address", strAdd);
    }

    //A part of the address the geocoder left out is skipped, with its separator
    private static String part(String value, String separator) {
        // Returns the part followed by its separator, or "" for null. The separator is dropped
        // with the part, so no dangling comma remains.
        return value == null ? "" : value + separator;
    }


}
