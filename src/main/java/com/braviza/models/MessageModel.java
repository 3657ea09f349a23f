package com.braviza.models;

import java.util.List;

/**
 * One page of the conversations list.
 */
public class MessageModel {

    private List<MessageItemModel> users;
    private Page page;

    public List<MessageItemModel> getUsers() {
        return users;
    }

    public Page getPage() {
        return page;
    }
}
