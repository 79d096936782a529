package com.prilador.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SalonServer;

/**
 * Runs each test class against the server replacement (stubs/server), on this machine's ports 80 and
 * 443, with helpers that drive the screens and stand in for the device.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ShadowPlaces.class)
public abstract class WithServer {

    protected static SalonServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SalonServer.start(80, 443, System.getProperty("server.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the server unreachable, as when the network fails, then starts a new one. */
    protected static void withServerDown(Steps steps) throws Exception {
        server.stop();
        try {
            steps.run();
        } finally {
            startServer();
        }
    }

    /**
     * Runs the main looper, where AsyncTask, Volley and Picasso answers land, and the clock until the
     * condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The message of the alert dialog on screen, or null. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the gallery request the activity just made with a picture file. */
    protected static void pickFromGallery(Activity activity) {
        pickFromGallery(activity, "src/main/res/drawable/ic_profile.png");
    }

    /** Answers the gallery request the activity just made with the given file. */
    protected static void pickFromGallery(Activity activity, String file) {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a file that is no picture decodes to null
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/7?file=" + file)));
    }

    /** The gallery's pictures: the file named in the address. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("file")});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's last known position. */
    protected static void setPosition(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
