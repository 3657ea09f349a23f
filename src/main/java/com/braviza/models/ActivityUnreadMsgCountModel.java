/*
 * Wraps a single ActivityUnreadMsgCountItem in a field named user_activity, reached through
 * accessors named after the item type.
 */
package com.braviza.models;

public class ActivityUnreadMsgCountModel {

    private ActivityUnreadMsgCountItem user_activity;

    public ActivityUnreadMsgCountItem getActivityUnreadMsgCountItem() {
        return user_activity;
    }

    public void setActivityUnreadMsgCountItem(ActivityUnreadMsgCountItem activityUnreadMsgCountItem) {
        this.user_activity = activityUnreadMsgCountItem;
    }


}
