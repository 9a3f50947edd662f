/*
 * Shows the splash layout, clears the stored notification text and every notification already
 * posted, and, when a pin is stored but the "newappsignedin" flag is not set, signs the user out
 * and clears the stored profile values. After a 3000 ms delay it opens MainActivity if a pin is
 * still stored, otherwise OnboardingActivity. It then finishes, so it leaves the back stack.
 */
package com.jaltavio.safio.Activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utils.getInstance(this).addvalue("notificationtext", null);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        initLayout();
        // A stored pin without the "newappsignedin" flag triggers the sign-out; with the flag set,
        // the stored session is kept.
        if(Utils.getInstance(this).getvalue("safiopin")!=null && !Utils.getInstance(this).getBoolValue("newappsignedin") ) {
            //logout if user logged in in old app.
            if(Utils.getInstance(this).getvalue("provider").equals("facebook")) {
                LoginManager.getInstance().logOut();
            }
            FirebaseAuth.getInstance().signOut();
            Utils.getInstance(this).addvalue("name",null);
            Utils.getInstance(this).addvalue("email",null);
            // Clearing the pin here makes the delayed check below choose OnboardingActivity.
            Utils.getInstance(this).addvalue("safiopin",null);
            Utils.getInstance(this).addvalue("profileimageurl",null);
            Utils.getInstance(this).addvalue("uid",null);
            Utils.getInstance(this).addvalue("provider",null);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A Handler created with no arguments uses the current thread's looper, which is
                // the main thread in onCreate, so the delayed navigation runs on the UI thread
                // 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = null;
                        if (Utils.getInstance(SplashActivity.this).getvalue("safiopin") != null) {
                            mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        }
                        else {
                            mainIntent = new Intent(SplashActivity.this, OnboardingActivity.class);
                        }
                        startActivity(mainIntent);
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                }, 3000);
            }
        });
    }

    /**
     * initialize your UI and layout params here
     */
    private void initLayout() {
    }

    /**
     * Replacing the stored intent makes later getIntent() calls return the newest intent instead
     * of the one that first launched the activity.
     */
    @Override
    public void onNewIntent(Intent intent){
        //setting new intent as the activity intent.
        this.setIntent(intent);

    }
}
