// Stand-in for the support FragmentPagerAdapter: each page is a fragment, made once by getItem and shown inside the pager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm.getFragmentManager();
    }

    public abstract Fragment getItem(int position);

    /** Shows the page's fragment in the container and hides the others; a page's fragment is kept under its tag. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            String tag = "android:switcher:" + container.getId() + ":" + i;
            android.app.Fragment fragment = manager.findFragmentByTag(tag);
            if (i == position) {
                if (fragment == null) transaction.add(container.getId(), getItem(i), tag);
                else transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
