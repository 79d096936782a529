/*
 * Drives the sign-up and sign-in screens end to end against the test server from WithServer.
 * signUp and signIn fill each field, press the button and return without waiting. Each test then
 * polls with waitFor on a toast, an alert, isFinishing or server state. The cases are a session
 * kept after sign-in, a gallery photo that the session url serves and the home screen shows until
 * sign-out, and refusals for a taken e-mail, a server outage, a file that is not a picture, and
 * invalid fields.
 */
package com.prilador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.SessionManagement;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends WithServer {

    /**
     * Other test classes call this to create accounts. Last name and phone are fixed, and the
     * confirm field always gets the same password, so a mismatch has to be typed in afterwards.
     */
    public static SignUp signUp(String firstName, String email, String password, boolean photo) {
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        type(activity, R.id.edfname, firstName);
        type(activity, R.id.edlastname, "Otieno");
        type(activity, R.id.edEmail, email);
        type(activity, R.id.edPhone, "0712345678");
        type(activity, R.id.edpass, password);
        type(activity, R.id.edcpass, password);
        // With photo true, browse opens the picker and pickFromGallery answers it before the save
        // button is pressed.
        if (photo) {
            click(activity, R.id.btnbrowse);
            pickFromGallery(activity);
        }
        click(activity, R.id.btnSaveAll);
        return activity;
    }

    static SignIn signIn(String email, String password) {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        type(activity, R.id.edEmail, email);
        type(activity, R.id.edpass, password);
        click(activity, R.id.btnSignIn);
        return activity;
    }

    @Test
    public void signUpWithoutPhotoThenSignInKeepsTheSession() throws Exception {
        final SignUp signUp = signUp("Amina", "amina@example.com", "secret1", false);
        waitFor(() -> "SignUp Successful ".equals(ShadowToast.getTextOfLatestToast()));
        // A cleared first-name field shows that a photo-less sign-up resets the form instead of
        // closing the screen.
        assertEquals("", ((TextView) signUp.findViewById(R.id.edfname)).getText().toString());

        SignIn signIn = signIn("amina@example.com", "secret1");
        // SignIn finishes only on a "Y" reply, so isFinishing marks a successful sign-in.
        waitFor(signIn::isFinishing);
        HashMap<String, String> user = new SessionManagement(signIn).getUserDetails();
        assertEquals("Amina", user.get("first_name"));
        assertEquals("0", user.get("meminfo"));
        assertEquals("amina@example.com", user.get("email"));
        // Although the password was passed to createLoginSession, getUserDetails must not return
        // it under "password".
        assertEquals(null, user.get("password"));
    }

    @Test
    public void signUpWithAGalleryPhotoThenTheHomeScreenShowsItUntilSignOut() throws Exception {
        // The home screen exists before the sign-in, so the later pause and resume checks that it
        // picks up a session created while it was open.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final ImageView header = home.get().findViewById(R.id.profile_pic);
        SignUp signUp = signUp("Baraka", "baraka@example.com", "secret2", true);
        waitFor(signUp::isFinishing);
        // With a photo, the screen finishes and shows a different success toast than the
        // photo-less path above.
        assertEquals("Your account has been created ", ShadowToast.getTextOfLatestToast());

        SignIn signIn = signIn("baraka@example.com", "secret2");
        waitFor(signIn::isFinishing);
        String url = new SessionManagement(signIn).getUserDetails().get("url");
        // A 200 status and at least one byte of body show that the stored url really serves the
        // uploaded photo.
        HttpURLConnection photo = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, photo.getResponseCode());
        try (InputStream in = photo.getInputStream()) {
            assertTrue(in.read() != -1);
        }

        home.pause().resume();
        assertEquals("Baraka", StylistTest.text(home.get(), R.id.first_name));
        // The picture arrives asynchronously, so the test polls until the header drawable no
        // longer comes from the default ic_profile resource.
        waitFor(() -> shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.ic_profile);
        home.get().onOptionsItemSelected(new RoboMenuItem(R.id.sign_out));
        assertEquals("Guest", StylistTest.text(home.get(), R.id.first_name));
        assertEquals(R.drawable.ic_profile, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signUpRefusesATakenEmailAndBadFields() throws Exception {
        signUp("Cate", "cate@example.com", "secret3", false);
        waitFor(() -> "SignUp Successful ".equals(ShadowToast.getTextOfLatestToast()));
        // The repeated e-mail must be refused with an alert; this same activity is then reused for
        // the failure cases below.
        SignUp taken = signUp("Cate", "cate@example.com", "secret3", false);
        waitFor(() -> alertMessage() != null);
        assertTrue(alertMessage().startsWith("A similar email address exist"));

        // With the server down, both the photo and the photo-less attempts must end in the same
        // toast. Resetting between them makes the second wait need a new toast.
        withServerDown(() -> {
            click(taken, R.id.btnbrowse);
            pickFromGallery(taken);
            click(taken, R.id.btnSaveAll);
            waitFor(() -> "Unknown Error".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            ((TextView) taken.findViewById(R.id.edphotourl)).setText("");
            click(taken, R.id.btnSaveAll);
            waitFor(() -> "Unknown Error".equals(ShadowToast.getTextOfLatestToast()));
        });
        ShadowToast.reset();
        click(taken, R.id.btnbrowse);
        // A file that is not a picture must fail with the same toast even while the server is up.
        pickFromGallery(taken, "pom.xml");
        click(taken, R.id.btnSaveAll);
        waitFor(() -> "Unknown Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.users.isEmpty());

        // These errors are read right after the click with no wait, so they must come from local
        // validation before any request.
        assertEquals("Required", error(signUp("", "dan@example.com", "secret4", false), R.id.edfname));
        assertEquals("Password should be at least 6 characters", error(signUp("Dan", "dan@example.com", "abc", false), R.id.edpass));
        SignUp form = signUp("Dan", "dan.example.com", "secret4", false);
        assertEquals("Invalid Email", error(form, R.id.edEmail));
        // With the e-mail corrected and the confirm field changed on the same form, the next click
        // reaches the password-match check.
        type(form, R.id.edEmail, "dan@example.com");
        type(form, R.id.edcpass, "secret5");
        click(form, R.id.btnSaveAll);
        assertEquals("Passwords Do Not Match", error(form, R.id.edpass));
        assertFalse(server.users.containsKey("dan@example.com"));
    }

    @Test
    public void signInRefusesAWrongPasswordAndBadFields() throws Exception {
        signUp("Eve", "eve@example.com", "secret6", false);
        waitFor(() -> "SignUp Successful ".equals(ShadowToast.getTextOfLatestToast()));
        SignIn wrong = signIn("eve@example.com", "secret7");
        waitFor(() -> "Wrong Email or Password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the screen open and stores no session.
        assertFalse(wrong.isFinishing());
        assertFalse(new SessionManagement(wrong).isLoggedIn());

        // The e-mail is checked before the password, so each form here shows the single error it
        // was built to provoke.
        assertEquals("Invalid Email", error(signIn("eve", "secret6"), R.id.edEmail));
        assertEquals("Required", error(signIn("eve@example.com", ""), R.id.edpass));
    }
}
