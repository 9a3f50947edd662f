/*
 * Describes one friend entry: name, pin, profile image URL, chat id, timestamp and a pushsent
 * string. It has getters, a setter only for chatId, and toMap for writing the fields as a
 * key-value map.
 */
package com.jaltavio.safio.Model;

import com.google.firebase.database.Exclude;

import java.util.HashMap;

public class Friend {

    private String name;
    private String pin;
    private String profileImageURL;
    private String chatId;
    private long timestamp;
    private String pushsent;

    /**
     * Leaves every field null or zero; Firebase's mapper needs a public no-argument constructor to
     * build objects from stored data.
     */
    public Friend() {

    }

    public Friend(String name, String pin, String profileImageURL, String chatId, long timestamp, String pushsent) {
        this.name = name;
        this.pin = pin;
        this.profileImageURL = profileImageURL;
        this.chatId = chatId;
        this.timestamp = timestamp;
        this.pushsent=pushsent;
    }

    public String getChatId() {
        return chatId;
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

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Exclude
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
            result.put("name", name);
            result.put("pin", pin);
            result.put("timestamp", timestamp);
            result.put("profileImageURL", profileImageURL);
            result.put("chatId", chatId);
            result.put("pushsent", pushsent);

            return result;
    }

}
