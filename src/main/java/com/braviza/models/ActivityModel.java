/*
 * Holds a list of user activity items together with a Page object and an integer activity count,
 * each exposed through plain getters and setters.
 */
package com.braviza.models;

import java.util.List;

public class ActivityModel {

    private List<ActivityItemModel> user_activities;
    private Page page;
    private int count_activity;


    /**
     * Returns the user_activities field under a different name; null until it is set.
     */
    public List<ActivityItemModel> getActivityList() {
        return user_activities;
    }

    public void setActivityList(List<ActivityItemModel> activityList) {
        this.user_activities = activityList;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getCount_activity() {
        return count_activity;
    }

    public void setCount_activity(int count_activity) {
        this.count_activity = count_activity;
    }
}
