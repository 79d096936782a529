/*
 * Asks a server whether the signed-in user is a member. retrieveMembershipStatus reads the email
 * from SessionManagement, shows it in a toast and, when NetworkStatus reports a connection, starts
 * RetrieveMembershipInformation; it then returns the MEMBERSHIP_STATUS field as it stands at that
 * moment. The task posts the email as the form field emailid, reads the reply into Result, parses
 * it as JSON and keeps the value of key ok in DbResponse. onPostExecute runs on the UI thread and
 * maps that code to MEMBERSHIP_STATUS and log messages. The outer fields are shared state: the
 * background step writes them and the later steps read them.
 */
package adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class CheckUserMembership extends AppCompatActivity{
        private static final String TAG_OK ="ok";
        String email;
        String Result;
        StringBuffer sb;
        byte[] data;
        InputStream is;
        JSONObject style;
        SessionManagement sessionManagement;
        HashMap<String,String>username;
        NetworkStatus networkStatus;
        boolean isInternetPresent;
        HttpClient client;
        HttpPost post;
        HttpResponse response;
        private static final String local_membershipInfo = "http://192.168.0.27/check_membership.php";

        String DbResponse;
        JSONObject memInfo;
        /**
         * Starts false and is set true only when onPostExecute sees code Y; no code in this class
         * sets it back to false.
         */
        public boolean MEMBERSHIP_STATUS=false;

    public boolean retrieveMembershipStatus(){
        sessionManagement = new SessionManagement(this);
        username=sessionManagement.getUserDetails();
        email = username.get("email");

       Toast.makeText(getApplicationContext(),"Usrname or Email: "+email,Toast.LENGTH_SHORT).show();

        networkStatus = new NetworkStatus(this);
        isInternetPresent = networkStatus.checkNetworkStatus();
        // Without a connection no request is made, so the method returns whatever value the field
        // already holds.
        if (isInternetPresent) {
            new RetrieveMembershipInformation().execute();
        }
            return MEMBERSHIP_STATUS;
    }



        /**
         * The Bitmap result type carries nothing: doInBackground returns null and onPostExecute
         * works from the DbResponse field instead.
         */
        public class RetrieveMembershipInformation extends AsyncTask<String,Void,Bitmap> {
       /* Note: Initial (Custom) Information Action is performed by the builtin method: onPreExecute()
          Note: Central (Custom) Information Action is performed by the builtin method: doInBackground()
          Note: Final (Custom) Information Action is performed by the builtin method: onPostExecute() */

            //-----------------------------
            //INITIAL (Custom) INFORMATION ACTION
            //-----------------------------
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            //-----------------------------
            //CENTRAL (Custom) INFORMATION ACTION
            //-----------------------------

            @Override
            protected Bitmap doInBackground(String... urls) {

                try {
                    Log.i("username", email);

                    client = new DefaultHttpClient();

                    post = new HttpPost(local_membershipInfo);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("emailid", email));

                    post.setEntity(new UrlEncodedFormEntity(params));
                    response = client.execute(post);

                    is = response.getEntity().getContent();
                    // Reads the body in 256-byte chunks, and read returning -1 ends the loop; each
                    // chunk is decoded to a String separately with the platform charset.
                    data = new byte[256];
                    sb = new StringBuffer();
                    int len = 0;
                    while (-1 != (len = is.read(data))) {
                        sb.append(new String(data, 0, len));
                    }
                    is.close();
                    Result = sb.toString();
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                // Parsing has its own try block, so a failure here is logged and leaves DbResponse
                // unchanged.
                try {
                    String jsonString = Result; //retrieve our API-String
                    Log.i("jsonString", jsonString);
                    memInfo = new JSONObject(jsonString); // enables us to now access any part of the response from our API
                    // Only the ok key is read; for a body such as {"ok":"Y"}, DbResponse becomes
                    // "Y".
                    DbResponse = memInfo.getString(TAG_OK); // retrieve the value of key: ok

                } catch (JSONException e) {
                    Log.e("JSON EXCEPTION", e.toString());
                } catch (ParseException e) {
                    Log.e("Parse Exception", e.toString());
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }

                return null;
            }


            //-----------------------------
            //FINAL (Custom) INFORMATION ACTION
            //-----------------------------

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(Bitmap result) {

                // If DbResponse is still null, equals throws and the catch below logs it, so the
                // status stays as it was.
                try {
                    // The codes Y, N, M and Q are checked in turn; only Y changes state, and the
                    // others, like any unknown value, are only logged.
                    if (DbResponse.equals("Y")) {
                        MEMBERSHIP_STATUS=true;
                        Log.i("Record Found", "You are a member");
                    } else if (DbResponse.equals("N")) {
                        Log.d("No Record", "You are Not a member");
                    } else if (DbResponse.equals("M")) {
                        Log.d("No Record", "The Record Not Exist");
                    } else if (DbResponse.equals("Q")) {
                        Log.d("Query Not Executed", "Query Not Executed");
                    } else {
                        Log.d("Unknown ", "Unknown Error");
                    }
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString());


                }
            }
        }
    }
