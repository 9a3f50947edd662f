/*
 * Counts activity starts and stops in MyApplication to tell whether any activity is visible. The
 * result is stored as an InBackground flag and, when a uid is stored, written as the user's
 * isonline value in Firebase. On resume it also shows a toast when there is no network.
 */
package com.jaltavio.safio.Activities;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;

public class BaseActivity extends AppCompatActivity {
    // When every started activity has stopped, the app is in background and the user is marked offline
    public void CheckState(Activity activity) {
        // Example: A starts (1,0), then B starts (2,0) and A stops (2,1), so the counts differ and
        // the user stays online; when B stops too (2,2) they are equal and the user goes offline.
        if (MyApplication.started == MyApplication.stopped) {
            Utils.getInstance(activity).addBoolValue("InBackground", Boolean.TRUE);
            if (Utils.getInstance(this).getvalue("uid") != null) {
                FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getInstance(this).getvalue("uid")).child("isonline").setValue(Boolean.FALSE);
                return;
            }
            return;
        }
        Utils.getInstance(activity).addBoolValue("InBackground", Boolean.FALSE);
        if (Utils.getInstance(this).getvalue("uid") != null) {
            FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getInstance(this).getvalue("uid")).child("isonline").setValue(Boolean.TRUE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.getInstance(this).isnetconnected()) {
            return;
        }
        // Duration 1 is Toast.LENGTH_LONG, and this shows on every resume without a connection.
        Toast.makeText(this, "Not connected to internet", 1).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The counter is raised before CheckState, which compares it with the other one.
        MyApplication.started++;
        CheckState(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.stopped++;
        boolean visible = MyApplication.started > MyApplication.stopped;
        Log.w("test", "application is visible: " + visible);
        CheckState(this);
    }
}
