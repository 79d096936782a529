/*
 * End-to-end Robolectric tests run against the local server provided by WithServer. They add
 * stylists through AddStylist, search by name, open details, rate a stylist, ask for directions,
 * and find the stylist nearest the device or a typed place. Tests seed places with
 * ShadowPlaces.add and the device position with setPosition. They drive screens with type and
 * click, and use waitFor to pump the main looper until asynchronous answers arrive. Results are
 * checked on screen, in started intents and toasts, and in the server's recorded stylists and
 * ratings. Some tests build a second activity from the intent the first one started, chaining
 * screens the way the app does.
 */
package com.prilador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import adapter.AllStylistsAdapter;
import adapter.Stylist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Inherits the per-class server lifecycle: one server is started before the class's tests and
 * stopped after them.
 */
public class StylistTest extends WithServer {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the add-stylist form; the place is set by the caller. */
    static AddStylist addStylistForm(String firstName, String businessName, String phone) {
        // Fills every field except street and city. Last name, description and web address are
        // fixed, and the email is the lowercased first name followed by a fixed domain, so it can
        // be predicted in assertions.
        AddStylist activity = Robolectric.buildActivity(AddStylist.class).setup().get();
        type(activity, R.id.edname, firstName);
        type(activity, R.id.edlastname, "Kamau");
        type(activity, R.id.edbusiness_name, businessName);
        type(activity, R.id.eddescription, "Braids, weaves and cuts for all");
        type(activity, R.id.edtel, phone);
        type(activity, R.id.edEmail, firstName.toLowerCase() + "@example.com");
        type(activity, R.id.edweburl, "www.example.com");
        return activity;
    }

    /** Adds a stylist at the device's current position through the add-stylist screen. */
    static void addStylistAt(String firstName, String businessName, String phone, double latitude, double longitude)
            throws Exception {
        // The position is set before the screen is built so the GPS button has a last known
        // location to read.
        setPosition(latitude, longitude);
        AddStylist activity = addStylistForm(firstName, businessName, phone);
        click(activity, R.id.radio_pick_location);
        click(activity, R.id.get_gps);
        click(activity, R.id.btnSave);
        // A successful save finishes the activity, so waitFor polls isFinishing until the server's
        // answer has been handled.
        waitFor(activity::isFinishing);
    }

    /**
     * Linear scan of the server's records by "fname"; returns the first match, or null if none is
     * found.
     */
    static Map<String, String> stylistNamed(String firstName) {
        for (Map<String, String> stylist : server.stylists) {
            if (stylist.get("fname").equals(firstName)) {
                return stylist;
            }
        }
        return null;
    }

    static Marker marker(BestStylist activity) {
        // A one-element array lets the anonymous callback hand the map out, because a local
        // variable captured by the callback cannot be reassigned.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // The map callback runs only when the looper is idled, so map[0] is set after this call.
        shadowOf(getMainLooper()).idle();
        // Only the first marker is returned; null means the screen placed no marker.
        return map[0].getMarkers().isEmpty() ? null : map[0].getMarkers().get(0);
    }

    /**
     * The device is at (-1.30, 36.80), but the saved latitude must be -1.2833 from the typed
     * address. Because the shadow matches whole names only, street and city must reach the
     * geocoder as "Moi Avenue Nairobi".
     */
    @Test
    public void addStylistWithATypedAddressAndAPhotoThenPay() throws Exception {
        setPosition(-1.30, 36.80);
        ShadowPlaces.add("Moi Avenue Nairobi", -1.2833, 36.8219);
        AddStylist activity = addStylistForm("Mercy", "Mercy Braids Salon", "0722000111");
        type(activity, R.id.edstreet, "Moi Avenue");
        type(activity, R.id.edcity, "Nairobi");
        click(activity, R.id.btn1browse);
        pickFromGallery(activity);
        click(activity, R.id.btnSave);
        waitFor(activity::isFinishing);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(MpesaInstructions.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> stylist = stylistNamed("Mercy");
        assertEquals("-1.2833", stylist.get("latitude"));
        assertTrue(stylist.get("logo").startsWith("http://stylists.example/photos/"));
        // Only one photo is picked, so the second image field is saved empty while the logo gets a
        // server photo URL.
        assertEquals("", stylist.get("image2"));
    }

    @Test
    public void addStylistRefusesMissingFields() {
        // Fields are checked one at a time on each save: a blank name first, then a four-digit
        // phone, then a missing street; nothing reaches the server.
        AddStylist activity = addStylistForm("", "Empty Salon", "0722000111");
        click(activity, R.id.btnSave);
        assertEquals("Required", error(activity, R.id.edname));
        type(activity, R.id.edname, "Nia");
        type(activity, R.id.edtel, "0722");
        click(activity, R.id.btnSave);
        assertEquals("Phone Length is too short", error(activity, R.id.edtel));
        type(activity, R.id.edtel, "0722000111");
        click(activity, R.id.btnSave);
        assertEquals("Required", error(activity, R.id.edstreet));
        assertEquals(null, stylistNamed("Nia"));
    }

    @Test
    public void addStylistSavesNothingWhenTheTypedAddressGivesNoPosition() {
        AddStylist activity = addStylistForm("Zuri", "Zuri Locks", "0766000555");
        type(activity, R.id.edstreet, "Nowhere Lane");
        type(activity, R.id.edcity, "Atlantis");
        // No position is set yet, so the first save only raises the location-settings alert.
        click(activity, R.id.btnSave);
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", alertMessage());
        setPosition(-1.30, 36.80);
        click(activity, R.id.btnSave);
        // With a position set, "Nowhere Lane Atlantis" has no gazetteer entry, so the save reports
        // "Location Not Found" and the alert is still showing.
        assertEquals("Location Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", alertMessage());
    }

    @Test
    public void searchThenDetailsThenRate() throws Exception {
        ShadowPlaces.add("Kimathi Street", -1.2841, 36.8233);
        // The gazetteer entry sits at the stylist's exact coordinates, so the details screen's
        // reverse lookup can find it. This is how the expected line " Central, Kimathi
        // Street,\nNairobi, Kenya" below is built.
        addStylistAt("Olive", "Olive Hair Studio", "0733000222", -1.2841, 36.8233);

        SearchResults results = Robolectric.buildActivity(SearchResults.class,
                new Intent().putExtra("biz_name", "olive hair")).setup().get();
        final RecyclerView list = results.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Olive Hair Studio", ((TextView) list.getChildAt(0).findViewById(R.id.biz_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        // The row click passes the server's id under the extra key "iD".
        assertEquals(stylistNamed("Olive").get("id"), details.getStringExtra("iD"));

        StylistDetails activity = Robolectric.buildActivity(StylistDetails.class, details).setup().get();
        waitFor(() -> text(activity, R.id.tvtitle).equals("Olive Hair Studio"));
        assertEquals(" Braids, weaves and cuts for all", text(activity, R.id.desc_info));
        assertEquals("0733000222\nolive@example.com\nwww.example.com", text(activity, R.id.contact_info));
        assertEquals(" Central, Kimathi Street,\nNairobi, Kenya", text(activity, R.id.tv_location_info));
        assertNotNull(((ImageView) activity.findViewById(R.id.profile_pic)).getDrawable());
        // No second image was saved, so its view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.img_2).getVisibility());

        click(activity, R.id.show_rate);
        // Submitting with no stars only toasts; after four stars the server records the rating as
        // the string "4.0".
        click(activity, R.id.submit_rating);
        assertEquals("Select Number of Stars", ShadowToast.getTextOfLatestToast());
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        click(activity, R.id.submit_rating);
        waitFor(() -> "Your Rating has been Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4.0", server.ratings.get(0).get("rating"));

        click(activity, R.id.get_directions);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 0 of the directions choice opens GetDirectionsFromCurrentLocation, with the
        // stylist's latitude passed as a string.
        choices.performItemClick(null, 0, 0);
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetDirectionsFromCurrentLocation.class.getName(), directions.getComponent().getClassName());
        assertEquals("-1.2841", directions.getStringExtra("mlatitude"));
    }

    /**
     * One holder is bound first to a stylist without a photo (image GONE) and then to one with a
     * photo (image VISIBLE). This checks that binding sets the image's visibility in both
     * directions on a reused row.
     */
    @Test
    public void aSearchRowReusedForAStylistWithAPhotoShowsIt() {
        // Only the second stylist has a photo URL among its constructor arguments.
        List<Stylist> stylists = Arrays.asList(new Stylist("Plain Cuts", null, "Cuts", "1", null, null),
                new Stylist("Photo Braids", null, "Braids", "2", "http://stylists.example/photos/0.jpg", null));
        AllStylistsAdapter adapter = new AllStylistsAdapter(stylists, RuntimeEnvironment.getApplication());
        AllStylistsAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.feedImage).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.feedImage).getVisibility());
    }

    @Test
    public void directionsFromMyPositionAndFromATypedPlaceGoToTheMapsApp() {
        Intent toStylist = new Intent().putExtra("mlatitude", "-1.2841").putExtra("mlongitude", "36.8233");
        GetDirectionsFromCurrentLocation noPosition = Robolectric.buildActivity(GetDirectionsFromCurrentLocation.class, toStylist).setup().get();
        // No position is set yet, so the screen asks for location settings instead of routing.
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(noPosition).getNextStartedActivity().getAction());

        setPosition(-1.3, 36.8);
        GetDirectionsFromCurrentLocation fromMe = Robolectric.buildActivity(GetDirectionsFromCurrentLocation.class, toStylist).setup().get();
        Uri route = shadowOf(fromMe).getNextStartedActivity().getData();
        // Start is the last known position as "lat,lng": -1.3 and 36.8 give "-1.3,36.8". The
        // destination joins the two string extras with a comma.
        assertEquals("-1.3,36.8", route.getQueryParameter("saddr"));
        assertEquals("-1.2841,36.8233", route.getQueryParameter("daddr"));
        // Once the maps intent is started, the screen finishes itself.
        assertTrue(fromMe.isFinishing());

        GetDirectionsFromCustomLocation fromPlace = Robolectric.buildActivity(GetDirectionsFromCustomLocation.class, toStylist).setup().get();
        click(fromPlace, R.id.btnGo);
        assertEquals("Enter a Location", error(fromPlace, R.id.edlocation));
        type(fromPlace, R.id.edlocation, "Westlands, Nairobi");
        click(fromPlace, R.id.btnGo);
        Intent maps = shadowOf(fromPlace).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The typed place is passed on as the start address unchanged, without geocoding.
        assertEquals("Westlands, Nairobi", maps.getData().getQueryParameter("saddr"));
        assertEquals("-1.2841,36.8233", maps.getData().getQueryParameter("daddr"));
    }

    @Test
    public void searchFindingNothingSaysSo() throws Exception {
        Robolectric.buildActivity(SearchResults.class, new Intent().putExtra("biz_name", "Nobody's Salon")).setup();
        // No stored stylist matches this name, so the result is expected as a toast rather than
        // rows.
        waitFor(() -> "No Stylist Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nearestStylistToMeAndToATypedPlace() throws Exception {
        // One stylist in Nairobi and one near Kisumu, so the two lookups below must pick different
        // stylists.
        addStylistAt("Wanjiku", "Wanjiku Cuts", "0744000333", -1.2921, 36.8219);
        addStylistAt("Achieng", "Achieng Locks", "0755000444", -0.0917, 34.7680);

        // From (-1.30, 36.83), Wanjiku is about 0.008 degrees away in each axis, while Achieng is
        // more than 1.2 degrees away in latitude, so Wanjiku is nearest.
        setPosition(-1.30, 36.83);
        BestStylist nearMe = Robolectric.buildActivity(BestStylist.class).setup().get();
        waitFor(() -> text(nearMe, R.id.txt_name).equals("Wanjiku"));
        assertEquals("0744000333", text(nearMe, R.id.txt_phone));
        Marker marker = marker(nearMe);
        assertEquals(-1.2921, marker.getPosition().latitude, 1e-9);
        // The marker title is the name and the phone joined by a space.
        assertEquals("Wanjiku 0744000333", marker.getTitle());

        ShadowPlaces.add("Kisumu", -0.10, 34.75);
        Custom custom = Robolectric.buildActivity(Custom.class).setup().get();
        click(custom, R.id.btnGo);
        assertEquals("Enter a Location", error(custom, R.id.edlocation));
        type(custom, R.id.edlocation, "Atlantis");
        click(custom, R.id.btnGo);
        assertEquals("Location Not Found", ShadowToast.getTextOfLatestToast());
        type(custom, R.id.edlocation, "Kisumu");
        click(custom, R.id.btnGo);
        // BestStylist is built from the intent Custom started, so the typed place's position
        // reaches it. "Kisumu" at (-0.10, 34.75) lies within about 0.02 degrees of Achieng.
        BestStylist nearPlace = Robolectric.buildActivity(BestStylist.class, shadowOf(custom).getNextStartedActivity()).setup().get();
        waitFor(() -> text(nearPlace, R.id.txt_name).equals("Achieng"));
        assertEquals(34.7680, marker(nearPlace).getPosition().longitude, 1e-9);

        // With no stored stylists, the screen closes its latest dialog, leaves the name empty and
        // places no marker.
        server.stylists.clear();
        BestStylist noneFound = Robolectric.buildActivity(BestStylist.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(noneFound, R.id.txt_name));
        assertEquals(null, marker(noneFound));
    }

    /**
     * This test sets no position, so the screen only shows the location-settings alert.
     */
    @Test
    public void withoutAPositionBestStylistOnlyAsksForLocationSettings() {
        Robolectric.buildActivity(BestStylist.class).setup();
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", alertMessage());
    }
}
