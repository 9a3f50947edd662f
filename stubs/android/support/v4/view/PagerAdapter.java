// Stand-in for the support PagerAdapter: the page count and titles a ViewPager shows.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Called by the ViewPager to show the page at position inside the container. */
    public void setPrimaryItem(ViewGroup container, int position) {
    }
}
