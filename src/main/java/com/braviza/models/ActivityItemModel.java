/*
 * Plain mutable holder for a feed entry. Values are read and written only through its accessors,
 * and nothing here converts or checks them.
 */
package com.braviza.models;

/**
 * One entry of the user's activity feed. entity_type tells what entity_id is (a dish for like,
 * dish_create and review). id is the local row id only.
 */
public class ActivityItemModel {

    private int id;
    /**
     * The server's id for the activity, separate from the local id.
     */
    private int user_activity_id;
    /**
     * Has meaning only when read together with entity_type.
     */
    private int entity_id;
    private String entity_type;
    private String message;
    /**
     * Kept as the received text; nothing here parses it.
     */
    private String datetime;
    /**
     * Stored as an int, like the INTEGER is_read column of the Activity table.
     */
    private int is_read;
    private String image;
    /**
     * The user who caused the entry; null until setUser is called.
     */
    private UserInfo user;

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_activity_id() {
        return user_activity_id;
    }

    public void setUser_activity_id(int user_activity_id) {
        this.user_activity_id = user_activity_id;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getImage() {
        return image;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
