package com.jaltavio.safio.Helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.c;

import java.util.HashMap;
import java.util.Map;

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

    public void getAppInviteMessage(AppInviteInterface callback) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (link == null) return;
        Map<String, String> params = parseQuery(link.getEncodedQuery());
        String pin = params.get("safiopin");
        if (pin == null || pin.isEmpty()) return;
        String name = params.get("username");
        if (name != null) name = name.replace("_", " ");

        Utils utils = Utils.getInstance(activity);
        utils.addvalue("invitee_safiopin", pin);
        utils.addvalue("invitee_name", name);
        utils.addvalue("invitee_profileimageurl", params.get("profileimageurl"));
        utils.addBoolValue("has_invitee", true);
        callback.WelcomeMessage(name != null ? name : "You have been invited by " + pin);
    }

    // Splits on '&' and skips empty parts, so the link's doubled "&&" reads like a single one.
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String part : query.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = Uri.decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : Uri.decode(part.substring(eq + 1));
            params.put(key, value);
        }
        return params;
    }
}
