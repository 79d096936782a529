/*
 * Exercises the feedback, payment-instructions and add-style forms against the test server, plus
 * the offline path through InternetSettings. Each form test first checks local validation errors.
 * It then checks a successful send, whose effect is read back from the server's recorded lists,
 * and then a send inside withServerDown that must show an error. The offline tests switch the
 * network with setOnline. They check which origin each screen hands to InternetSettings, that
 * screens opened offline still send once the network returns, and that retry closes the settings
 * screen only when online.
 */
package com.prilador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends WithServer {

    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        FeedBack activity = Robolectric.buildActivity(FeedBack.class).setup().get();
        click(activity, R.id.btnsubmit);
        // One click flags both empty required fields at once.
        assertEquals("Required", error(activity, R.id.edfrom));
        assertEquals("Required", error(activity, R.id.edmessage));
        type(activity, R.id.edfrom, "zawadi.example.com");
        type(activity, R.id.edsubject, "Great app");
        type(activity, R.id.edmessage, "Found my stylist in a minute ✂");
        click(activity, R.id.btnsubmit);
        assertEquals("Invalid Email", error(activity, R.id.edfrom));
        // The malformed address is refused locally, so nothing has reached the server yet.
        assertTrue(server.feedback.isEmpty());

        type(activity, R.id.edfrom, "zawadi@example.com");
        click(activity, R.id.btnsubmit);
        // After a successful send the message field is cleared, and the server keeps the text
        // unchanged, including its non-ASCII character.
        waitFor(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", StylistTest.text(activity, R.id.edmessage));
        assertEquals("Found my stylist in a minute ✂", server.feedback.get(0).get("info"));

        withServerDown(() -> {
            type(activity, R.id.edfrom, "zawadi@example.com");
            type(activity, R.id.edsubject, "Again");
            type(activity, R.id.edmessage, "Lost on the way");
            click(activity, R.id.btnsubmit);
            waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
            // A failed send keeps the typed message, so the user can send it again.
            assertEquals("Lost on the way", StylistTest.text(activity, R.id.edmessage));
        });
    }

    @Test
    public void mpesaShowsTheTillNumberAndSubmitsAClaimThatGrantsNothing() throws Exception {
        MpesaInstructions activity = Robolectric.buildActivity(MpesaInstructions.class).setup().get();
        // The till line fills in asynchronously, hence the wait before anything is clicked.
        waitFor(() -> StylistTest.text(activity, R.id.tv_phone).equals("3. Enter Till Number: 512345"));
        click(activity, R.id.rdsubscr1);
        // Choosing the first subscription option sets the amount line immediately, without a
        // server round trip.
        assertEquals("5. Enter 1200 for amount", StylistTest.text(activity, R.id.tv_amount));
        click(activity, R.id.btnComplete);
        assertEquals("Enter Phone Number", error(activity, R.id.edPhone));
        type(activity, R.id.edPhone, "0712345678");
        click(activity, R.id.btnComplete);
        // The phone is checked before the confirmation code, so the code error appears only once a
        // phone is typed.
        assertEquals("Enter Confirmation Code", error(activity, R.id.edConfirmation));

        // Claims are counted first, so the new claim can be found by index even if earlier tests
        // left some behind.
        int claims = server.paymentClaims.size();
        type(activity, R.id.edConfirmation, "QHX12AB34");
        click(activity, R.id.btnComplete);
        waitFor(() -> alertMessage() != null);
        assertTrue(alertMessage().startsWith("Your subscription is Successful"));
        Map<String, String> claim = server.paymentClaims.get(claims);
        assertEquals("1", claim.get("duration"));
        assertEquals("QHX12AB34", claim.get("code"));
        // A submitted claim, even one answered as successful, must not add any user account.
        assertTrue(server.users.isEmpty());

        withServerDown(() -> {
            click(activity, R.id.btnComplete);
            // With the server down, the latest dialog closes and no alert message appears.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(null, alertMessage());
        });
    }

    @Test
    public void addStyleFillsTheSpinnersAndSavesWithAndWithoutAPhoto() throws Exception {
        AddStyle activity = Robolectric.buildActivity(AddStyle.class).setup().get();
        final Spinner gender = activity.findViewById(R.id.gender);
        final Spinner type = activity.findViewById(R.id.sptype);
        // Both spinners fill asynchronously, so the test waits for 3 gender and 4 type entries
        // before selecting.
        waitFor(() -> gender.getCount() == 3 && type.getCount() == 4);
        assertEquals("Male", gender.getItemAtPosition(1));
        click(activity, R.id.btnSave);
        assertEquals("Required", error(activity, R.id.edName));
        assertEquals("Required", error(activity, R.id.eddesc));

        int styles = server.styles.size();
        gender.setSelection(1);
        type.setSelection(2);
        type(activity, R.id.edName, "Ghana weaving");
        type(activity, R.id.eddesc, "Neat cornrows with extensions");
        click(activity, R.id.btnSave);
        waitFor(() -> server.styles.size() == styles + 1 && alertMessage() != null);
        assertEquals("Thank you for adding a style.\nYour record will be moderated before appearing on the styles list",
                alertMessage());
        Map<String, String> style = server.styles.get(styles);
        // Positions 1 and 2 are sent as "2" and "3", so each sent value is the spinner position
        // plus one.
        assertEquals("2", style.get("gender"));
        assertEquals("3", style.get("type"));
        // Without a photo, no img field is sent at all rather than an empty one.
        assertFalse(style.containsKey("img"));
        assertEquals("", StylistTest.text(activity, R.id.edName));

        type(activity, R.id.edName, "Bantu knots");
        type(activity, R.id.eddesc, "Small twisted knots");
        click(activity, R.id.btnbrowse);
        pickFromGallery(activity);
        click(activity, R.id.btnSave);
        waitFor(() -> StylistTest.text(activity, R.id.edName).isEmpty());
        // With a photo, the stored img is a URL under the test server's photo path.
        assertTrue(server.styles.get(styles + 1).get("img").startsWith("http://styleserver.example/photos/"));

        withServerDown(() -> {
            type(activity, R.id.edName, "Cornrows");
            type(activity, R.id.eddesc, "Straight back");
            click(activity, R.id.btnSave);
            waitFor(() -> "Unknown Error".equals(ShadowToast.getTextOfLatestToast()));
            // A failed save keeps the typed name.
            assertEquals("Cornrows", StylistTest.text(activity, R.id.edName));
        });
    }

    @Test
    public void addStyleWithTheServerDownOrAFileThatIsNoPictureSaysSo() throws Exception {
        // With the server down, the spinners still receive adapters, but with no entries.
        withServerDown(() -> {
            AddStyle activity = Robolectric.buildActivity(AddStyle.class).setup().get();
            final Spinner gender = activity.findViewById(R.id.gender);
            final Spinner type = activity.findViewById(R.id.sptype);
            waitFor(() -> gender.getAdapter() != null && type.getAdapter() != null);
            assertEquals(0, gender.getCount());
        });

        AddStyle activity = Robolectric.buildActivity(AddStyle.class).setup().get();
        type(activity, R.id.edName, "Bantu knots");
        type(activity, R.id.eddesc, "Small twisted knots");
        click(activity, R.id.btnbrowse);
        // A file that is not a picture gets its own toast text, and no style is stored.
        pickFromGallery(activity, "pom.xml");
        click(activity, R.id.btnSave);
        waitFor(() -> "Unknown Error From PHP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.styles.isEmpty());
    }

    @Test
    public void screensOpenedOfflineSendOnceTheNetworkIsBack() throws Exception {
        // Both screens are opened while offline; the payment screen is checked for its immediate
        // redirect to InternetSettings.
        setOnline(false);
        MpesaInstructions mpesa = Robolectric.buildActivity(MpesaInstructions.class).setup().get();
        assertEquals("MpesaInstr", origin(mpesa));
        AddStyle style = Robolectric.buildActivity(AddStyle.class).setup().get();
        // The network returns before any click, so the already opened screens must send normally.
        setOnline(true);
        int claims = server.paymentClaims.size();
        int styles = server.styles.size();

        type(mpesa, R.id.edPhone, "0712345678");
        type(mpesa, R.id.edConfirmation, "QHX99ZZ11");
        click(mpesa, R.id.btnComplete);
        waitFor(() -> server.paymentClaims.size() == claims + 1);
        type(style, R.id.edName, "Cornrows");
        type(style, R.id.eddesc, "Straight back");
        click(style, R.id.btnSave);
        waitFor(() -> server.styles.size() == styles + 1);
    }

    /**
     * Fails unless the next started activity is InternetSettings, and returns the origin extra
     * that screen was given.
     */
    static String origin(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InternetSettings.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("origin");
    }

    @Test
    public void offlineScreensOpenInternetSettingsWhoseRetryWaitsForTheNetwork() {
        setOnline(false);
        // SearchResults checks the network while being created, whereas feedback and sign-in are
        // checked only after their button is pressed.
        SearchResults search = Robolectric.buildActivity(SearchResults.class, new Intent().putExtra("biz_name", "Olive hair")).setup().get();
        assertEquals("Search", origin(search));
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        type(feedback, R.id.edfrom, "zawadi@example.com");
        type(feedback, R.id.edsubject, "Hello");
        type(feedback, R.id.edmessage, "Hi");
        click(feedback, R.id.btnsubmit);
        assertEquals("Feedback", origin(feedback));
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        click(signIn, R.id.btnSignIn);
        assertEquals("SignIn", origin(signIn));

        InternetSettings settings = Robolectric.buildActivity(InternetSettings.class,
                new Intent().putExtra("origin", "Search")).setup().get();
        click(settings, R.id.btn_open_settings);
        // Open settings must launch the general system settings action.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        click(settings, R.id.btn_retry);
        // Retry while offline keeps the screen open; once online, the same click finishes it.
        assertFalse(settings.isFinishing());
        setOnline(true);
        click(settings, R.id.btn_retry);
        assertTrue(settings.isFinishing());
    }
}
