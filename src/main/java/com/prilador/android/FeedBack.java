/*
 * Collects a sender email, subject and message and sends them to the server as feedback. On each
 * submit click checkBlanks validates the form and fills the txt fields, which PostFeedBack then
 * posts from a background thread. Only when the check passes is network status read: with a
 * connection the task runs, without one InternetSettings opens with origin "Feedback". The reply's
 * "response" value decides the outcome: "Y" clears the form, "N" only logs, and anything else
 * shows an error toast.
 */
package com.prilador.android;

import adapter.NetworkStatus;
import adapter.ValidateEmail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends AppCompatActivity {

    EditText from,message,subject;
    /**
     * Written by checkBlanks on the main thread and read by PostFeedBack, so checkBlanks must run
     * before each task starts.
     */
    public String txtSender,txtTitle,txtMessage;
    Button submit;
    boolean isInternetPresent;
    NetworkStatus networkStatus;
    public boolean validated;
    private static final String remote_server_url = "https://salonapp.example/stylesapp/process_feedback.php";
    private static final String local_server_url  ="http://192.168.0.27/salonapp/process_feedback.php";
    /**
     * toString drops the font markup, leaving the plain text "Required" as the error message.
     */
    public static String MSG_REQUIRED = Html.fromHtml("<font color ='black'>Required</font>").toString();
    public static String EMAIL_INVALID = Html.fromHtml("<font color ='black'>Invalid Email</font>").toString();
    InputStream inputStream;    //INPUTTING DATA FROM THE SERVER
    byte[] data;
    String result;
    StringBuffer bufer;
    /**
     * Starts empty and is reset on each run, so it is never null when onPostExecute compares it.
     */
    String DbResponse="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Give us some feedback");
        from =findViewById(R.id.edfrom);
        subject =findViewById(R.id.edsubject);
        message = findViewById(R.id.edmessage);
        submit = findViewById(R.id.btnsubmit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validated = checkBlanks();
                if (validated){
                    // Network status is checked again on every click, not once when the screen is
                    // created.
                    networkStatus = new NetworkStatus(getApplicationContext());
                    isInternetPresent = networkStatus.checkNetworkStatus();
                    if (isInternetPresent){
                        new PostFeedBack().execute();
                    }else {
                        Intent myIntent = new Intent(getApplicationContext(),InternetSettings.class);
                        myIntent.putExtra("origin","Feedback");
                        startActivity(myIntent);
                    }
                }
            }
        });
    }

    public void clearFields(){
        from.setText("");
        subject.setText("");
        message.setText("");
    }

    public boolean checkBlanks(){
        // Reset first, so any failed check returns false even after an earlier success.
        validated = false;
        txtSender = from.getText().toString();
        txtTitle = subject.getText().toString();
        txtMessage = message.getText().toString();

        // Each blank field gets its own error. With an empty subject and message both are flagged
        // and the sender is not, and the email check is skipped.
        if (txtSender.equals("")||txtMessage.equals("")||txtTitle.equals("")){
            if (txtSender.equals("")){
                from.setError(MSG_REQUIRED);
            }
            if (txtMessage.equals("")){
                message.setError(MSG_REQUIRED);
            }
            if (txtTitle.equals("")){
                subject.setError(MSG_REQUIRED);
            }
        }else {
            // The email check runs only once all three fields are filled, and its result alone
            // sets validated.
            if (ValidateEmail.isValidEmail(from)){
                validated = true;
            }
        }
        return validated;
    }


    private class PostFeedBack extends AsyncTask<Void,Void,String>{
        /**
         * Built when the task is constructed, which happens on the main thread in onClick.
         */
        ProgressDialog pdialog = new ProgressDialog(FeedBack.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setMessage("Processing...");
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("sender", txtSender));
            parameters.add(new BasicNameValuePair("title",txtTitle));
            parameters.add(new BasicNameValuePair("info",txtMessage));
            // A failed request must not reread the reply of an earlier submit
            result = null;
            DbResponse = "";

            HttpClient httpClient = new DefaultHttpClient();
            try{
                HttpPost httpPost = new HttpPost(remote_server_url);
                // The form fields are encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                inputStream = response.getEntity().getContent();
                data = new byte[256];
                bufer = new StringBuffer();
                int len = 0;
                // The body is read in 256-byte chunks until read returns -1 at the end of the
                // stream.
                while (-1 !=(len=inputStream.read(data))){
                    bufer.append(new String(data,0,len));
                }
                inputStream.close();
                result = bufer.toString();
            }catch (Exception e){
                Log.e("Exception", e.toString());
            }finally{
                // The connection manager is shut down whether or not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }

            // If the request threw, result is null, parsing fails, and DbResponse stays "".
            try{
                Log.i("JSON RESPONSE","Retrieving JSON DATA");
                JSONObject jObject=new JSONObject(result);
                // getString throws if "response" is missing, and DbResponse stays "".
                DbResponse = jObject.getString("response");
            }catch (JSONException e) {
                Log.e("JSONException", e.toString());
            } catch (ParseException e){
                Log.e("ParseException", e.toString());
            } catch(Exception e){
                Log.e("Exception", e.toString());
            }
            return DbResponse;
        }

        @Override
        protected void onPostExecute(String dbresponse) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }
            if (dbresponse.equals("Y")){
                Log.i("Success","Record inserted Successfully");
                Toast.makeText(getApplicationContext(),"Submitted",Toast.LENGTH_LONG).show();
                pdialog.dismiss();
                clearFields();
            }else if(dbresponse.equals("N")){
                pdialog.dismiss();
                Log.e("INSERTION ERROR","RECORD NOT INSERTED");
            }else {
                pdialog.dismiss();
                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_LONG).show();
            }
        }
    }
}
