// Stand-in for the Facebook SDK's LoginManager: holds the current access token; logOut() logs out.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    /** Logs out: forgets the current access token. */
    public void logOut() {
        currentAccessToken = null;
    }
}
