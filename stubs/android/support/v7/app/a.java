// Stand-in for the support action bar: hands each call to the framework's android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a {
    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    public void d(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void e(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void f(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void a(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }

    public void a(float elevation) {
        bar.setElevation(elevation);
    }
}
