package com.jaltavio.safio.Helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.c;

/**
 * Connects the Play-services client for an activity and reads an app-invite link
 * (https://invites.example/appinvite?safiopin=PIN&&username=First_Last) from the intent that
 * opened it, storing the inviter for the main screen.
 */
public class AppInviteHelper {
    public boolean isGoogleServicesAvailable;
    private final Activity activity;
    private final c mGoogleApiClient;

    private AppInviteHelper(Activity activity) {
        this.activity = activity;
        mGoogleApiClient = new c(activity);
        mGoogleApiClient.a();
        isGoogleServicesAvailable = mGoogleApiClient.d();
    }

    public static AppInviteHelper getInstance(Activity activity) {
        return new AppInviteHelper(activity);
    }

    public c getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    /** Stores the inviter and reports it once the caller's onCreate has returned. */
    public void getAppInviteMessage(final AppInviteInterface callback) {
        Uri link = activity.getIntent().getData();
        if (link == null) return;
        final String pin = link.getQueryParameter("safiopin");
        final String username = link.getQueryParameter("username");
        if (pin == null || username == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String name = username.replace("_", " ");
                Utils.getInstance(activity).addvalue("invitee_safiopin", pin);
                Utils.getInstance(activity).addvalue("invitee_name", name);
                Utils.getInstance(activity).addBoolValue("has_invitee", true);
                callback.WelcomeMessage(name);
            }
        });
    }
}
