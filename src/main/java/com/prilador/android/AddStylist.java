/*
 * Collects a stylist's details, a location and up to four gallery photos on one screen, then posts
 * them as form fields to a server. onCreate wires the controls. The two radio buttons switch
 * between a typed street and city and a device position from GPSTracker. The browse buttons send a
 * picked image to one photo slot through the shared imgv_global and tvglobal pair. Save runs a
 * network check, validateFields, an optional geocoding step and then postData, in that order;
 * validateFields fills the st_ fields that the request later reads, so it must run first. A server
 * reply of "1" clears the form and moves on to the next activity, while other replies only show a
 * message.
 */
package com.prilador.android;

import adapter.AppController;
import adapter.NetworkStatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddStylist extends AppCompatActivity {
	/**
	 * Label of the photo slot being filled; a browse button sets it just before the picker opens,
	 * and onActivityResult writes the picked file path into it.
	 */
	TextView tvglobal;
	Button getgps;
	Button save;
	/**
	 * Snapshot of the form taken by validateFields. The request's getParams reads these fields.
	 * The image fields hold file paths until getParams replaces them with Base64 text.
	 */
	private String st_fname, st_lname, st_businessname, st_description, st_phone,
			st_street, st_coordinates, st_city, st_state, st_zip, st_weburl,
			st_email, st_image1, st_image2, st_image3, st_image4;
	/**
	 * Position sent with the record, set either by getCoordinates from the device or by
	 * getGpsCoordinates from the typed street and city.
	 */
	double latitude, longitude;
	private static String local_server_url = "http://192.168.43.59/PrilaDor/add_stylist.php";
	private static String remote_server_url = "https://stylists.example/PrilaDor/add_stylist.php";

	private static final String TAG_SUCCESS = "success";

	private static String local_createstylistwithoutimage = "http://192.168.0.27/salon/stylist_without_image.php";
	private static String remote_createstylistwithimage = "http://stylists.example/salon/stylist_with_image.php";
	private static String remote_createstylistwithoutimage = "http://stylists.example/salon/stylist_without_image.php";
	EditText txtbusiness_name, txtdescription, txtzip, txtstate,
			txtcity, txtstreet, txtphone, txtemail, txtfirst_name, txtlast_name,
			txtcountry, txtweburl;
	/**
	 * Image view of the slot being filled, paired with tvglobal and shown the picked bitmap in
	 * onActivityResult.
	 */
	ImageView imgv_global;
	ImageView imgv_photo1, imgv_photo2, imgv_photo3, imgv_photo4;
	TextView cordinates, tvphoto1, tvphoto2, tvphoto3, tvphoto4;
	Button add_1, add_2, add_3, add_4, browse1, browse2, browse3, browse4;
	TableLayout photos_table;
	RadioButton radiopickLocation, radiotypeLocation;
	Button cancel;
	public String imgDecodableString;
	private Uri currImageURI = null;
	String imagePath;
	/**
	 * Request code for the gallery picker; onActivityResult only handles results that carry this
	 * code.
	 */
	private static int RESULT_LOAD_IMG = 1;
	RatingBar rating;
	float Rating;
	Pattern pattern = Pattern.compile("\\d{3}-\\d{10}");
	ProgressDialog pDialog;
	Button newStyle;
	GPSTracker gps;
	boolean isInternetPresent;
	NetworkStatus networkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_stylist);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("New stylist");

		txtfirst_name = findViewById(R.id.edname);
		txtlast_name = findViewById(R.id.edlastname);
		txtbusiness_name = findViewById(R.id.edbusiness_name);
		txtdescription = findViewById(R.id.eddescription);
		txtphone = findViewById(R.id.edtel);
		txtweburl = findViewById(R.id.edweburl);
		txtemail = findViewById(R.id.edEmail);
		txtstreet = findViewById(R.id.edstreet);
		txtcity = findViewById(R.id.edcity);
		txtstate = findViewById(R.id.edstate);
		txtzip = findViewById(R.id.edzipcode);
		cordinates = findViewById(R.id.tv_location);
		save = findViewById(R.id.btnSave);
		getgps = findViewById(R.id.get_gps);
		browse1 = findViewById(R.id.btn1browse);
		browse2 = findViewById(R.id.btn2browse);
		browse3 = findViewById(R.id.btn3browse);
		browse4 = findViewById(R.id.btn4browse);
		cancel = findViewById(R.id.btnCancel);

		add_1 = findViewById(R.id.add1);
		add_2 = findViewById(R.id.add2);
		add_3 = findViewById(R.id.add3);
		add_4 = findViewById(R.id.add4);

		tvphoto1 = findViewById(R.id.photo1url);
		tvphoto2 = findViewById(R.id.photo2url);
		tvphoto3 = findViewById(R.id.photo3url);
		tvphoto4 = findViewById(R.id.photo4url);
		cordinates = findViewById(R.id.tv_location);
		imgv_photo1 = findViewById(R.id.img1);
		imgv_photo2 = findViewById(R.id.img2);
		imgv_photo3 = findViewById(R.id.img3);
		imgv_photo4 = findViewById(R.id.img4);
		photos_table = findViewById(R.id.photo_table);

		radiotypeLocation = findViewById(R.id.radio_type_location);
		radiopickLocation = findViewById(R.id.radio_pick_location);

		// Starts disabled because neither location mode is chosen yet; only the pick-location
		// radio enables it.
		getgps.setEnabled(false);
		getgps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCoordinates();

			}
		});

		// Clears slot 1. The empty label makes validateFields read an empty path, so getParams
		// skips encoding this slot and sends an empty string.
		add_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgv_photo1.setImageResource(0);
				tvphoto1.setText("");

			}
		});
		add_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvphoto2.setText("");
				imgv_photo2.setImageResource(0);
			}
		});

		add_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgv_photo3.setImageResource(0);
				tvphoto3.setText("");
			}
		});

		add_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgv_photo4.setImageResource(0);
				tvphoto4.setText("");
			}
		});

		// The two radios are kept exclusive by hand. Typed mode also blanks the position label, so
		// the next save geocodes the street and city instead.
		radiotypeLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radiopickLocation.setChecked(false);
				getgps.setEnabled(false);
				cordinates.setText("");

				txtstreet.setEnabled(true);
				txtcity.setEnabled(true);
				txtstate.setEnabled(true);
				txtzip.setEnabled(true);

			}
		});

		// Pick mode locks the address fields and blanks street and city. State and zip keep their
		// text and are still sent with the record.
		radiopickLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radiotypeLocation.setChecked(false);
				getgps.setEnabled(true);

				txtstreet.setEnabled(false);
				txtcity.setEnabled(false);
				txtstate.setEnabled(false);
				txtzip.setEnabled(false);

				txtstreet.setText("");
				txtcity.setText("");

			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked on every click. With no connection the form is not
				// validated, and InternetSettings opens with this screen's name as its origin.
				networkStatus = new NetworkStatus(getApplicationContext());
				isInternetPresent = networkStatus.checkNetworkStatus();
				if (isInternetPresent) {

					boolean status = validateFields();
					if (status) {
						Log.d("Done", "All fields validated");
						// The position label is empty in typed mode or when no mode is chosen, so
						// the address is geocoded first. A device fix from getCoordinates skips
						// that step.
						if (st_coordinates.equals("")) {
							// Saved only once the typed address gave a position
							if (getGpsCoordinates()) {
								postData();
							}
						} else {
							postData();
						}
					} else {
						Log.d("Invalid", "Some fields are invalid");
					}
				} else {
					Intent myIntent = new Intent(getApplicationContext(),
							InternetSettings.class);
					myIntent.putExtra("origin", "AddStylist");
					startActivity(myIntent);
				}
			}

		});

		// Only resets the views. The screen stays open, and latitude and longitude keep their last
		// values.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFields();
			}
		});

		// All four browse buttons share one request code, so each one retargets the shared label
		// and image view to its own slot before launching the picker.
		browse1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgv_global = imgv_photo1;
				tvglobal = tvphoto1;
				loadImageFromGallery();
			}
		});

		browse2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgv_global = imgv_photo2;
				tvglobal = tvphoto2;
				loadImageFromGallery();
			}
		});
		browse3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgv_global = imgv_photo3;
				tvglobal = tvphoto3;
				loadImageFromGallery();
			}
		});

		browse4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgv_global = imgv_photo4;
				tvglobal = tvphoto4;
				loadImageFromGallery();
			}
		});
	}

	/**
	 * Shows a progress dialog and queues a form POST on the shared Volley queue from
	 * AppController. Each listener dismisses the dialog, unless the activity has been destroyed by
	 * then.
	 */
	public void postData() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Saving Please Wait...");
		pDialog.show();

		StringRequest stringRequest = new StringRequest(
				StringRequest.Method.POST, remote_server_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The screen was closed or rotated meanwhile: its dialog is gone
						if (isDestroyed()) {
							return;
						}

						Log.d("RESPONSE VALUE(S):", response.toString());

						// The reply must be JSON with an "output" string: "1" means saved, "0" a
						// save error and "2" a remote connection error; anything else shows
						// "Unknown Error". A body that is not JSON, or lacks that key, throws and
						// is only logged.
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("output");
							if ("1".equals(status)) {
								Toast.makeText(getApplication(), "Saved", Toast.LENGTH_LONG)
										.show();
								// The form is cleared before the next activity starts and this one
								// finishes, so the user cannot return to stale data.
								clearFields();
								Intent mpesaInst = new Intent(AddStylist.this,
										MpesaInstructions.class);
								startActivity(mpesaInst);
								finish();
							} else if ("0".equals(status)) {
								Toast.makeText(getApplication(),
										"Error Saving data", Toast.LENGTH_LONG).show();

							} else if ("2".equals(status)) {
								Toast.makeText(getApplication(),
										"Remote Connection Error", Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(getApplication(),
										"Unknown Error", Toast.LENGTH_LONG).show();

							}
							pDialog.dismiss();
						} catch (Exception e) {
							Log.d("Exception", e.getMessage());
							pDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The screen was closed or rotated meanwhile: its dialog is gone
				if (isDestroyed()) {
					return;
				}
				// Each Volley error subtype is logged separately for diagnosis. The user sees the
				// same message whatever the cause.
				VolleyLog.d("Volley Error", error.toString());
				if (error instanceof AuthFailureError) {
					VolleyLog.d("Volley Error1", "Authentication Failure");
				}
				if (error instanceof NetworkError) {
					VolleyLog.d("Volley Error2", "Network Error");
				}
				if (error instanceof ParseError) {
					VolleyLog.d("Volley Error3", "Parse Error");
				}
				if (error instanceof ServerError) {
					VolleyLog.d("Volley Error4", "Server Error");
				}
				if (error instanceof TimeoutError) {
					VolleyLog.d("Volley Error5", "Timeout Error");
				}
				Toast.makeText(getApplication(), "Error Saving data", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
		}) {
			// Volley calls this when it builds the request body, so the photos are read and
			// encoded at send time rather than when they are picked.
			@Override
			protected Map<String, String> getParams() {

				// A non-empty slot holds a file path from the picker. It is decoded to a bitmap,
				// recompressed as JPEG at quality 100, Base64-encoded, and the result overwrites
				// the path in the same field.
				if (!st_image1.equals("") && !st_image1.isEmpty()) {
					Bitmap bitMap = BitmapFactory.decodeFile(st_image1);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] imageBytes = baos.toByteArray();
					st_image1 = Base64.encodeToString(imageBytes,
							Base64.DEFAULT);
				}

				// Same encoding for slot 2.
				if (!st_image2.equals("") && !st_image2.isEmpty()) {
					Bitmap bitMap = BitmapFactory.decodeFile(st_image2);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] imageBytes = baos.toByteArray();
					st_image2 = Base64.encodeToString(imageBytes,
							Base64.DEFAULT);
				}

				// Same encoding for slot 3.
				if (!st_image3.equals("") && !st_image3.isEmpty()) {
					Bitmap bitMap = BitmapFactory.decodeFile(st_image3);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] imageBytes = baos.toByteArray();
					st_image3 = Base64.encodeToString(imageBytes,
							Base64.DEFAULT);
				}

				// Same encoding for slot 4.
				if (!st_image4.equals("") && !st_image4.isEmpty()) {
					Bitmap bitMap = BitmapFactory.decodeFile(st_image4);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] imageBytes = baos.toByteArray();
					st_image4 = Base64.encodeToString(imageBytes,
							Base64.DEFAULT);
				}

				// Slot 1 is sent under the "logo" key. Empty optional fields such as email or web
				// URL are sent as empty strings.
				Map<String, String> params = new HashMap<>();
				params.put("fname", st_fname);
				params.put("lname", st_lname);
				params.put("bizname", st_businessname);
				params.put("desc", st_description);
				params.put("tel", st_phone);
				params.put("email", st_email);
				params.put("weburl", st_weburl);
				params.put("street", st_street);
				params.put("city", st_city);
				params.put("state", st_state);
				params.put("zip", st_zip);
				params.put("logo", st_image1);
				params.put("image2", st_image2);
				params.put("image3", st_image3);
				params.put("image4", st_image4);
				// Coordinates are sent as decimal text; for example, a latitude of -1.5 becomes
				// "-1.5".
				params.put("latitude",String.valueOf(latitude));
				params.put("longitude",String.valueOf(longitude));

				return params;
			}

		};
		// 300000 ms gives each attempt five minutes, which leaves room for up to four full-quality
		// Base64 photos. The retry count and backoff are Volley's defaults.
		int socketTimeout = 300000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Returns true only when the Geocoder matches the typed street and city, and then stores the
	 * first match's coordinates. The GPSTracker check gates the lookup even though the position
	 * comes from the Geocoder; if it fails, the settings alert is shown and false is returned.
	 */
	public boolean getGpsCoordinates() {
		boolean found = false;

		gps = new GPSTracker(this);
		if (gps.canGetLocation()) {

			String Street = txtstreet.getText().toString();
			String City = txtcity.getText().toString();

			try {
				Geocoder gc = new Geocoder(getApplicationContext());
				// The query is street and city joined by a space, asking for at most one result;
				// for example, "Main Road" and "Springfield" become "Main Road Springfield".
				List<Address> addresses = gc.getFromLocationName(Street + " "
						+ City, 1);
				if (addresses != null && addresses.size() > 0) {
					Address add = addresses.get(0);

					latitude = add.getLatitude();
					longitude = add.getLongitude();

					Log.d("Latitude: ", String.valueOf(latitude));
					Log.d("Longitude ", String.valueOf(longitude));
					found = true;
				}
			} catch (IOException ex) {
				//LocationName error.
			}
			if (!found) {
				Toast.makeText(getApplicationContext(), "Location Not Found", Toast.LENGTH_LONG).show();
			}
		} else {
			gps.showSettingsAlert();
		}
		return found;
	}



	/**
	 * Copies every input into the st_ fields before any check, so a failed validation still
	 * replaces the previous snapshot. Email, web URL, state, zip and photos are optional.
	 */
	private boolean validateFields() {
		boolean complete_save = false;

		st_fname = txtfirst_name.getText().toString();
		st_phone = txtphone.getText().toString();
		st_street = txtstreet.getText().toString();

		st_lname = txtlast_name.getText().toString();
		st_businessname = txtbusiness_name.getText().toString();
		st_description = txtdescription.getText().toString();
		st_city = txtcity.getText().toString();
		st_state = txtstate.getText().toString();
		st_coordinates = cordinates.getText().toString();

		st_zip = txtzip.getText().toString();
		st_weburl = txtweburl.getText().toString();
		st_email = txtemail.getText().toString();
		st_image1 = tvphoto1.getText().toString();

		st_image2 = tvphoto2.getText().toString();
		st_image3 = tvphoto3.getText().toString();
		st_image4 = tvphoto4.getText().toString();

		// The phone needs at least 9 characters: "12345678" fails and "123456789" passes. No other
		// format check is applied here.
		if (!st_fname.equals("") && !st_lname.equals("")
				&& !st_businessname.equals("") && !st_description.equals("")
				&& !st_phone.equals("") && st_phone.length() >= 9) {
			// Typed mode needs both street and city. Pick mode needs the position label filled by
			// getCoordinates. With no mode chosen, validation passes and the save handler geocodes
			// whatever address was typed.
			if (radiotypeLocation.isChecked()) {
				if ((st_street.equals("") || st_city.equals(""))) {
					if (st_street.equals("")) {
						txtstreet.setError("Required");
						txtstreet.requestFocus();
					} else if (st_city.equals("")) {
						txtcity.setError("Required");
						txtcity.requestFocus();
					}

				} else {
					complete_save = true;
				}

			} else if (radiopickLocation.isChecked()) {
				if (st_coordinates.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Click get Current Location ", Toast.LENGTH_LONG).show();
				} else {
					complete_save = true;
				}
			} else {
				complete_save = true;
			}
		} else {

			// Marks only the first failing field in form order and focuses it; fields after it are
			// not checked until the next save.
			if (st_fname.equals("")) {
				txtfirst_name.setError("Required");
				txtfirst_name.requestFocus();
				return complete_save;
			} else if (st_lname.equals("")) {
				txtlast_name.setError("Required");
				txtlast_name.requestFocus();
				return complete_save;
			} else if (st_businessname.equals("")) {
				txtbusiness_name.setError("Required");
				txtbusiness_name.requestFocus();

			}
			else if (st_description.equals("")) {
				txtdescription.setError("Required");
				txtdescription.requestFocus();
				return complete_save;
			} else if (st_phone.length() < 9) {
				txtphone.setError("Phone Length is too short");
				txtphone.requestFocus();
				return complete_save;
			} else if (st_phone.equals("")) {
				txtphone.setError("Required");
				txtphone.requestFocus();
				return complete_save;
			}
		}
		return complete_save;
	}

	/**
	 * Resets the text and image views only; the st_ fields and coordinates keep their values until
	 * the next validation or position read.
	 */
	private void clearFields() {
		txtfirst_name.setText("");
		txtphone.setText("");
		txtstreet.setText("");
		txtlast_name.setText("");
		txtdescription.setText("");
		txtbusiness_name.setText("");
		txtcity.setText("");
		txtstate.setText("");
		txtemail.setText("");
		txtzip.setText("");
		cordinates.setText("");
		txtweburl.setText("");
		tvphoto1.setText("");
		tvphoto2.setText("");
		tvphoto3.setText("");
		tvphoto4.setText("");

		imgv_photo1.setImageResource(0);
		imgv_photo2.setImageResource(0);
		imgv_photo3.setImageResource(0);
		imgv_photo4.setImageResource(0);

	}

	/**
	 * Disables the button for the duration of the read and enables it again afterwards, whether or
	 * not a position was available.
	 */
	public void getCoordinates() {
		getgps.setEnabled(false);

		gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			// The label holds latitude and longitude separated by a space, for example "-1.5
			// 36.8". validateFields only checks it for emptiness; postData sends the numeric
			// fields.
			cordinates.setText(latitude + " " + longitude);
		} else {

			gps.showSettingsAlert();

		}
		getgps.setEnabled(true);
	}

	public void loadImageFromGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Opens the system picker on the external image store. The result comes back through
		// onActivityResult with RESULT_LOAD_IMG.
		startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
	}

	/**
	 * Resolves the picked content URI to a file path through the media DATA column. The path goes
	 * into the current slot's label, which validateFields reads later, and its bitmap is shown in
	 * that slot. A cancelled pick leaves the slot unchanged, and any exception, such as a missing
	 * cursor, only shows a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When an Image is picked
			if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
					&& null != data) {

				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				// Get the cursor
				Cursor cursor = getApplicationContext()
						.getContentResolver()
						.query(selectedImage, filePathColumn, null,
								null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imgDecodableString = cursor.getString(columnIndex);
				cursor.close();

				imagePath = imgDecodableString;
				// The label text is the only place the path is kept for upload, so clearing it
				// removes the photo from the next save.
				tvglobal.setText(imagePath);

				// Set the Image in ImageView after decoding the String
				imgv_global.setImageBitmap(BitmapFactory
						.decodeFile(imgDecodableString));

			} else {

				Toast.makeText(getApplicationContext(), "Image not Selected",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Something went wrong",
					Toast.LENGTH_LONG).show();
		}

	}
}
