/*
 * Stores predefined message entries in the Predefined_Messages table, keyed by predefined_id,
 * through the shared helper's database handle. Models become column values in fillContentValues
 * and are rebuilt from query rows in fillDataFromCursor. deleteRecord trims the table down to a
 * comma-separated list of ids, using splitIds to break the list apart and placeholders to bind
 * each id as a query argument.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.PredefinedMessageItemModel;

import java.util.ArrayList;

public class PredefinedMessagesDataSource {
    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private final String KEY_PREDEFINED_ID = "predefined_id";
    private final String KEY_VALUE = "value";
    private final String KEY_PREDEFINED_TYPE = "predefined_type";

    public PredefinedMessagesDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns the insert's row id, -1 when SQLiteDatabase.insert reports failure, or -1 after
     * printing the stack trace of any exception caught.
     */
    public long insertPredefinedMessage(PredefinedMessageItemModel messageItem) {
        long rowId = 0;
        try {
            ContentValues args = fillContentValues(messageItem);
            rowId = mDb.insert("Predefined_Messages", null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return rowId;
    }

    /**
     * Writes all three columns including the key; the update method builds its own values without
     * the key.
     */
    private ContentValues fillContentValues(PredefinedMessageItemModel messageItem) {
        ContentValues args = new ContentValues();
        args.put(KEY_PREDEFINED_ID, messageItem.getPredefined_id());
        args.put(KEY_VALUE, messageItem.getValue());
        args.put(KEY_PREDEFINED_TYPE, messageItem.getPredefined_type());
        return args;
    }

    public PredefinedMessageItemModel getMessageById(int predefined_id) {
        PredefinedMessageItemModel messageItem;
        // The int id is concatenated into the WHERE clause, e.g. 12 gives WHERE predefined_id=12.
        String query = "SELECT * FROM " + "Predefined_Messages" + " WHERE " + KEY_PREDEFINED_ID + "=" + predefined_id;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        messageItem = fillDataFromCursor(mCursor);
        mCursor.close();
        return messageItem;
    }

    /**
     * Collects every row; an empty table skips the loop and returns an empty list.
     */
    public ArrayList<PredefinedMessageItemModel> getPredefinedList() {
        ArrayList<PredefinedMessageItemModel> predefinedList = new ArrayList<PredefinedMessageItemModel>();
        String query = "SELECT * FROM " + "Predefined_Messages";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                PredefinedMessageItemModel messageItem = fillDataFromCursor(mCursor);
                predefinedList.add(messageItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return predefinedList;
    }

    /**
     * Reads the row under the cursor, so callers position it first; the id is read as an int,
     * value and type as strings.
     */
    private PredefinedMessageItemModel fillDataFromCursor(Cursor cursor) {
        PredefinedMessageItemModel messageItem = new PredefinedMessageItemModel();
        messageItem.setPredefined_id(DataBaseUtils.GetColumnValueInt(cursor, KEY_PREDEFINED_ID));
        messageItem.setValue(DataBaseUtils.GetColumnValue(cursor, KEY_VALUE));
        messageItem.setPredefined_type(DataBaseUtils.GetColumnValue(cursor, KEY_PREDEFINED_TYPE));
        return messageItem;
    }

    /**
     * Changes only value and predefined_type of the row whose predefined_id matches, leaving the
     * key as it was. Returns false when no row matched or an exception was caught.
     */
    public boolean updatePredeinfedMessage(PredefinedMessageItemModel messageItem) {
        boolean res = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_VALUE, messageItem.getValue());
            args.put(KEY_PREDEFINED_TYPE, messageItem.getPredefined_type());
            if (mDb.update("Predefined_Messages", args, KEY_PREDEFINED_ID + "=" + messageItem.getPredefined_id(), null) > 0) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * True when at least one row has the model's predefined_id.
     */
    public boolean isRecordExist(PredefinedMessageItemModel messageItem) {
        String query = "SELECT * FROM " + "Predefined_Messages" + " WHERE " + KEY_PREDEFINED_ID + "=" + messageItem.getPredefined_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

    /**
     * Keeps the rows whose predefined_id is in the list and deletes all others. An empty string is
     * skipped, so no statement runs. Example: "3, 5" splits into "3" and "5" and runs DELETE FROM
     * Predefined_Messages WHERE predefined_id NOT IN (?,?) with those two arguments.
     */
    public void deleteRecord(String predefinedMessagesIds) {
        if (!predefinedMessagesIds.isEmpty()) {
            String[] ids = splitIds(predefinedMessagesIds);
            String query = "DELETE FROM " + "Predefined_Messages" + " WHERE " + KEY_PREDEFINED_ID + " NOT IN (" + placeholders(ids.length) + ")";
            mDb.execSQL(query, ids);
        }
    }

    /**
     * Splits on commas and trims each part, so "1, 2 ,3" gives "1", "2", "3"; String.split drops
     * trailing empty parts, so "1,2," yields only two.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Returns count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
     * string; the count matches the number of bound ids.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
