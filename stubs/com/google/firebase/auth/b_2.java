// Stand-in for Firebase Auth's AuthResult: the signed-in user of a successful sign-in.
package com.google.firebase.auth;

public class b_2 {

    final m user;

    b_2(m user) {
        this.user = user;
    }
}
