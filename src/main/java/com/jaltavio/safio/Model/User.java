/*
 * Holds a user account record: name, email, pin, profile image URL, cached profile string, online
 * flag, join-time map and push token. Values come in through the constructor or Firebase's mapper
 * and go out through getters or toMap.
 */
package com.jaltavio.safio.Model;

import com.google.firebase.database.Exclude;

import java.util.HashMap;

public class User {

    private String name;
    private String email;
    private String safiopin;
    private String profileImageURL;
    private boolean isonline;
    private String cachedUserProfile;
    /**
     * Stored as a String-to-Object map rather than a long, so what it holds depends on what the
     * caller passed in.
     */
    private HashMap<String,Object> timestampJoined ;
    private String pushtoken;

    public User() {

    }

    /**
     * im becomes profileImageURL and timestamp becomes timestampJoined. The map is stored by
     * reference, so later changes to the caller's map show up here.
     */
    public User(String name, String email, String safiopin, String im, String cachedUserProfile, boolean isonline,HashMap<String,Object> timestamp, String pushtoken){
        this.name=name;
        this.email=email;
        this.safiopin=safiopin;
        this.profileImageURL=im;
        this.isonline=isonline;
        this.cachedUserProfile=cachedUserProfile;
        this.timestampJoined=timestamp;
        this.pushtoken=pushtoken;
    }

    public String getCachedUserProfile() {
        return cachedUserProfile;
    }

    public String getEmail() {
        return email;
    }

    public boolean getIsonline() {
        return isonline;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getPushtoken() {
        return pushtoken;
    }

    public String getSafiopin() {
        return safiopin;
    }

    public HashMap<String, Object> getTimestampJoined() {
        return timestampJoined;
    }

    /**
     * Puts all eight fields in a new map; isonline is boxed to Boolean, and timestampJoined goes
     * in as the same map object.
     */
    @Exclude
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("email", email);
        result.put("safiopin", safiopin);
        result.put("profileImageURL", profileImageURL);
        result.put("cachedUserProfile", cachedUserProfile);
        result.put("pushtoken", pushtoken);
        result.put("isonline", isonline);
        result.put("timestampJoined", timestampJoined);

        return result;
    }

}
