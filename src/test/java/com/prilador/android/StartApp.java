package com.prilador.android;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app against the server replacement: launches MainActivity in Robolectric and prints what
 * the home screen shows. Run with: mvn test -Dtest=StartApp (not part of the test run).
 */
public class StartApp extends WithServer {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
        ListView places = activity.findViewById(R.id.lv_listview);
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            System.out.println("  " + places.getAdapter().getItem(i));
        }
        System.out.println("drawer header: " + ((TextView) activity.findViewById(R.id.first_name)).getText());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer: " + menu.getItem(i).getTitle());
        }
    }
}
