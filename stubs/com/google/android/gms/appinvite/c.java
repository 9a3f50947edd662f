// Stand-in for Play services' AppInviteInvitation: builds the invite screen's intent and reads the ids it answers with.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

public class c {

    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_REFERRAL_PARAMS = "referral_params";
    public static final String EXTRA_DEEP_LINK = "deep_link";
    public static final String EXTRA_TEXT = "text";

    /** The ids of the invitations sent, from the invite screen's result; empty when there are none. */
    public static String[] a(int resultCode, Intent data) {
        String[] ids = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }

    /** IntentBuilder. */
    public static class a_2 {

        private final Intent intent = new Intent(ACTION_APP_INVITE);

        public a_2(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        /** Message. */
        public a_2 a(CharSequence message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        /** Referral parameters, as a Bundle of strings. */
        public a_2 a(Map<String, String> params) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtra(EXTRA_REFERRAL_PARAMS, bundle);
            return this;
        }

        /** Deep link. */
        public a_2 a(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        /** Text. */
        public a_2 a(String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public Intent a() {
            return new Intent(intent);
        }
    }
}
