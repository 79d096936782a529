/*
 * Guides a user through paying for a subscription package by mobile money and sends the payment
 * details to a server. On creation it checks connectivity; if online, LoadPhone fetches the till
 * number for the instructions, otherwise InternetSettings opens. The radio buttons set both the
 * shown amount and subsc_duration, and the submit button validates both text fields, checks
 * connectivity again and runs SubmitDetails. The two AsyncTask classes share the activity's HTTP
 * fields, from client through jObj and dbResponse, so their results pass through these fields as
 * well as through return values.
 */
package com.prilador.android;

import adapter.NetworkStatus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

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

public class MpesaInstructions extends AppCompatActivity {
    HttpClient client;
    HttpPost post;
    HttpResponse response;
    InputStream is;
    byte[] data;
    StringBuffer sb;
    String Result;
    JSONObject jObj;
    TextView amount,phone;
    String[] arrayNames;
    /**
     * Fixed prefix; LoadPhone appends the till number to it for the phone TextView.
     */
    String phoneString = "3. Enter Till Number: ";
    /**
     * Filled from the "phone" field of the till-number reply.
     */
    String phoneLabel ="";
    RadioButton radio1,radio2,radio3;
    EditText phoneNumber,confirmationCode;
    String phone_Number,confirmation_Code;
    boolean isValidated = false;
    JSONArray coordinates = null;
    /**
     * Holds the server's status reply for whichever task ran last; "Y" means success for both
     * tasks.
     */
    String dbResponse = "";
    Button completePayment;
    Toolbar toolbar;
    /**
     * Starts at 3, the value radio3 sets, so submitting without touching a radio button sends
     * duration 3.
     */
    int subsc_duration = 3;
    private static String remote_serverUrl = "https://salonpay.example/PrilaDor/load_phone_number.php";
    private static String remote_serverUrl_Submit = "https://salonpay.example/PrilaDor/submit_confirmation_data.php";

    private static String local_serverUrl ="http://192.168.0.27/salonpay/load_phone_number.php";
    private static String local_serverUrl_Submit = "http://192.168.0.27/salonpay/submit_confirmation_data.php";

    NetworkStatus networkStatus;
    boolean isInternetPresent;
    NameValuePair NVP;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpesa_instructions);
        toolbar = findViewById(R.id.toolbar);
        radio1 = findViewById(R.id.rdsubscr1);
        radio2 = findViewById(R.id.rdsubscr2);
        radio3 = findViewById(R.id.rdsubscr3);
        phone = findViewById(R.id.tv_phone);
        amount =findViewById(R.id.tv_amount);
        phoneNumber = findViewById(R.id.edPhone);
        confirmationCode = findViewById(R.id.edConfirmation);
        completePayment = findViewById(R.id.btnComplete);

        //Setup toolbar

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Package Subscription");


        // check for Internet status
        networkStatus = new NetworkStatus(getApplicationContext());
        // The submit button checks connectivity again when pressed.
        isInternetPresent = networkStatus.checkNetworkStatus();
        if (isInternetPresent) {

            // Internet Connection is Present
            // make HTTP requests
            new LoadPhone().execute();

        } else {

            // The "origin" extra "MpesaInstr" tells InternetSettings which screen sent the user
            // there.
            Intent myIntent = new Intent(getApplicationContext(),InternetSettings.class);
            myIntent.putExtra("origin", "MpesaInstr");
            startActivity(myIntent);
        }

        //set subscription duration based on user's radio button selection

        radio1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each radio button pairs an amount with a duration: 1200 with 1, 2200 with 2,
                // 3100 with 3. Only the shown text and subsc_duration change, and nothing is sent
                // until submit.
                amount.setText("5. Enter 1200 for amount");
                subsc_duration = 1;
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                amount.setText("5. Enter 2200 for amount");
                subsc_duration = 2;
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                amount.setText("5. Enter 3100 for amount");
                subsc_duration = 3;

            }
        });

        completePayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //perform validation and send details to server

                isValidated = validateFields();

                // Only true when both text fields are non-empty.
                if(isValidated){

                    if(networkStatus.checkNetworkStatus()){

                        new SubmitDetails().execute();

                    }else{

                        Intent myIntent = new Intent(getApplicationContext(),InternetSettings.class);
                        myIntent.putExtra("origin", "MpesaInstr");
                        startActivity(myIntent);

                    }
                }

            }


        });

    }
    // validate editTexts are not empty

    private boolean validateFields(){

        boolean result = false;

        // The values go into fields, not locals, because SubmitDetails reads phone_Number and
        // confirmation_Code from them on its background thread.
        phone_Number =    phoneNumber.getText().toString();
        confirmation_Code = confirmationCode.getText().toString();


        // Example: with both fields empty, only the phone field gets the error and focus because
        // of the else-if; the code field's error appears on a later press once a phone number is
        // entered.
        if(phone_Number.equals("") || confirmation_Code.equals("")){


            if(phone_Number.equals("")){

                phoneNumber.setError("Enter Phone Number");
                phoneNumber.requestFocus();

            }else if(confirmation_Code.equals("")){

                confirmationCode.setError("Enter Confirmation Code");
                confirmationCode.requestFocus();
            }

        }else{

            result = true;
        }
        return  result;
    }

    class LoadPhone extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {



        }

        @Override
        protected String doInBackground(Void ... params) {

            try{

                // The post carries no body; the server replies with JSON holding state and phone.
                client = new DefaultHttpClient();
                post = new HttpPost(remote_serverUrl);
                response = client.execute(post);
                is = response.getEntity().getContent();
                // The reply is read in 256-byte chunks, each decoded and appended to sb until read
                // returns -1.
                data = new byte[256];
                sb = new StringBuffer();
                int len = 0;
                while (-1!=(len=is.read(data)))
                {
                    sb.append(new String(data,0,len));
                }
                is.close();
                Result = sb.toString();

            }catch(Exception e){
                Log.e("Error in Executing", e.toString());
            }finally{
                // Runs whether or not the request succeeded, so the client's connections are
                // released on both paths.
                client.getConnectionManager().shutdown();
            }
            // Request failures are logged here. If the request or parsing fails, the field
            // dbResponse keeps its earlier value, which is "" on the first run.
            try{

                Log.i("Retrieved Values",Result);
                jObj = new JSONObject(Result);
              // A state of "Y" marks success, and phone holds the till number shown on screen.
              dbResponse = jObj.getString("state");
                phoneLabel = jObj.getString("phone");

            }catch(JSONException e){

                Log.e("JSONException", e.toString());
            }catch(ParseException e){

                Log.e("ParseException",e.toString());
            }
            catch(Exception e){
                Log.e("Exception", e.toString());
            }
            return dbResponse;
        }


        @Override
        protected void onPostExecute(String dbResponse) {

            // On "Y" the line reads "3. Enter Till Number: " followed by the number; any other
            // value, including "" after a failed request, shows a toast instead.
            if(dbResponse.equals("Y")){
                Log.i("Success", "Record retrieved"+ phoneLabel);

               phone.setText(phoneString + phoneLabel);
            } else{

                Log.e("Db error", "Error from db");
                Toast.makeText(getApplicationContext(), "Till Number Not Loaded", Toast.LENGTH_LONG).show();

            }

        }

    }

    class SubmitDetails extends AsyncTask<Void, Void, String>{
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {

            // Shown on the UI thread before the request starts, and dismissed in onPostExecute on
            // both success and failure.
            pDialog = new ProgressDialog(MpesaInstructions.this);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void ... params) {

            // The three values are sent as an url-encoded form body: duration, phone and code.
            ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

            values.add(new BasicNameValuePair("duration", String.valueOf(subsc_duration)));


            values.add(new BasicNameValuePair("phone", phone_Number));


            values.add(new BasicNameValuePair("code",confirmation_Code));
            // A failed request must not reread the till number's reply
            Result = null;
            dbResponse = "";

            try{

                client = new DefaultHttpClient();
                post = new HttpPost(remote_serverUrl_Submit);

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(values);
                post.setEntity(ent);

                response = client.execute(post);
                is = response.getEntity().getContent();
                data = new byte[256];
                sb = new StringBuffer();
                int len = 0;
                while (-1!=(len=is.read(data)))
                {
                    sb.append(new String(data,0,len));
                }
                is.close();
                Result = sb.toString();

            }catch(Exception e){
                Log.e("Error in Executing", e.toString());
            }finally{
                client.getConnectionManager().shutdown();
            }
            try{

                Log.i("Retrieved Values",Result);
                jObj = new JSONObject(Result);
                // The "message" field carries the outcome, with "Y" meaning the details were
                // saved.
                dbResponse = jObj.getString("message");



            }catch(JSONException e){

                Log.e("JSONException", e.toString());
            }catch(ParseException e){

                Log.e("ParseException",e.toString());
            }
            catch(Exception e){
                Log.e("Exception", e.toString());
            }
            return dbResponse;
        }


        @Override
        protected void onPostExecute(String dbResponse) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }

            // On success the progress dialog closes and a confirmation dialog opens whose ok
            // button finishes this activity.
            if(dbResponse.equals("Y")){
                Log.i("Success", "Record Saved Successfully");
                pDialog.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(MpesaInstructions.this).create();
                alertDialog.setTitle("Done!");
                alertDialog.setMessage("Your subscription is Successful. Your business will be listed within 24 hours");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"ok",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialogInterface, int i) {

                        finish();
                    }
                });

                alertDialog.show();

            } else{

                // On any other reply the progress dialog is closed and the failure only logged;
                // the screen stays open, so the user can submit again.
                pDialog.dismiss();
                Log.e("Db error", "Error from db");

            }

        }

    }

}
