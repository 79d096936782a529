package com.prilador.android;

import adapter.NetworkStatus;
import adapter.ValidateEmail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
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

public class SignUp extends AppCompatActivity {

    private static final String remote_signUpWithImage = "https://signup.example/app/signup_with_image.php";
    private static final String remote_signUpWithoutImage = "https://signup.example/app/signup_without_image.php";


    private static String local_signUpWithoutImage = "http://192.168.0.27/app/signup_without_image.php";
    private static String local_signUpWithImage = "http://192.168.0.27/app/signup_with_image.php";




    private static int RESULT_LOAD_IMG = 1;
    boolean isInternetPresent;
    NetworkStatus networkStatus;
    Button  btnhome, btnsignin;
    String imagePath,valid_email;
    public String imgDecodableString;

    /*Elements in the layout*/
    EditText fname, lname, psswd, cpsswd, email, phone;
    TextView photo;

    Button save, cancel;
    Button browse;
    /*Variables to Store Form Values*/
    public String firstName;
    public String lastName;
    public String txtPassword;
    public String profilePhoto;
    public String phoneNumber;
    public String emailAdress;
    public String txtConfPsswd;

    EditText[] fileds = {fname, lname, psswd, cpsswd, email, phone};
    HttpClient httpClient;
    HttpPost httpPost;
    HttpResponse httpResponse;
    InputStream inputStream;
    String result, DbResponse = "";
    byte[] data;
    StringBuffer bufer;

    private ProgressDialog pDialog;
    private Uri currImageURI = null;


    private int serverResponseCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_up);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /*Show Back Arrow on the Action BAR*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign up to create an account");

        /*declare form fields*/
        fname = findViewById(R.id.edfname);
        lname = findViewById(R.id.edlastname);
        psswd = findViewById(R.id.edpass);
        cpsswd = findViewById(R.id.edcpass);
        email = findViewById(R.id.edEmail);
        phone = findViewById(R.id.edPhone);
        photo = findViewById(R.id.edphotourl);


        /*Initialize the Form Buttons*/
        save = findViewById(R.id.btnSaveAll);
        cancel = findViewById(R.id.btnCancel);
        browse = findViewById(R.id.btnbrowse);


        /*Form Buttons Click Events*/

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                networkStatus = new NetworkStatus(getApplicationContext());
                isInternetPresent = networkStatus.checkNetworkStatus();
                if (isInternetPresent) {

                    /*check if within the fields there is been null values passed by the user*/
                    boolean status = checkNullFields();
                    if (status) {

                        String pssword = psswd.getText().toString();
                        boolean Pass = checkPasswords(pssword);  //check if passwords match
                        if(Pass && ValidateEmail.isValidEmail(email)) {

                            // Execute any Kind of Post when user is registering
                            // Post it with Image or Without Image thats all

                            HttpUploader uploader = new HttpUploader();
                            if(!photo.getText().toString().equals("")){
                                uploader.execute(photo.getText().toString());
                                Log.d("Path:",photo.getText().toString());
                            }else if(photo.getText().toString().equals("")) {
                               new SignUp.PostWithoutImage().execute();
                           }

                        }

                    }

                } else {
                    //If There is No Network
                    Intent myIntent = new Intent(getApplicationContext(), InternetSettings.class);
                    //Pass the Posting Java class as Parameter
                    myIntent.putExtra("origin", "SignUp");
                    startActivity(myIntent);

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });

        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadImageFromGallery();
            }
        });


    }

    private void clearFields() {
        fname.setText("");
        lname.setText("");
        email.setText("");

        phone.setText("");
        psswd.setText("");
        cpsswd.setText("");
        photo.setText("");

    }
    public void loadImageFromGallery() {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When an Image is picked
        super.onActivityResult(requestCode, resultCode, data);
        try{
        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
                && null != data) {
            // Get the Image from data
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Get the cursor
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
            imagePath = imgDecodableString;
            photo.setText(imagePath);
        } else {
            Toast.makeText(getApplicationContext(),
                "Please select an Image from gallery", Toast.LENGTH_LONG).show();
        }
        }catch (Exception e)
        {Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }




    /*Method to check the number length of password and if its confirmed using the confirm password box*/
    private boolean checkPasswords(String p) {
        String cpssword = cpsswd.getText().toString();

        if (p.length() < 6) {
            psswd.setError("Password should be at least 6 characters");

        } else if (!p.equals(cpssword)) {
            psswd.setError("Passwords Do Not Match");
            psswd.requestFocus(); //Make the focus to the used input box

        } else {
            return true;
        }

        return false;

    }


    /*Method to Check if the values inserted in the input fields by the users are not null*/
    private boolean checkNullFields() {
        /*assigning the values supplied within the layout*/
        firstName = fname.getText().toString();
        lastName = lname.getText().toString();
        txtPassword = psswd.getText().toString();
        txtConfPsswd = cpsswd.getText().toString();
        emailAdress = email.getText().toString();
        profilePhoto = photo.getText().toString();
        phoneNumber = phone.getText().toString();


        /*return true or false depending on if the user has supplyed necessary fields*/

        if (firstName.equals("") || lastName.equals("") || txtPassword.equals("") || txtConfPsswd.equals("") || emailAdress.equals("")) {


            if (firstName.equals("")) {
                fname.setError("Required");
                fname.requestFocus();
            }

            if (lastName.equals("")) {
                lname.setError("Required");
                lname.requestFocus();
            }

            if (psswd.getText().toString().length() == 0) {
                psswd.setError("Required");
                psswd.requestFocus();
            }

            if (cpsswd.getText().toString().length() == 0) {
                cpsswd.setError("Required");
                cpsswd.requestFocus();
            }

            if (email.getText().toString().length() == 0) {
                email.setError("Required");
            }

            return false;
        } else
            return true;

    }


    /**
     * Async task class to get json by making HTTP call
     * */

    public class HttpUploader extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(SignUp.this);
            pDialog.setMessage("Saving. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }



        @Override
        protected String doInBackground(String... path)  {

            String outPut = null;
            // A failed request must not reread the reply of an earlier attempt
            result = null;

            for (String sdPath : path) {
                Bitmap bitmapOrg = BitmapFactory.decodeFile(sdPath);
                // The picked file can't be read as an image: nothing is sent
                if (bitmapOrg == null) {
                    continue;
                }

                ByteArrayOutputStream bao = new ByteArrayOutputStream();

                //Resize the Bitmap to a fixed Width or Height
                double width1 = bitmapOrg.getWidth(); //get the width of bitmap
                double height1 = bitmapOrg.getHeight(); //get the height of bitmap
                double ratio = 400 / width1; //scale factor for a width of 400
                int newheight = (int) (ratio * height1); // set image height in respect to image ratio
                System.out.println("------widht" + width1);
                System.out.println("------height" + height1);
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, 400, newheight, true);

                 /*Compress the image using JPEG*/
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 95, bao);

                //Convert the Bitmap to Binary Array
                byte[] ba = bao.toByteArray();

                /*Encode the binary array to a string*/
                String encodedImage = Base64.encodeToString(ba, Base64.DEFAULT);

                System.out.println("Uploading image now--------");

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("image", encodedImage));
                params.add(new BasicNameValuePair("fName", firstName));
                params.add(new BasicNameValuePair("lName", lastName));
                params.add(new BasicNameValuePair("pss", txtPassword));
                params.add(new BasicNameValuePair("Email", emailAdress));
                params.add(new BasicNameValuePair("phone", phoneNumber));



                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpPost httppost = new HttpPost(remote_signUpWithImage);
                    httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                    HttpResponse httpresponse = httpclient.execute(httppost);
                    inputStream = httpresponse.getEntity().getContent();

                    data = new byte[256];
                    bufer = new StringBuffer();
                    int rread = 0;

                    while ((rread = inputStream.read(data)) != -1) {
                        bufer.append(new String(data, 0, rread));
                    }
                    inputStream.close();

                    result = bufer.toString();

                } catch (Exception e) {

                    Log.e("Exception", e.toString());

                } finally {
                    httpclient.getConnectionManager().shutdown();
                }

                Log.i("Json resp", "Retrieving json response");

                try {
                    Log.i("JSON RESPONSE", "Retrieving JSON DATA");
                    //getting the json formated data stored in the string result
                    JSONObject jObject = new JSONObject(result);

                    DbResponse = jObject.getString("response");





                    outPut = DbResponse;
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                } catch (ParseException e) {
                    Log.e("ParseException", e.toString());
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }


                if (DbResponse.equals("Y")) {
                    //success on inserting the record
                    Log.i("Success", "Record inserted Successfully");
                } else if (DbResponse.equals("N")) {
                    Log.e("INSERTION ERROR", "RECORD NOT INSERTED");
                } else if (DbResponse.equals("S")) {

                } else if (DbResponse.equals("F")) {

                }
            }

            return outPut;

            }


        @Override
        protected void onPostExecute(String dbresponse) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }

            pDialog.dismiss();
            // No response could be read, so it is reported as an unknown error
            if (dbresponse == null) {
                dbresponse = "";
            }
            if (dbresponse.equals("Y")) {
                //success on inserting the record
                //on success inserting the recod send a message to the user
                Toast.makeText(getApplicationContext(), "Your account has been created ", Toast.LENGTH_LONG).show();
                finish();
            } else if (dbresponse.equals("N")) {

                Toast.makeText(getApplicationContext(), "Registration Not Successful", Toast.LENGTH_LONG).show();

            } else if (dbresponse.equals("X")) {
                //send an email adress check not executed
                Toast.makeText(getApplicationContext(), "Check Not Executed", Toast.LENGTH_LONG).show();

            }else if(dbresponse.equals("E")){

                AlertDialog alertDialog = new AlertDialog.Builder(SignUp.this).create();
                alertDialog.setTitle("Email Exists");
                alertDialog.setMessage("A similar email address exist in the database. Please signUp with a different Email");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //just diplay the error and dont take any action
                    }
                });
                alertDialog.show();

            }else {
                //display unknown error
                Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_LONG).show();
                }

            }


    }

    private class PostWithoutImage extends AsyncTask<Void, Void, String> {
        ProgressDialog pd1 = new ProgressDialog(SignUp.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd1.setMessage("Saving Please Wait......");
            pd1.setCancelable(true);
            pd1.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            /*Storing values with respect to Key Value pair*/

            ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("fName", firstName));
            params1.add(new BasicNameValuePair("lName", lastName));
            params1.add(new BasicNameValuePair("pss", txtPassword));
            params1.add(new BasicNameValuePair("Email", emailAdress));
            params1.add(new BasicNameValuePair("phone", phoneNumber));
            // A failed request must not reread the reply of an earlier attempt
            result = null;
            DbResponse = "";

            HttpClient httpclient = new DefaultHttpClient();
            try {

                HttpPost httppost = new HttpPost(remote_signUpWithoutImage);
                httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));


                HttpResponse httpresponse = httpclient.execute(httppost);
                inputStream = httpresponse.getEntity().getContent();

                data = new byte[256];
                bufer = new StringBuffer();
                int rread = 0;

                while ((rread = inputStream.read(data)) != -1) {
                    bufer.append(new String(data, 0, rread));
                }
                inputStream.close();

                result = bufer.toString();

            } catch (Exception e) {

                Log.e("Exception", e.toString());

            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            Log.i("Json resp", "Retrieving json response");

            try {
                Log.i("JSON RESPONSE", "Retrieving JSON DATA");
                //getting the json formated data stored in the string result
                Log.i("JSON Data", result);

                JSONObject jObject = new JSONObject(result);

                DbResponse = jObject.getString("response");

                Log.i("DB RESPONSE", DbResponse);

            } catch (JSONException e) {
                Log.e("JSONException", e.toString());
            } catch (ParseException e) {
                Log.e("ParseException", e.toString());
            } catch (Exception e) {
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

            pd1.dismiss();

            if (dbresponse.equals("Y")) {
                //success on inserting the record
                Log.i("Success", "Record inserted Successfully");
                //on success inserting the recod send a message to the user
                Toast.makeText(getApplicationContext(), "SignUp Successful ", Toast.LENGTH_LONG).show();
                clearFields();
            } else if (dbresponse.equals("N")) {
                Log.e("INSERTION ERROR", "RECORD NOT INSERTED");
            } else if (dbresponse.equals("X")) {
                //send an email adress check not executed
                Toast.makeText(getApplicationContext(), "Check Not Executed", Toast.LENGTH_LONG).show();

            }else if(dbresponse.equals("E")){

                AlertDialog alertDialog = new AlertDialog.Builder(SignUp.this).create();
                alertDialog.setTitle("Email Exists");
                alertDialog.setMessage("A similar email address exist in the database. Please signUp with a different Email");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //just diplay the error and dont take any action
                    }
                });
                alertDialog.show();

            }else {
                //display unknown error
                Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_LONG).show();
            }

        }
    }
}
