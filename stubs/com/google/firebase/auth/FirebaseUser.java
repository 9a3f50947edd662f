// Stand-in for Firebase Auth's FirebaseUser: the signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private final String uid;
    private final String name;
    private final String email;
    private final String picture;
    private final List<UserInfo> providerData;

    FirebaseUser(String uid, String provider, String providerUid, String name, String email, String picture) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.picture = picture;
        providerData = Collections.unmodifiableList(Arrays.asList(
                new UserInfo("firebase", uid, name, email, picture),
                new UserInfo(provider, providerUid, name, email, picture)));
    }

    /** Provider id of the user record itself. */
    public String getProviderId() {
        return "firebase";
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** The photo, or null when the account has none. */
    public Uri getPhotoUrl() {
        return picture == null || picture.isEmpty() ? null : Uri.parse(picture);
    }

    /** [firebase, the sign-in provider]. */
    public List<UserInfo> getProviderData() {
        return providerData;
    }

    public String getUid() {
        return uid;
    }
}
