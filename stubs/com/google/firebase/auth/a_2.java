// Stand-in for Firebase Auth's AuthCredential: a provider id and the provider's sign-in token.
package com.google.firebase.auth;

public class a_2 {

    final String provider;
    final String token;

    a_2(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
