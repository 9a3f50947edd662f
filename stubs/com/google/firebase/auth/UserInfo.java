// Stand-in for Firebase Auth's UserInfo: one provider's view of the account (plain fields, written by Gson as they are).
package com.google.firebase.auth;

public class UserInfo {

    private final String providerId;
    private final String uid;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    UserInfo(String providerId, String uid, String displayName, String email, String photoUrl) {
        this.providerId = providerId;
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** The provider id: "firebase", "facebook.com" or "google.com". */
    public String getProviderId() {
        return providerId;
    }
}
