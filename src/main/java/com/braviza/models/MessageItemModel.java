/*
 * Describes one conversation row: a message id, its text and time, the sender and receiver ids,
 * the unread count, a display name and image, a user type, and the other party as both an id and a
 * nested UserInfo. Every getter and setter stores or returns its field unchanged. target_user has
 * only a getter, so no method here sets it and it stays null unless it is filled from outside this
 * class.
 */
package com.braviza.models;

/**
 * One row of the conversations list. target_user_id is the other party of the conversation.
 */
public class MessageItemModel {

    private int message_id;
    private long receiver_id;
    private long sender_id;
    private long target_user_id;
    /**
     * A plain int with no bounds; setCount_unread accepts any value, including negative ones.
     */
    private int count_unread;
    private String chat_image;
    private String chat_name;
    private String datetime;
    private String message;
    private String user_type;
    /**
     * This class is not Parcelable, so the nested UserInfo travels only with the object itself and
     * not through a Parcel from here.
     */
    private UserInfo target_user;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public long getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(long receiver_id) {
        this.receiver_id = receiver_id;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public long getTarget_user_id() {
        return target_user_id;
    }

    public void setTarget_user_id(long target_user_id) {
        this.target_user_id = target_user_id;
    }

    public int getCount_unread() {
        return count_unread;
    }

    public void setCount_unread(int count_unread) {
        this.count_unread = count_unread;
    }

    public String getChat_image() {
        return chat_image;
    }

    public void setChat_image(String chat_image) {
        this.chat_image = chat_image;
    }

    public String getChat_name() {
        return chat_name;
    }

    public void setChat_name(String chat_name) {
        this.chat_name = chat_name;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public UserInfo getTarget_user() {
        return target_user;
    }
}
