// Stand-in for the support library's compat activity: an android.app.Activity with the support action bar and fragment manager on the framework's own.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.j;
import android.support.v7.widget.Toolbar;

public class e extends Activity {
    private android.app.ActionBar wrappedBar;
    private a supportBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) return null;
        if (bar != wrappedBar) {
            wrappedBar = bar;
            supportBar = new a(bar);
        }
        return supportBar;
    }

    public j getSupportFragmentManager() {
        return new j(getFragmentManager());
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
