// Stand-in for Firebase Auth's GoogleAuthProvider.
package com.google.firebase.auth;

public class q {

    public static a_2 a(String idToken, String accessToken) {
        return new a_2("google.com", idToken);
    }
}
