/*
 * Robolectric tests drive MainActivity first as a guest and then with a stored login session,
 * checking the drawer, the Find Stylist tab, sign-out, the double back press, and which screen
 * each action opens. Each test builds a new activity, acts through views, menu items or dialog
 * buttons, and idles the main looper so that posted work runs. It then reads the next started
 * intent, or the latest toast or dialog, from Robolectric's shadows. The helpers nextStarted,
 * select and shownDialog wrap those steps. Session state is written through SessionManagement
 * partway through a test, and later selections in the same test are expected to see it.
 */
package com.prilador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import adapter.FindStylist;
import adapter.SessionManagement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Extends nothing, so unlike StylistTest no local server is started for these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsGuestTheFindStylistTabAndTheDrawer() {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before any lookup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView firstName = activity.findViewById(R.id.first_name);
        // With no login session, the drawer header is expected to read "Guest".
        assertEquals("Guest", firstName.getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Find Stylist", tabs.getTabAt(0).getText().toString());
        ListView places = activity.findViewById(R.id.lv_listview);
        // Only the first row is checked: the option to find stylists near the device.
        assertEquals("Stylist Near me", places.getAdapter().getItem(0));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // android.R.id.home stands for the toolbar's home button, which the test expects to open
        // the drawer.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws nothing: run the slide by hand
            // Each pass advances the looper clock by 16 ms and lets the drawer's scroller take one
            // step, so 60 passes cover about 0.96 s of animation before the open state is checked.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        assertEquals("Sign In", menu.findItem(R.id.sign_in).getTitle());
        assertEquals("Sign Up", menu.findItem(R.id.sign_up).getTitle());
        assertEquals("Add Stylist", menu.findItem(R.id.add_stylist).getTitle());
        assertEquals("Add Style", menu.findItem(R.id.add_style).getTitle());
        assertEquals("Feedback", menu.findItem(R.id.feed_back).getTitle());
        // Checked only after the loop, since the drawer counts as open only once the slide has
        // run.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Class name of the next intent the activity started, or null if there is none; Robolectric
     * removes each intent it returns, so consecutive calls see later starts.
     */
    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * performIdentifierAction runs the same handler as tapping the drawer item; the idle lets
     * posted dialogs, toasts and starts happen before the caller checks.
     */
    static void select(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Casts the most recent dialog, so the caller must have just caused an AlertDialog to be
     * shown.
     */
    static AlertDialog shownDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * As a guest, Sign In, Sign Up and Feedback open their screens directly, while Add Stylist and
     * Add Style show a dialog whose positive button starts a screen carrying a "code" extra. After
     * a login, the same items take other routes depending on the session's third argument.
     */
    @Test
    public void drawerItemsOpenTheirScreensAsTheSessionAllows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(activity, R.id.sign_in);
        assertEquals(SignIn.class.getName(), nextStarted(activity));
        select(activity, R.id.sign_up);
        assertEquals(SignUp.class.getName(), nextStarted(activity));
        select(activity, R.id.feed_back);
        assertEquals(FeedBack.class.getName(), nextStarted(activity));
        select(activity, R.id.add_stylist);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Only the "code" extra is checked here, not the target class.
        assertEquals("stylist", shadowOf(activity).getNextStartedActivity().getStringExtra("code"));
        select(activity, R.id.add_style);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("style", shadowOf(activity).getNextStartedActivity().getStringExtra("code"));

        // Written on the same activity's context; the later assertions rely on MainActivity's
        // handlers reading this session.
        SessionManagement session = new SessionManagement(activity);
        session.createLoginSession("joy@example.com", "secret1", "0", "Joy", "");
        select(activity, R.id.sign_in);
        assertEquals("You are Signed In", ShadowToast.getTextOfLatestToast());
        // Null: a signed-in user gets only a toast and no new screen.
        assertEquals(null, nextStarted(activity));
        select(activity, R.id.add_style);
        assertEquals(AddStyle.class.getName(), nextStarted(activity));
        select(activity, R.id.add_stylist);
        // With the third session argument "0", the negative button of the Add Stylist dialog leads
        // to MpesaInstructions, and the user's email is passed on as "email_id".
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(MpesaInstructions.class.getName(), premium.getComponent().getClassName());
        assertEquals("joy@example.com", premium.getStringExtra("email_id"));

        // With the third argument now "1", Add Stylist skips the dialog and opens AddStylist
        // directly.
        session.createLoginSession("joy@example.com", "secret1", "1", "Joy", "");
        select(activity, R.id.add_stylist);
        assertEquals(AddStylist.class.getName(), nextStarted(activity));
    }

    @Test
    public void signOutAndPressBackTwiceToExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionManagement session = new SessionManagement(activity);
        session.createLoginSession("joy@example.com", "secret1", "0", "Joy", "");
        // Sign out is an options-menu item, so it goes through onOptionsItemSelected rather than
        // the drawer.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sign_out));
        assertEquals("You are Signed Out", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());

        // The first back press only warns with a toast; the activity keeps running.
        activity.onBackPressed();
        assertEquals("Press back again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press right after the first finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findStylistSearchesByNameOrOpensTheNearestStylist() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rd_business_name).performClick();
        EditText name = activity.findViewById(R.id.ed_biz_name);
        name.setText("Oliv");
        activity.findViewById(R.id.submit_search).performClick();
        // "Oliv" (four letters) is refused with a field error, while "Olive hair" is passed on
        // unchanged as the "biz_name" extra.
        assertEquals("Enter a valid Business Name", name.getError().toString());
        name.setText("Olive hair");
        activity.findViewById(R.id.submit_search).performClick();
        assertEquals("Olive hair", shadowOf(activity).getNextStartedActivity().getStringExtra("biz_name"));

        activity.findViewById(R.id.rdgeolocation_search).performClick();
        ListView places = activity.findViewById(R.id.lv_listview);
        // The view argument is null; only the position (0 or 1) decides which screen opens:
        // BestStylist for row 0 and Custom for row 1.
        places.performItemClick(null, 0, 0);
        assertEquals(BestStylist.class.getName(), nextStarted(activity));
        places.performItemClick(null, 1, 1);
        assertEquals(Custom.class.getName(), nextStarted(activity));

        new SessionManagement(activity).createLoginSession("joy@example.com", "secret1", "0", "Joy", "");
        ((FindStylist) activity.getSupportFragmentManager().getFragments().get(0)).showMembershipPlainPrompt();
        shadowOf(getMainLooper()).idle();
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("joy@example.com", shadowOf(activity).getNextStartedActivity().getStringExtra("email_id"));
    }
}
