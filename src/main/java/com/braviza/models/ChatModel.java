/*
 * Holds a list of chat messages with a datetime string, an unread message count, the target user's
 * info and a nested Record carrying total and limit values.
 */
package com.braviza.models;

import java.util.List;

public class ChatModel {

    private List<ChatItemModel> messages;
    /**
     * Stored as text; nothing here parses it.
     */
    private String datetime;
    private Record records;
    private int count_unread_messages;
    private UserInfo target_user;


    public List<ChatItemModel> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatItemModel> messages) {
        this.messages = messages;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Record getRecords() {
        return records;
    }

    public void setRecords(Record records) {
        this.records = records;
    }

    public int getCount_unread_messages() {
        return count_unread_messages;
    }

    public void setCount_unread_messages(int count_unread_messages) {
        this.count_unread_messages = count_unread_messages;
    }

    public UserInfo getTarget_user() {
        return target_user;
    }

    public void setTarget_user(UserInfo target_user) {
        this.target_user = target_user;
    }


    /**
     * An inner class rather than a static one, so each Record belongs to an enclosing ChatModel,
     * and code outside the class needs an outer instance to create one.
     */
    public class Record {

        /**
         * Two plain integers, zero until set; nothing here relates total to limit.
         */
        private int total;
        private int limit;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }
    }
}
