// Stand-in for the design AppBarLayout: a vertical bar that reports how far the scroll view holding it has scrolled it away.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's AppBarLayout, whose CoordinatorLayout behavior moves it and whose range
 * comes from its children's scroll flags, this bar never moves itself. It only reports the nearest
 * ScrollView's scroll as a negative offset, capped at its height minus its toolbar's.
 */
public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int lastOffset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** Its height less the height of its toolbar, which stays when the bar collapses. */
    public int getTotalScrollRange() {
        Toolbar toolbar = findToolbar(this);
        return Math.max(0, getHeight() - (toolbar == null ? 0 : toolbar.getHeight()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ScrollView)) parent = parent.getParent();
        if (parent == null) return;
        ((ScrollView) parent).setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int offset = -Math.min(Math.max(scrollY, 0), getTotalScrollRange());
                if (offset == lastOffset) return;
                lastOffset = offset;
                for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onOffsetChanged(AppBarLayout.this, offset);
                }
            }
        });
    }

    private static Toolbar findToolbar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Toolbar) return (Toolbar) child;
            if (child instanceof ViewGroup) {
                Toolbar found = findToolbar((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
