/*
 * Holds one chat message as plain data: the ids of both parties, the text, each party's image, a
 * time string and a local flag. Each getter and setter pairs with one field and does no checking,
 * so any value passed in is stored as given.
 */
package com.braviza.models;

/**
 * One chat message between sender and receiver. now_chat marks a message added locally before
 * the server answered; the server does not send it.
 */
public class ChatItemModel {

    private int message_id;
    /**
     * The sender and receiver ids are longs while message_id is an int, the same widths that
     * UserInfo and MessageItemModel use for user ids.
     */
    private long receiver_id;
    private long sender_id;
    private String message;
    private String receiver_image;
    private String sender_image;
    private String datetime;
    /**
     * Stays false unless setNow_chat(true) is called, because a boolean field defaults to false.
     */
    private boolean now_chat;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceiver_image() {
        return receiver_image;
    }

    public void setReceiver_image(String receiver_image) {
        this.receiver_image = receiver_image;
    }

    public String getSender_image() {
        return sender_image;
    }

    public void setSender_image(String sender_image) {
        this.sender_image = sender_image;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public boolean isNow_chat() {
        return now_chat;
    }

    public void setNow_chat(boolean now_chat) {
        this.now_chat = now_chat;
    }
}
