/*
 * Holds a user record plus two integer limits, with plain getters and setters and no checks; Gson
 * binds fields by name, so the JSON keys must be user, current_limit and daily_limit.
 */
package com.braviza.models;

public class UserInfoModel {

    private UserInfo user;

    private int current_limit;

    private int daily_limit;

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo customer) {
        this.user = customer;
    }

    public int getCurrent_limit() {
        return current_limit;
    }

    public void setCurrent_limit(int current_limit) {
        this.current_limit = current_limit;
    }

    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
    }
}
