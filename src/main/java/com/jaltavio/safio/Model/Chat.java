/*
 * Immutable message record, built in one constructor call and read through getters. Besides the
 * text and time it carries the author's name, uid and image URL, a pin, a type string, and an
 * image URL and path.
 */
package com.jaltavio.safio.Model;

public class Chat {

    private String message;
    private String author;
    private String safiopin;
    private long timestamp;
    private long negative_timestamp;
    private String type;
    private String imageurl;
    private String imagepath;
    private String authoruid;
    private String authorimageurl;

    /**
     * Leaves every field null or zero, so outside code can only build a Chat through the full
     * constructor.
     */
    private Chat() {

    }

    public Chat (String msg, String authorName, String pin, long time, String msgType, String imgUrl, String imgPath, String authorUid, String authorImgUrl){
        message=msg;
        author=authorName;
        safiopin=pin;
        timestamp=time;
        // stored negated so that ordering by this field lists newest first
        negative_timestamp=-time;
        type=msgType;
        imageurl=imgUrl;
        imagepath=imgPath;
        authoruid=authorUid;
        authorimageurl=authorImgUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorimageurl() {
        return authorimageurl;
    }

    public String getAuthoruid() {
        return authoruid;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getMessage() {
        return message;
    }

    /**
     * For times 100 and 200 this returns -100 and -200, so ascending order puts 200 first; a time
     * of Long.MIN_VALUE negates to itself.
     */
    public long getNegative_timestamp() {
        return negative_timestamp;
    }

    public String getSafiopin() {
        return safiopin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

}
