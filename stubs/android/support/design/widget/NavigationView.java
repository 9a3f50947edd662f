// Stand-in for the design NavigationView: a vertical list with its header layout and one clickable row per item of its menu.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's NavigationView, rows are built once in the constructor. Items added to or
 * shown in getMenu later never get rows, the listener's return value is ignored, and no item is
 * ever marked checked.
 */
public class NavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final List<View> headers = new ArrayList<>();
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        setClickable(true);
        menu = new PopupMenu(context, this).getMenu();
        // headerLayout and menu are read only from the tag's own attributes, by name in any
        // namespace, so values given through a style or theme are not seen here, unlike the
        // library.
        int headerRes = resourceAttribute(attrs, "headerLayout");
        if (headerRes != 0) {
            View header = LayoutInflater.from(context).inflate(headerRes, this, false);
            headers.add(header);
            addView(header);
        }
        int menuRes = resourceAttribute(attrs, "menu");
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
            addRows(menu);
        }
    }

    /** Reads a resource-valued attribute of the layout tag by its name, whatever its namespace. */
    private static int resourceAttribute(AttributeSet attrs, String name) {
        if (attrs == null) return 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        }
        return 0;
    }

    private void addRows(Menu items) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) continue;
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(Color.DKGRAY);
            Drawable icon = item.getIcon();
            if (icon != null) icon.setBounds(0, 0, pad * 3 / 2, pad * 3 / 2);
            title.setCompoundDrawables(icon, null, null, null);
            title.setCompoundDrawablePadding(pad * 2);
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View action = item.getActionView();
            if (action != null && action.getParent() == null) row.addView(action);
            if (item.hasSubMenu()) {
                addView(row);
                addRows(item.getSubMenu());
                continue;
            }
            row.setClickable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onNavigationItemSelected(item);
                }
            });
            addView(row);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        return headers.get(index);
    }

    public Menu getMenu() {
        return menu;
    }
}
