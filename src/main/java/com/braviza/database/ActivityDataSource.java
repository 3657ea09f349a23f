/*
 * Stores and reads activity entries in the local SQLite table Activity, mapping each
 * ActivityItemModel and its nested user's id and thumbnail to one row. Every instance takes the
 * shared DataBaseHelper from getInstance and keeps one database handle for all calls. Rows are
 * matched by user_activity_id, so isRecordExist, updateActivity and insertActivity together let a
 * caller choose between updating a known activity and adding a new one. Reads join the User table
 * to fill in the user type, and write failures are caught and reported through the return value
 * instead of thrown.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.ActivityItemModel;
import com.braviza.models.UserInfo;

import java.util.ArrayList;

public class ActivityDataSource {
    private final String KEY_ID = "id";
    private final String KEY_USER_ID = "user_id";
    private final String KEY_ENTITY_ID = "entity_id";
    private final String KEY_ACTIVITY_ID = "user_activity_id";
    private final String KEY_USER_IMAGE = "user_image";
    private final String KEY_MESSAGE = "message";
    private final String KEY_DATE_TIME = "date_time";
    private final String KEY_IS_READ = "is_read";
    private final String KEY_TYPE = "type";

    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public ActivityDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert or any exception is caught, for
     * example a null getUser() throwing NullPointerException. No duplicate check is done here;
     * isRecordExist is the way to test first.
     */
    public long insertActivity(ActivityItemModel activityItemModel) {
        long mLastInserId = -1;

        try {
            ContentValues args = new ContentValues();
            args.put(KEY_USER_ID, activityItemModel.getUser().getUser_id());
            args.put(KEY_ENTITY_ID, activityItemModel.getEntity_id());
            args.put(KEY_ACTIVITY_ID, activityItemModel.getUser_activity_id());
            args.put(KEY_USER_IMAGE, activityItemModel.getUser().getThumb());
            args.put(KEY_MESSAGE, activityItemModel.getMessage());
            args.put(KEY_DATE_TIME, activityItemModel.getDatetime());
            args.put(KEY_IS_READ, activityItemModel.getIs_read());
            args.put(KEY_TYPE, activityItemModel.getEntity_type());
            mLastInserId = mDb.insert("Activity", null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLastInserId;
    }

    /**
     * Rewrites every column except user_activity_id on rows whose user_activity_id equals the
     * model's. Returns true only if at least one row changed; a missing row and a caught exception
     * both give false.
     */
    public boolean updateActivity(ActivityItemModel activityItemModel) {
        boolean mReturn = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_USER_ID, activityItemModel.getUser().getUser_id());
            args.put(KEY_ENTITY_ID, activityItemModel.getEntity_id());
            args.put(KEY_USER_IMAGE, activityItemModel.getUser().getThumb());
            args.put(KEY_MESSAGE, activityItemModel.getMessage());
            args.put(KEY_DATE_TIME, activityItemModel.getDatetime());
            args.put(KEY_IS_READ, activityItemModel.getIs_read());
            args.put(KEY_TYPE, activityItemModel.getEntity_type());


            mReturn = mDb.update("Activity", args, KEY_ACTIVITY_ID + "=" + activityItemModel.getUser_activity_id(), null) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mReturn;
    }


    public ArrayList<ActivityItemModel> getActivityList() {
        ArrayList<ActivityItemModel> activityItemModel = new ArrayList<ActivityItemModel>();
        // The inner join drops any activity whose user_id has no matching User row. Only user_type
        // is taken from User, so the id read below is the Activity row's own id.
        String query = "SELECT u.user_type, ua.* FROM Activity ua INNER JOIN User u ON u." + KEY_USER_ID + " = ua." + KEY_USER_ID;
        Cursor mCursor = mDb.rawQuery(query, null);
        // An empty result leaves moveToFirst false, so the method returns an empty list, never
        // null.
        if (mCursor.moveToFirst()) {
            do {
                ActivityItemModel activityItem = new ActivityItemModel();

                activityItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
                activityItem.setEntity_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ENTITY_ID));
                activityItem.setUser_activity_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ACTIVITY_ID));
                activityItem.setMessage(DataBaseUtils.GetColumnValue(mCursor, KEY_MESSAGE));
                activityItem.setDatetime(DataBaseUtils.GetColumnValue(mCursor, KEY_DATE_TIME));
                activityItem.setIs_read(DataBaseUtils.GetColumnValueInt(mCursor, KEY_IS_READ));
                activityItem.setEntity_type(DataBaseUtils.GetColumnValue(mCursor, KEY_TYPE));
                UserInfo userInfo = new UserInfo();
                userInfo.setThumb(DataBaseUtils.GetColumnValue(mCursor, KEY_USER_IMAGE));
                userInfo.setUser_id(DataBaseUtils.GetColumnValueLong(mCursor, KEY_USER_ID));
                userInfo.setUser_type(DataBaseUtils.GetColumnValue(mCursor, "user_type"));
                activityItem.setUser(userInfo);

                activityItemModel.add(activityItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return activityItemModel;
    }


    /**
     * Removes all rows from Activity and returns true only if at least one was deleted; an already
     * empty table gives false.
     */
    public boolean deleteRecord() {
        return mDb.delete("Activity", null, null) > 0;
    }

    public boolean isRecordExist(ActivityItemModel activityItem)
    {
        // The id is concatenated into the SQL as a number, and any row count above zero counts as
        // existing.
        String query = "SELECT * FROM Activity WHERE user_activity_id=" + activityItem.getUser_activity_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

}
