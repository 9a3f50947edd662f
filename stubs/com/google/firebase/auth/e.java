// Stand-in for Firebase Auth's FacebookAuthProvider.
package com.google.firebase.auth;

public class e {

    public static a_2 a(String accessToken) {
        return new a_2("facebook.com", accessToken);
    }
}
