/*
 * Plain holder for four integer counters: an activity count, a message count, a daily limit and a
 * current limit, each zero until set.
 */
package com.braviza.models;

public class ActivityUnreadMsgCountItem {
    private int count_activity;
    private int count_message;
    private int daily_limit;
    private int current_limit;

    public int getCount_activity() {
        return count_activity;
    }

    public void setCount_activity(int count_activity) {
        this.count_activity = count_activity;
    }

    public int getCount_message() {
        return count_message;
    }

    public void setCount_message(int count_message) {
        this.count_message = count_message;
    }

    /**
     * Stored as given; nothing here relates daily_limit to current_limit or checks one against the
     * other.
     */
    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
    }

    public int getCurrent_limit() {
        return current_limit;
    }

    public void setCurrent_limit(int current_limit) {
        this.current_limit = current_limit;
    }
}
