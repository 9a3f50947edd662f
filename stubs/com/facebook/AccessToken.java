// Stand-in for the Facebook SDK's access token: the provider's sign-in token and the account's user id.
package com.facebook;

public class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The sign-in token (JSON text with the account's "sub", "name", "email", "picture"). */
    public String getToken() {
        return token;
    }

    /** The provider's user id. */
    public String getUserId() {
        return userId;
    }
}
