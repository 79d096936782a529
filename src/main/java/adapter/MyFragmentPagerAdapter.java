/*
 * Supplies a pager with exactly one page, a new FindStylist fragment, titled "Find Stylist".
 * Because getCount reports 1, position is ignored in both getItem and getPageTitle, and adding a
 * tab means changing all three methods together.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The home screen's tabs: one, FindStylist.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new FindStylist();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Find Stylist";
    }
}
