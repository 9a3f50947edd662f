// Stand-in for Firebase Auth's AuthResult: the signed-in user of a successful sign-in.
package com.google.firebase.auth;

public class AuthResult {

    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
