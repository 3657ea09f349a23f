/*
 * Wraps one ChatItemModel in a field named message, with a plain getter and setter.
 */
package com.braviza.models;

public class ChatAddModel {

    private ChatItemModel message;

    public ChatItemModel getMessage() {
        return message;
    }

    public void setMessage(ChatItemModel message) {
        this.message = message;
    }
}
