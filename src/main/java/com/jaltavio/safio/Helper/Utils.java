package com.jaltavio.safio.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The app's stored values (SharedPreferences), the local file paths of downloaded images, the
 * network check and small formatting helpers.
 */
public class Utils {
    private static Utils instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences localPaths;

    private Utils(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("safio_prefs", Context.MODE_PRIVATE);
        localPaths = context.getSharedPreferences("safio_local_paths", Context.MODE_PRIVATE);
    }

    // One instance per application context.
    public static synchronized Utils getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        if (instance == null || instance.context != app) {
            instance = new Utils(app);
        }
        return instance;
    }

    // A null value removes the key.
    public void addvalue(String key, String value) {
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putString(key, value).apply();
    }

    public String getvalue(String key) {
        return prefs.getString(key, null);
    }

    public void addBoolValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolValue(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isnetconnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addLocalPath(String imageUrl, String localPath) {
        localPaths.edit().putString(imageUrl, localPath).apply();
    }

    public String getLocalPath(String imageUrl) {
        return localPaths.getString(imageUrl, null);
    }

    // ChatActivity passes a null url for a photo message without one.
    public void removeLocalPath(String imageUrl) {
        if (imageUrl != null) localPaths.edit().remove(imageUrl).apply();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Watches ref with listener for a list row's view, in place of the watch that view held from
     * its previous binding; a null ref only stops that one.
     */
    public static void watch(Map<View, Pair<Query, ValueEventListener>> watches, View view, Query ref, ValueEventListener listener) {
        Pair<Query, ValueEventListener> old = watches.remove(view);
        if (old != null) old.first.removeEventListener(old.second);
        if (ref != null) watches.put(view, Pair.create(ref, ref.addValueEventListener(listener)));
    }

    /** Stops every watch that watches holds, as a list adapter's cleanup does. */
    public static void unwatchAll(Map<View, Pair<Query, ValueEventListener>> watches) {
        for (View view : new ArrayList<>(watches.keySet())) watch(watches, view, null, null);
    }

    /**
     * Today: the time of day ("4:05 PM"). Earlier: the date ("12 Mar", with the year when it is
     * another year); for chat rows (inChat) the time of day follows ("12 Mar, 4:05 PM").
     */
    public static String convertSimpleDayFormat(long time, boolean inChat) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        String pattern;
        if (sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "h:mm a";
        } else {
            pattern = sameYear ? "dd MMM" : "dd MMM yyyy";
            if (inChat) pattern += ", h:mm a";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
