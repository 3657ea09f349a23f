/*
 * Static accessors for app state kept in one private SharedPreferences file: the logged-in user as
 * Gson JSON, a category timestamp, a location flag, a guest default location, and daily and
 * current limits. Each setter opens an editor, writes one key and commits synchronously. Each
 * getter supplies its own default when the key is absent. clear removes every key, so after it all
 * getters return their defaults and getLoginUserInfo returns null.
 */
package com.braviza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braviza.R;
import com.braviza.models.UserInfo;
import com.google.gson.Gson;

public class SharedPreferencesData {
  
    /**
     * Every method uses this file name; changing it would leave values stored under the old name
     * unread.
     */
    private static final String PREFS_NAME = "chachi";
 
    private static final String USER_INFO = "user_info";
    private static final String LOCATION = "location";
    private static final String GUEST_DEFAULT_LOCATION = "default_location";
    private static final String CATEGORY_LAST_UPDATED_TIME_STAMP = "last_updated_time_stamp";
    private static final String DAILY_LIMIT = "daily_limit";
    private static final String CURRENT_LIMIT = "current_limit";
    
  
    /**
     * Stores the whole UserInfo as one JSON string; Gson turns a null user into the text "null",
     * which reads back as null.
     */
    public static void setLoginUserInfo(Context context,UserInfo user_info){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        Gson gson = new Gson();
        String json = gson.toJson(user_info);
        editor.putString(USER_INFO, json);
        
        // commit writes on the calling thread and returns success as a boolean, which is ignored
        // here.
        editor.commit();
    }
    
    public static UserInfo getLoginUserInfo(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        
        Gson gson = new Gson();
        String json = settings.getString(USER_INFO,"");
        // An absent key yields "", which Gson parses to null, so callers get null when no user was
        // saved.
        return gson.fromJson(json, UserInfo.class);
    }
    
    //clear whole shared preference
    public static void clear(Context context){
        // After this, isLocation returns true again and the limits fall back to their defaults.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        settings.edit().clear().commit();        
    }
   
    public static void setCategoryLastUpdatedTimeStamp(Context context,String time_stamp){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CATEGORY_LAST_UPDATED_TIME_STAMP, time_stamp);
        editor.commit();
    }
    
    public static String getCategoryLastUpdatedTimeStamp(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // Returns an empty string when no timestamp was ever saved.
        return settings.getString(CATEGORY_LAST_UPDATED_TIME_STAMP, "");
    }
    
    
    public static void setLocationFlag(Context context,boolean isCheck){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(LOCATION, isCheck);
        editor.commit();
    }
    
    public static boolean isLocation(Context context){
    	
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // Defaults to true when the flag was never set.
        return settings.getBoolean(LOCATION,true);
    }

    public static void setGuestDefaultLocation(Context context,String default_location){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(GUEST_DEFAULT_LOCATION, default_location);
        editor.commit();
    }

    public static String getGuestDefaultLocation(Context context){

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // The fallback comes from a string resource, so it follows the device's locale.
        return settings.getString(GUEST_DEFAULT_LOCATION,context.getString(R.string.guest_default_location));
    }

    public static void setDailyLimit(Context context,int daily_limit){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(DAILY_LIMIT, daily_limit);
        editor.commit();
    }

    public static int getDailyLimit(Context context){

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // Falls back to Constants.USER_DEFAULT_DAILY_LIMIT when no limit was saved.
        return settings.getInt(DAILY_LIMIT,Constants.USER_DEFAULT_DAILY_LIMIT);
    }

    public static void setCurrentLimit(Context context,int current_limit){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(CURRENT_LIMIT, current_limit);
        editor.commit();
    }

    public static int getCurrentLimit(Context context){

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // Falls back to 0 when no value was saved.
        return settings.getInt(CURRENT_LIMIT,0);
    }

}
