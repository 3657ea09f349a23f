/*
 * Application-wide holder for the signed-in user, guest flag, geo point, push payload, unread
 * counts, last click time and daily limits, shared by every activity that casts getApplication()
 * to this class. onCreate reloads the user, both limits and the guest default location from
 * SharedPreferencesData. The setters for those four values write through to the same store, so
 * they survive a process restart. The remaining fields live only in memory and start at their Java
 * defaults each time the process starts.
 */
package com.braviza;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.braviza.models.GeoPoint;
import com.braviza.models.NotificationModel;
import com.braviza.models.UserInfo;
import com.braviza.socialmedia.FacebookHelper;
import com.braviza.utils.SharedPreferencesData;

/**
 * It is responsible to setting and retrieve all the data from this pojo class
 * and also use for prevent deep double click from the application
 */

public class ChachiApplication extends Application {

    private GeoPoint currentGeoPoint;
    private FacebookHelper facebookHelper;
    //    flag to know weather user review updated
    private boolean isReviewAddedOrUpdated = false;
    /**
     * Badge-style counters kept in memory only; they start at 0 and nothing here changes them
     * except their setters.
     */
    private int count_activity = 0;
    private int count_message = 0;
    /**
     * Timestamp handed in from outside through setmLastClickTime; this class only stores it and
     * never compares it.
     */
    private long mLastClickTime = 0;
    /**
     * Holds Constants.CHEF_LOGIN or Constants.USER_LOGIN after a successful login; not persisted,
     * so it returns to 0 after a process restart.
     */
    private int loginAs;
    private boolean isUserGuest;
    private UserInfo userInfo;
    private int daily_limit;
    private int current_limit;
    private String default_location;
    NotificationModel pushNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        // Restores the persisted session before any activity runs, so getUserInfo() can be
        // non-null on a cold start without a new login.
        userInfo = SharedPreferencesData.getLoginUserInfo(getApplicationContext());
        daily_limit = SharedPreferencesData.getDailyLimit(getApplicationContext());
        current_limit = SharedPreferencesData.getCurrentLimit(getApplicationContext());
        default_location = SharedPreferencesData.getGuestDefaultLocation(getApplicationContext());

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes in secondary dex files
        // can load on platforms without native multidex support.
        MultiDex.install(this);
    }

    public NotificationModel getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(NotificationModel pushNotification) {
        this.pushNotification = pushNotification;
    }

    public int getLoginAs() {
        return loginAs;
    }

    public void setLoginAs(int loginAs) {
        this.loginAs = loginAs;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Write-through: the in-memory copy and the stored copy change together, so onCreate on
        // the next launch reads back this same user.
        SharedPreferencesData.setLoginUserInfo(this,userInfo);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setGuestDefaultLocation(String default_location) {
        this.default_location = default_location;
        SharedPreferencesData.setGuestDefaultLocation(this, default_location);
    }

    public String getGuestDefaultLocation() {
        return default_location;
    }

    /**
     * Drops the in-memory user and wipes the whole preference store; daily_limit, current_limit
     * and default_location keep their in-memory values until they are set again or the process
     * restarts.
     */
    public void clearAppData() {
        userInfo = null;
        SharedPreferencesData.clear(this);
    }

    public void setFacebookSession(FacebookHelper facebookHelper) {
        this.facebookHelper = facebookHelper;
    }

    public FacebookHelper getFacebookHelper() {
        return facebookHelper;
    }

    /**
     * set current geo point
     *
     * @param geoPoint
     */
    public void setCurrentGeoPoint(GeoPoint geoPoint) {
        currentGeoPoint = geoPoint;
    }

    /**
     * returns current geo point
     *
     * @return current point
     */
    public GeoPoint getCurrentGeoPoint() {
        return currentGeoPoint;
    }

    /**
     * return boolean if user review added or updated
     *
     * @return boolean value
     */
    public boolean isReviewAddedOrUpdated() {
        return isReviewAddedOrUpdated;
    }

    /**
     * set the flag weather review is updated or added
     *
     * @param isReviewAddedOrUpdated review flag
     */
    public void setIsReviewAddedOrUpdated(boolean isReviewAddedOrUpdated) {
        this.isReviewAddedOrUpdated = isReviewAddedOrUpdated;
    }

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

    public long getmLastClickTime() {
        return mLastClickTime;
    }

    public void setmLastClickTime(long mLastClickTime) {
        this.mLastClickTime = mLastClickTime;
    }

    public boolean isUserGuest() {
        return isUserGuest;
    }

    public void setUserGuest(boolean userGuest) {
        isUserGuest = userGuest;
    }

    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
        // Persisted so that onCreate restores the same limit after a restart.
        SharedPreferencesData.setDailyLimit(this,daily_limit);
    }

    public int getCurrent_limit() {
        return current_limit;
    }

    public void setCurrent_limit(int current_limit) {
        this.current_limit = current_limit;
        SharedPreferencesData.setCurrentLimit(this,current_limit);
    }
}
