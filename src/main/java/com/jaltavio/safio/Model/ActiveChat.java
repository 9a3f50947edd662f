/*
 * Holds one entry of a chat list: a friend's name, image URL, uid and pin, the last Chat exchanged
 * and a read flag. All of it is set once through the constructor and read back through getters,
 * with no setters.
 */
package com.jaltavio.safio.Model;

public class ActiveChat {
    /**
     * These fields are package-private, so only the constructor and classes in this package can
     * change them.
     */
    String friendname, friendprofileimageurl,frienduid,friendsafiopin;
    Chat last_message;
    boolean isread;

    public ActiveChat() {

    }

    public ActiveChat(String friendname, String friendprofileimageurl, String frienduid, String friendsafiopin, Chat last_message, boolean isread) {
        this.friendname = friendname;
        this.friendprofileimageurl = friendprofileimageurl;
        this.frienduid=frienduid;
        this.friendsafiopin=friendsafiopin;
        this.isread=isread;
        this.last_message = last_message;
    }

    public String getFriendname() {
        return friendname;
    }

    public String getFriendprofileimageurl() {
        return friendprofileimageurl;
    }

    public String getFriendsafiopin() {
        return friendsafiopin;
    }

    public String getFrienduid() {
        return frienduid;
    }

    public boolean getIsread(){
        return isread;
    }

    public Chat getLast_message() {
        return last_message;
    }

}
