package com.braviza.models;

/**
 * Links a dish to its owner in one list; type is the list (Constants.TYPE_*).
 */
public class UserDish {

    private int id;
    private long user_id;
    private int dish_id;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getDish_id() {
        return dish_id;
    }

    public void setDish_id(int dish_id) {
        this.dish_id = dish_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
