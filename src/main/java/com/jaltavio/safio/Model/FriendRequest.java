/*
 * Describes one friend request: a message plus the sender's name, pin and profile image URL, a
 * timestamp and a pushsent string. Nothing can change it after construction, and toMap returns its
 * fields as a map.
 */
package com.jaltavio.safio.Model;

import com.google.firebase.database.Exclude;

import java.util.HashMap;

public class FriendRequest {

    private String message;
    private String name;
    private String pin;
    private String profileImageURL;
    private long timestamp;
    private String pushsent;

    /**
     * Leaves all fields null or zero for Firebase's mapper, which builds objects through a public
     * no-argument constructor.
     */
    public FriendRequest() {

    }

    public FriendRequest(String message, String name, String pin, String profileImageURL, long timestamp, String pushsent) {
        this.message = message;
        this.name = name;
        this.pin = pin;
        this.profileImageURL = profileImageURL;
        this.timestamp = timestamp;
        this.pushsent=pushsent;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getPushsent() {
        return pushsent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns a fresh map of all six fields keyed by field name; the long timestamp is boxed to
     * Long when it is put in.
     */
    @Exclude
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
            result.put("name", name);
            result.put("pin", pin);
            result.put("timestamp", timestamp);
            result.put("profileImageURL", profileImageURL);
            result.put("message", message);
            result.put("pushsent", pushsent);

        return result;
    }

}
