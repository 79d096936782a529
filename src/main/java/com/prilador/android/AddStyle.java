/*
 * Activity screen where a user enters a hair style record and posts it to a server as a
 * URL-encoded form, with or without a photo picked from the gallery. On creation it checks
 * connectivity and, if online, starts two background tasks. These fetch the gender and style-type
 * lists as JSON, build parallel lists and arrays, and fill two spinners. The spinners' selection
 * listeners copy the chosen ids into genderId and typeId. Save copies the text fields into fields
 * and requires a name and a description. It then starts PostWithImage when the photo path label
 * holds text and PostWithoutImage otherwise. Both post tasks read a "response" code from the JSON
 * reply; "Y" shows a thank-you dialog and clears the form.
 */
package com.prilador.android;

import adapter.Gender;
import adapter.NetworkStatus;
import adapter.StyleType;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class AddStyle extends AppCompatActivity {


    Spinner genderSpinner;
    Spinner typeSpinner;
    EditText name, desc, technique, care, comment;
    Button  save, cancel, home, browse, back;
    ImageView imagev1;
    /**
     * Request code passed to startActivityForResult by loadImagefromGallery and matched again in
     * onActivityResult to recognise the gallery reply.
     */
    private static int RESULT_LOAD_IMG = 1;
    /**
     * Filesystem path read from the MediaStore DATA column of the picked image; it is copied into
     * imagePath and shown in photoUrl.
     */
    public String imgDecodableString;
    private String selectedImagePath;
    EditText origin, material, stylist;
    TextView photoUrl;
    boolean isInternetPresent;
    NetworkStatus networkStatus;


    /**
     * Network and reply state below is held in activity fields rather than locals, so every
     * background task in this class reads and writes the same buffer, streams, clients, result and
     * data array.
     */
    StringBuffer buffer;
    /**
     * status comes from the gender reply's "success" key and typeStatus from the type reply's;
     * only a value of 1 lets the matching list be filled.
     */
    int status,typeStatus;
    /**
     * result holds the raw reply text, imageFile the Base64 text of the scaled JPEG, and
     * DbResponse the "response" string that the post tasks return.
     */
    String result,imageFile,imagePath,DbResponse;
    InputStream inputStream,tinputStream;
    HttpPost httpPost;
    HttpClient httpClient;
    HttpResponse httpResponse;
    JSONObject jobject;
    byte[] data;
    HttpClient thttpClient;

    /**
     * Each endpoint has a local and a remote constant; the tasks in this class build their
     * HttpPost from the remote ones.
     */
    private static final String local_loadgender = "http://192.168.0.27/api/LoadGender.php";
    private static final String remote_loadgender = "http://styleserver.example/api/LoadGender.php";
    private static final String local_styleWithout_Image = "http://192.168.0.27/api/style_without_image.php";
    private static final String remote_styleWithout_Image = "http://styleserver.example/api/style_without_image.php";
    private static final String local_styleWith_Image = "http://192.168.0.27/api/style_with_image.php";
    private static final String remote_styleWith_Image = "http://styleserver.example/api/style_with_image.php";


    private static final String local_loadtype = "http://192.168.0.27/api/LoadType.php";
    private static final String remote_loadtype = "http://styleserver.example/api/LoadType.php";

    public static final int SELECT_PICTURE = 1;

    /**
     * genderList collects parsed entries in reply order; genderItems is an array copy in the same
     * order, so a spinner position indexes it directly.
     */
    private ArrayList<Gender> genderList;
    Gender[] genderItems;

    /**
     * Same pairing as the gender list: typeList in reply order, typeItems as a parallel array
     * indexed by spinner position.
     */
    private ArrayList<StyleType> typeList;
    StyleType[] typeItems;



    /**
     * genderId and typeId stay 0 until a spinner reports a selection; they are sent as the
     * "gender" and "type" form fields.
     */
    public int genderId=0;
    public int typeId=0;

    JSONArray genderNames=null;
    JSONArray typeNames=null;

    /**
     * Snapshot of the form text taken when Save is pressed; the post tasks read these values on
     * their background thread instead of touching the EditText views.
     */
    private String styleName,styleDesc,styleComment,addedBy,styleMat,styleOrigin,styleCare,styleTech;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_style);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add a new hair style");

        // Both lists must exist before the fetch tasks start, because doInBackground appends to
        // them.
        genderList=new ArrayList<>();
        typeList=new ArrayList<>();

        genderSpinner=findViewById(R.id.gender);
        typeSpinner=findViewById(R.id.sptype);
        name = findViewById(R.id.edName);
        comment = findViewById(R.id.edComment);
        desc = findViewById(R.id.eddesc);
        stylist = findViewById(R.id.edstylist);

        photoUrl = findViewById(R.id.edphotourl);
        origin = findViewById(R.id.edorigin);
        material = findViewById(R.id.edmaterial);
        technique = findViewById(R.id.edtechn);
        care = findViewById(R.id.edcare);
        home = findViewById(R.id.home);
        save = findViewById(R.id.btnSave);
        cancel = findViewById(R.id.btnCancel);
        browse=findViewById(R.id.btnbrowse);
        //internet connection detector

        networkStatus=new NetworkStatus(getApplicationContext());
        // Connectivity is checked only once here; when offline, no fetch runs, the spinners get no
        // adapter and both ids stay 0.
        isInternetPresent=networkStatus.checkNetworkStatus();

        Log.i("populating spinner", "connecting...");
        if(isInternetPresent) {
            // The two fetches run as separate tasks; each one's onPostExecute fills its own
            // spinner on the main thread when it finishes.
            new GetGender().execute();
            new GetType().execute();
        }


        // Once an adapter with items is set, the spinner reports its initial selection at position
        // 0, so genderId takes the first entry's id without any touch from the user.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Here you get the current Gender that is selected by its position
                // Position comes from the adapter built in populateSpinner, and that adapter is in
                // the same order as genderItems.
                Gender g=genderItems[position];
                // For example, picking the second label gives position 1, and
                // genderItems[1].getId() becomes the gender id sent with the next save.
                genderId=g.getId();
                Log.d("Gender Called",String.valueOf(genderId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                // Here you get the current StyleType that is selected by its position
                // Position comes from the adapter built in populateTypeSpinner, and that adapter
                // is in the same order as typeItems.
                StyleType t = typeItems[position];
                typeId = t.getId();
                Log.d("Type Called", String.valueOf(typeId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Button clicklistener
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImagefromGallery();

            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are copied here, on the main thread, so the background post sees exactly
                // what was on screen at the moment Save was pressed.
                styleName=name.getText().toString();
                styleDesc=desc.getText().toString();
                styleComment=comment.getText().toString();
                addedBy=stylist.getText().toString();
                styleOrigin=origin.getText().toString();
                styleMat=material.getText().toString();
                styleCare=care.getText().toString();
                styleTech=technique.getText().toString();

                // Connectivity is read when Save is pressed; without it, Save does nothing.
                if(networkStatus.checkNetworkStatus()){
                    // Both checks run independently so that both fields can show an error at once;
                    // desc is checked last, so focus ends on desc when both are empty.
                    if(name.getText().toString().equals("") || desc.getText().toString().equals("")){
                        if(name.getText().toString().equals("")){
                            name.setError("Required");
                            name.requestFocus();
                        }
                        if(desc.getText().toString().equals("")){
                            desc.setError("Required");
                            desc.requestFocus();
                        }
                    }else{
                        // photoUrl is filled only by onActivityResult and emptied by clearFields,
                        // so an empty label means no photo has been chosen since the last clear.
                        if(photoUrl.getText().toString().equals("")){
                            new PostWithoutImage().execute();
                        }else{
                            if(photoUrl.getText().toString()!= null && !photoUrl.getText().toString().isEmpty()){
                                // The path is handed to the task as its only varargs element.
                                new PostWithImage().execute(photoUrl.getText().toString());
                            }

                        }

                    }


                }

            }
        });

        // Button Cancel Click Event
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clearFields();
            }
        });

    }

    /**
     * Empties every input, including the photo path, so the next Save takes the no-image route
     * unless another photo is picked; both spinners return to their first entry.
     */
    private void clearFields() {
        name.setText("");
        photoUrl.setText("");
        desc.setText("");
        origin.setText("");
        material.setText("");
        technique.setText("");
        care.setText("");
        comment.setText("");
        stylist.setText("");
        genderSpinner.setSelection(0);
        typeSpinner.setSelection(0);
    }


    /**
     * Shown by either post task after a "Y" reply, just before the form is cleared.
     */
    public void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Style Added");
        alertDialog.setMessage("Thank you for adding a style.\nYour record will be moderated before appearing on the styles list");
        alertDialog.show();

    }
    /**
     * Labels follow typeList order, which is also typeItems order, so the spinner position chosen
     * by the user indexes typeItems in the listener. After a failed fetch the list is empty and
     * the adapter has no items.
     */
    private void populateTypeSpinner(){
        List<String> labels=new ArrayList<String>();
        for (int i=0;i<typeList.size();i++) {
            labels.add(typeList.get(i).getName());
        }
        ArrayAdapter<String> typeAdapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,labels);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
    }

    /**
     * Same construction as populateTypeSpinner, using genderList; label order matches genderItems,
     * which the gender listener indexes by position.
     */
    private void populateSpinner(){
        List<String> labels = new ArrayList<String>();

        for (int i=0;i<genderList.size();i++) {
            labels.add(genderList.get(i).getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,labels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(spinnerAdapter);
    }


    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        Log.d("Item selected","On Item Selected");
    }
    public void onNothingSelected(AdapterView<?> arg0) {}

    //photo url
    public void loadImagefromGallery() {

        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult( galleryIntent, RESULT_LOAD_IMG );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception while resolving the picked item shows the "Something went wrong" toast and
        // leaves photoUrl unchanged.
        try {
            Context context = getApplicationContext();
            // When an Image is picked
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                // Get the Image from data

                Uri selectedImage = data.getData();
                // The DATA column yields a file path, which PostWithImage later decodes with
                // BitmapFactory.decodeFile.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // Get the cursor
                Cursor cursor = getApplicationContext().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                // If the column is absent, getColumnIndex returns -1 and getString throws; the
                // outer catch then shows the generic toast.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgDecodableString = cursor.getString(columnIndex);
                cursor.close();
                imagePath=imgDecodableString;
                photoUrl.setText(imagePath);
            }else{
                // Reached when the user cancels the picker, when the request code differs, or when
                // no intent data came back.
                Toast.makeText(getApplicationContext(), "Image not selected", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }
    }
    /*
    end photo url
     */

    private class GetType extends AsyncTask<Void,Void,Void>{
        /**
         * Stays null when the download or the parse fails; doInBackground checks it before reading
         * the type array.
         */
        JSONObject typejObject;
////////////////////// start GetType load Data from Web.. /////////////////////////////////
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A new client is made for each run, and the finally block shuts down its
                // connection manager whether or not the request succeeded.
                thttpClient = new DefaultHttpClient();
                httpPost = new HttpPost(remote_loadtype);
                httpResponse = thttpClient.execute(httpPost);
                tinputStream = httpResponse.getEntity().getContent();
                data = new byte[256];
                int len = 0;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The loop reads in 256-byte chunks until read returns -1 at end of stream. The
                // text is decoded whole, so no character is split between two chunks.
                while (-1 != (len = tinputStream.read(data))) {
                    bytes.write(data, 0, len);
                }
                tinputStream.close();
                result = bytes.toString("UTF-8");
            } catch (Exception e) {
                Log.e("HTTP EXception", e.toString());
            } finally {
                thttpClient.getConnectionManager().shutdown();
            }

            try {
                // If the download failed, result may be null, so result.toString() throws; the
                // last catch logs it and typejObject stays null.
                Log.i("Response Value", result.toString());
                typejObject = new JSONObject(result);
                typeStatus = typejObject.getInt("success");
            } catch (JSONException e) {
                Log.e("Type JSON EXCEPTION", e.toString());

            } catch (ParseException e1) {
                Log.e("Type Parse Exception\t", e1.toString());
            } catch (Exception e2) {
                Log.e("Type EXception", e2.toString());
            }

            // Nothing could be read: the list stays empty
            if (typejObject == null) {
                return null;
            }
            try {

                // getJSONArray throws JSONException when the "type" key is missing, and typeList
                // is then left empty.
                typeNames = typejObject.getJSONArray("type");
                if (typeStatus == 1) {
                    for (int i = 0; i < typeNames.length(); i++) {
                        JSONObject typeObject = (JSONObject) typeNames.get(i);
                        // Each element needs both "typeid" and "name". An element missing either
                        // throws, which stops the loop: earlier entries stay in typeList, but
                        // typeItems is not built.
                        StyleType stype = new StyleType(typeObject.getInt("typeid"), typeObject.getString("name"));
                        typeList.add(stype);
                    }

                    // typeItems is sized to the whole list, so with three parsed entries it holds
                    // indexes 0 to 2, matching the three spinner labels.
                    typeItems = new StyleType[typeList.size()];

                    for (int k = 0; k < typeList.size(); k++) {
                        typeItems[k] = new StyleType(typeList.get(k).getId(), typeList.get(k).getName());
                    }
                }

            } catch (JSONException je) {
                Log.i("Type11 JSONException", je.toString());
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // This runs on the main thread even when the fetch failed, so the spinner then gets an
            // empty adapter.
            populateTypeSpinner();
        }

    }

    private class GetGender extends AsyncTask<Void,Void,Void>{
        /**
         * Stays null when the download or the parse fails; doInBackground checks it before reading
         * the gender array.
         */
        JSONObject jsonObject;
////////////////////// start Load Data from Web.. /////////////////////////////////
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(remote_loadgender);
                httpResponse = httpClient.execute(httpPost);
                inputStream = httpResponse.getEntity().getContent();
                data = new byte[256];
                int len = 0;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The loop reads 256-byte chunks until -1 signals end of stream; the text is
                // decoded whole.
                while (-1 != (len = inputStream.read(data))) {
                    bytes.write(data, 0, len);
                }
                inputStream.close();
                result = bytes.toString("UTF-8");
            } catch (Exception e) {
                Log.e("Http Exception", e.getMessage());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            try {
                Log.i("Response Value", result.toString());
                // As in GetType, a null result throws inside this block and is logged by the last
                // catch, leaving jsonObject null.
                jsonObject = new JSONObject(result);
                status = jsonObject.getInt("success");
            } catch (JSONException e) {
                Log.e("Gender JSON Exception", e.toString());

            } catch (ParseException e1) {
                Log.e("Gender Parse Exception", e1.toString());
            } catch (Exception e2) {
                Log.e("Gender Exception", e2.toString());
            }


            // Nothing could be read: the list stays empty
            if (jsonObject == null) {
                return null;
            }
            try {

                // Gender entries use the keys "id" and "name", whereas type entries use "typeid".
                genderNames=jsonObject.getJSONArray("gender");
                if (status == 1) {

                    // Each element is parsed in reply order; a malformed element throws and stops
                    // the loop, and genderItems is then not built.
                    for(int i=0;i<genderNames.length();i++){
                        JSONObject genderObject=(JSONObject)genderNames.get(i);
                        Gender gen=new Gender(genderObject.getInt("id"),genderObject.getString("name"));
                        genderList.add(gen);
                    }

                    genderItems = new Gender[genderList.size()];

                    for (int j = 0; j < genderItems.length; j++) {
                        genderItems[j] = new Gender(genderList.get(j).getId(),genderList.get(j).getName());
                    }
                }else{
                    // A "success" value other than 1 leaves genderList empty, so the spinner gets
                    // no labels.
                    Log.e("Query Not Successful","Error during Retrieval");
                }

            } catch (JSONException je) {
                Log.e("JSONEXCEPTION", je.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // Fills the gender spinner on the main thread; this happens even after a failure,
            // giving an empty adapter.
            populateSpinner();
        }

    }
    ////////////////////// End fetch data from web //////////////////////////////////////////
    ////////////////////////// Start postwithimage  //////////////////////////////////////////
    public class PostWithImage extends AsyncTask<String, Void , String> {
        /**
         * Not cancelable, so the user must wait until onPostExecute dismisses it.
         */
        ProgressDialog piDialog;

        @Override
        protected void onPreExecute() {
            piDialog = new ProgressDialog(AddStyle.this);
            piDialog.setMessage("Saving Please Wait....");
            piDialog.setCancelable(false);
            piDialog.show();
        }


        @Override
        protected  String doInBackground(String... sdpath) {
            // A failed request must not reread the reply of an earlier save
            result = null;
            DbResponse = null;

            // Save passes a single path, so the loop normally runs once; with several paths, each
            // is posted separately and DbResponse keeps the last reply.
            for (String path:sdpath) {

                Bitmap bitmapOrg = BitmapFactory.decodeFile(path);
                // The picked file can't be read as an image: nothing is sent
                if (bitmapOrg == null) {
                    continue;
                }

                // If decoding fails, DbResponse stays null and onPostExecute shows the "Unknown
                // Error From PHP" toast.
                ByteArrayOutputStream bao = new ByteArrayOutputStream();

                //Resize the image
                double width = bitmapOrg.getWidth();
                double height = bitmapOrg.getHeight();
                // Dividing the int 400 by the double width gives a floating ratio. An 800 by 600
                // photo gives ratio 0.5 and a new height of 300; a 200 by 100 photo gives ratio 2
                // and is scaled up to 400 by 200.
                double ratio = 400/width; // 400 is the new width
                int newheight = (int)(ratio*height);
                System.out.println("------widht"+width);
                System.out.println("------height"+height);

                // The final argument turns on filtering for the scaled pixels; the aspect ratio is
                // kept because only the height is derived.
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, 400, newheight, true);
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 95, bao); //converting Bitmap to JPEG bytes at quality 95
                byte[] ba = bao.toByteArray(); //placing bitmap to the byte array
                // Base64.DEFAULT wraps lines every 76 characters. The text is
                // about 4/3 the size of the JPEG bytes, so a 30,000-byte image becomes about
                // 40,000 characters plus line breaks.
                imageFile = Base64.encodeToString(ba, Base64.DEFAULT);// placing the byte array into a variable
                try {
                    httpClient=new DefaultHttpClient();
                    httpPost = new HttpPost(remote_styleWith_Image);
                    List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                    // These are the same form keys as PostWithoutImage, plus "img" carrying the
                    // Base64 text.
                    nvp.add(new BasicNameValuePair("nam",styleName));
                    nvp.add(new BasicNameValuePair("img",imageFile));
                    nvp.add(new BasicNameValuePair("desc", styleDesc));
                    nvp.add(new BasicNameValuePair("commnt",styleComment));
                    nvp.add(new BasicNameValuePair("stylst",addedBy));
                    nvp.add(new BasicNameValuePair("gender",String.valueOf(genderId)));
                    nvp.add(new BasicNameValuePair("type",String.valueOf(typeId)));
                    nvp.add(new BasicNameValuePair("origin",styleOrigin));
                    nvp.add(new BasicNameValuePair("material", styleMat));
                    nvp.add(new BasicNameValuePair("care", styleCare));
                    nvp.add(new BasicNameValuePair("technique", styleTech));

                    // The entity is URL-encoded as UTF-8, so non-ASCII text in the fields reaches
                    // the server percent-encoded.
                    httpPost.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));

                    httpResponse = httpClient.execute(httpPost);
                    inputStream = httpResponse.getEntity().getContent();
                    data = new byte[256];
                    buffer = new StringBuffer();
                    int len = 0;
                    // Reads the reply in 256-byte chunks until read returns -1, turning each chunk
                    // into a String as it arrives.
                    while (-1 != (len = inputStream.read(data)) ) {
                        buffer.append(new String(data, 0, len));

                    }
                    inputStream.close();

                    result=buffer.toString();
                }
                catch(Exception e){
                    Log.e("Error in HttpBlock", e.toString());
                }
                finally {
                    // The connection manager is shut down even when the request threw.
                    httpClient.getConnectionManager().shutdown();
                }

                try{
                    // A null or non-JSON result throws here; DbResponse then stays null and the
                    // generic error toast follows.
                    JSONObject jobj = new JSONObject(result);
                    DbResponse = jobj.getString("response");
                }
                catch(JSONException jex) {
                    Log.e("JSONException", jex.toString());
                }
                catch(ParseException e1){

                }catch (Exception f){
                }
            }

            // Returns null when no path decoded, the request failed, or the reply lacked a
            // "response" string.
            return DbResponse;
        }

        @Override
        protected void onPostExecute(String dbresponse) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }
            piDialog.dismiss();
            // "Y" counts as a stored record: the thank-you dialog is shown and the form is
            // cleared. "N" shows an error toast, and any other value, null included, shows the
            // unknown-error toast.
            if("Y".equals(dbresponse)){
                showDialog();
                clearFields();
            }else if("N".equals(dbresponse)){
                Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();

            }else {
                Toast.makeText(getApplicationContext(), "Unknown Error From PHP", Toast.LENGTH_LONG).show();
            }
        }
        ///// End Of POST with image////////////////////////
    }
    //////////////////////// Start POST Without Image /////////////////
    public class PostWithoutImage extends AsyncTask<Void, Void , String> {
        /**
         * Cancelable, unlike the image task's dialog: the back key can hide it, but the request
         * keeps running and its result is still shown.
         */
        ProgressDialog pwiDialog;
        @Override
        protected void onPreExecute() {
            pwiDialog = new ProgressDialog(AddStyle.this);
            pwiDialog.setMessage("Saving Please Wait....");
            pwiDialog.setCancelable(true);
            pwiDialog.show();
        }
        @Override
        protected  String doInBackground(Void... params) {
            // A failed request must not reread the reply of an earlier save
            result = null;
            DbResponse = null;
            try {
                // The same form as PostWithImage, minus the "img" field, is posted to the no-image
                // endpoint.
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(remote_styleWithout_Image);
                List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                nvp.add(new BasicNameValuePair("nam", styleName));
                nvp.add(new BasicNameValuePair("desc",styleDesc));
                nvp.add(new BasicNameValuePair("commnt", styleComment));
                nvp.add(new BasicNameValuePair("stylst",addedBy));
                nvp.add(new BasicNameValuePair("gender",String.valueOf(genderId)));
                nvp.add(new BasicNameValuePair("type",String.valueOf(typeId)));
                nvp.add(new BasicNameValuePair("origin", styleOrigin));
                nvp.add(new BasicNameValuePair("material", styleMat));
                nvp.add(new BasicNameValuePair("care", styleCare));
                nvp.add(new BasicNameValuePair("technique", styleTech));

                httpPost.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
                httpResponse = httpClient.execute(httpPost);
                inputStream = httpResponse.getEntity().getContent();
                data = new byte[256];
                buffer = new StringBuffer();
                int len = 0;
                // Chunked read until -1 at end of stream; each 256-byte chunk is appended as a
                // String.
                while (-1 != (len = inputStream.read(data))) {
                    buffer.append(new String(data, 0, len));
                }
                inputStream.close();
                result = buffer.toString();
            }
            catch (Exception ex){
                Log.e("Error", ex.toString());
            }
            finally {
                // The connection manager is released even after an exception.
                httpClient.getConnectionManager().shutdown();
            }
            try{

                // A null result from a failed request throws here; DbResponse stays null and the
                // "Unknown Error" toast is shown.
                JSONObject jobj = new JSONObject(result);
                DbResponse = jobj.getString("response");

            }
            catch(JSONException jex) {
                Log.e("JSONException", jex.toString());
            }
            catch(ParseException e1){

            }catch (Exception f){
            }

            return DbResponse;
        }

        @Override
        protected void onPostExecute(String dbresponse) {
            // The screen was closed or rotated meanwhile: its dialog is gone
            if (isDestroyed()) {
                return;
            }
            pwiDialog.dismiss();

            // Same outcome rules as PostWithImage: "Y" shows the dialog and clears the form, "N"
            // shows an error toast, and anything else shows an unknown-error toast.
            if("Y".equals(dbresponse)){
                showDialog();
                clearFields();
            }else if("N".equals(dbresponse)){
                Toast.makeText(getApplicationContext(), "Error occured", Toast.LENGTH_LONG).show();

            }else{
                Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_LONG).show();

            }
        }

    }
    /////////////////// END POST Without image ///////////////////////////////
}
