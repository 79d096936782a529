package com.prilador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsGuestTheFindStylistTabAndTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView firstName = activity.findViewById(R.id.first_name);
        assertEquals("Guest", firstName.getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Find Stylist", tabs.getTabAt(0).getText().toString());
        ListView places = activity.findViewById(R.id.lv_listview);
        assertEquals("Stylist Near me", places.getAdapter().getItem(0));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws nothing: run the slide by hand
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        assertEquals("Sign In", menu.findItem(R.id.sign_in).getTitle());
        assertEquals("Sign Up", menu.findItem(R.id.sign_up).getTitle());
        assertEquals("Add Stylist", menu.findItem(R.id.add_stylist).getTitle());
        assertEquals("Feedback", menu.findItem(R.id.feed_back).getTitle());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
