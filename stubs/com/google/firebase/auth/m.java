// Stand-in for Firebase Auth's FirebaseUser: the signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class m {

    private final String uid;
    private final String name;
    private final String email;
    private final String picture;
    private final List<s> providerData;

    m(String uid, String provider, String providerUid, String name, String email, String picture) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.picture = picture;
        providerData = Collections.unmodifiableList(Arrays.asList(
                new s("firebase", uid, name, email, picture),
                new s(provider, providerUid, name, email, picture)));
    }

    /** Provider id of the user record itself. */
    public String a() {
        return "firebase";
    }

    public String b() {
        return name;
    }

    public String c() {
        return email;
    }

    /** The photo, or null when the account has none. */
    public Uri d() {
        return picture == null || picture.isEmpty() ? null : Uri.parse(picture);
    }

    /** [firebase, the sign-in provider]. */
    public List<s> e() {
        return providerData;
    }

    public String f() {
        return uid;
    }
}
