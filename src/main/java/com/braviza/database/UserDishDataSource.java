/*
 * Reads and writes rows of the UserDish table, each linking a user id, a dish id and an integer
 * type. Every method works through the one database handle opened in the constructor from the
 * shared DataBaseHelper. The insert returns the new row id, the list query turns each row into a
 * UserDish, the existence check and the count report matching rows, and each delete reports
 * whether it removed anything.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.UserDish;

import java.util.ArrayList;

public class UserDishDataSource {

    private final String KEY_ID = "id";
    private final String KEY_USER_ID = "user_id";
    private final String KEY_DISH_ID = "dish_id";
    private final String KEY_TYPE = "type";

    private DataBaseHelper mDbHelper;
    /**
     * Taken once in the constructor and used by every method: the reads, the insert and the
     * deletes.
     */
    private SQLiteDatabase mDb;

    public UserDishDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    public long insertUserDish(UserDish userDish) {

        // Stays -1 if building the values or the insert throws. That matches
        // SQLiteDatabase.insert's own -1 on error, so a caller has one failure value to check.
        long rowId = -1;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_USER_ID, userDish.getUser_id());
            args.put(KEY_DISH_ID, userDish.getDish_id());
            args.put(KEY_TYPE, userDish.getType());

            // The id column is not put, and the value returned is the row id SQLite gives the new
            // row.
            rowId = mDb.insert("UserDish", null, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /*Get all user_dish data*/
    public ArrayList<UserDish> getUserDishList() {
        ArrayList<UserDish> userDishArrayList = new ArrayList<UserDish>();
        String query = "SELECT * FROM UserDish";
        Cursor mCursor = mDb.rawQuery(query, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list, not
        // null, is returned.
        if (mCursor.moveToFirst()) {
            do {
                UserDish userDish = new UserDish();
                // Each field is read by column name through DataBaseUtils.
                userDish.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
                userDish.setUser_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_USER_ID));
                userDish.setDish_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_DISH_ID));
                userDish.setType(DataBaseUtils.GetColumnValueInt(mCursor, KEY_TYPE));
                userDishArrayList.add(userDish);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return userDishArrayList;
    }

    /*Check if record exist in DB*/
    public boolean isRecordExist(UserDish userDish) {
        // All three values must match. For user 5, dish 9 and type 2 the query ends "user_id=5 AND
        // dish_id=9 AND type=2", so a row for the same user and dish with another type counts as
        // absent.
        String query = "SELECT * FROM UserDish WHERE " +
                "user_id=" + userDish.getUser_id() + " AND dish_id=" + userDish.getDish_id() +
                " AND type=" + userDish.getType();
        Cursor mCursor = mDb.rawQuery(query, null);

        int totalRecord = mCursor.getCount();
        mCursor.close();
        // True for one or more matching rows, so duplicate rows also give true.
        return totalRecord > 0;
    }

    /* delete records for specific dish id */
    public boolean deleteRecordById(int dish_id) {
        // Removes this dish's rows for every user and type. delete returns the number of rows
        // removed, so false means no row matched.
        return mDb.delete("UserDish", KEY_DISH_ID + " = " + dish_id, null) > 0;
    }

    /*delete records for specific type*/
    public boolean deleteRecordByType(int type) {
        // Removes rows of this type for every user and dish.
        return mDb.delete("UserDish", KEY_TYPE + "=" + type, null) > 0;
    }

    /*delete records for specific type and user*/
    public boolean deleteRecordByTypeAndUserId(int type, long user_id) {
        // Both conditions must hold. Type 1 and user 7 give "type=1 AND user_id = 7", leaving that
        // user's other types and other users' type-1 rows in place.
        return mDb.delete("UserDish", KEY_TYPE + "=" + type + " AND " +
                KEY_USER_ID + " = " + user_id, null) > 0;
    }

    public int getRecordCount() {

        String query = "SELECT * FROM UserDish";
        Cursor mCursor = mDb.rawQuery(query, null);

        // Counted by opening a cursor over every row; an empty table gives 0.
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord;
    }


}
