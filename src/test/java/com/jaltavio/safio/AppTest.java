package com.jaltavio.safio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh database from its seed, and a way to sign a user in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
        // A fresh process: no screen started or stopped yet.
        MyApplication.started = 0;
        MyApplication.stopped = 0;
    }

    /** Stores a signed-in profile as LoginActivity leaves it. */
    protected void signIn(String uid, String pin, String name) {
        Utils u = Utils.getInstance(app);
        u.addvalue("uid", uid);
        u.addvalue("safiopin", pin);
        u.addvalue("name", name);
        u.addvalue("email", "");
        u.addvalue("profileimageurl", "");
        u.addvalue("provider", "facebook.com");
        u.addBoolValue("newappsignedin", true);
    }

    /** Writes a value into the database at a slash-separated path. */
    protected void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /** Reads the database at a path, as the app would see it. */
    protected Object get(String path) {
        final Object[] out = {null};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The class name of the activity that a screen started last, or null. */
    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }
}
