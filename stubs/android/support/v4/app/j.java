// Stand-in for the support FragmentManager: wraps the activity's android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class j {
    private final FragmentManager manager;

    public j(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }
}
