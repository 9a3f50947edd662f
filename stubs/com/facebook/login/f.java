// Stand-in for the Facebook SDK's LoginManager: holds the current access token; a() logs out.
package com.facebook.login;

import com.facebook.AccessToken;

public class f {

    private static final f INSTANCE = new f();
    private static AccessToken currentAccessToken;

    public static f b() {
        return INSTANCE;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    /** Logs out: forgets the current access token. */
    public void a() {
        currentAccessToken = null;
    }
}
