/*
 * Keeps specific entries in the Specific table, matching rows by specific_id in lookups, updates,
 * existence checks and deletes. The id column is read into the model but left out of inserts and
 * updates, so its value is set by the table rather than by this class. Models are written through
 * fillContentValues and rebuilt through fillDataFromCursor. deleteRecord prunes the table to a
 * comma-separated id list, using splitIds and placeholders to bind each id.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.SpecificsItemModel;

import java.util.ArrayList;

public class SpecificDataSource {
    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * id is only read; specific_id and name are both read and written.
     */
    private final String KEY_ID = "id";
    private final String KEY_SPECIFIC_ID = "specific_id";
    private final String KEY_SPECIFIC_NAME = "name";

    public SpecificDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns the new row id, or -1 when insert reports failure or an exception is caught and its
     * stack trace printed.
     */
    public long insertSpecific(SpecificsItemModel specificsItem) {
        long rowId = 0;
        try {
            ContentValues args = fillContentValues(specificsItem);
            rowId = mDb.insert("Specific", null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return rowId;
    }

    /**
     * Omits id, so inserted rows take the table's own value for it.
     */
    private ContentValues fillContentValues(SpecificsItemModel specificsItem) {
        ContentValues args = new ContentValues();
        args.put(KEY_SPECIFIC_ID, specificsItem.getSpecifics_id());
        args.put(KEY_SPECIFIC_NAME, specificsItem.getSpecifics_name());
        return args;
    }

    /**
     * Matches on specific_id, not id, e.g. 9 gives WHERE specific_id=9.
     */
    public SpecificsItemModel getSpecificById(int specific_id) {
        SpecificsItemModel specificsItemModel;
        String query = "SELECT * FROM " + "Specific" + " WHERE " + KEY_SPECIFIC_ID + "=" + specific_id;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        specificsItemModel = fillDataFromCursor(mCursor);
        mCursor.close();
        return specificsItemModel;
    }

    /**
     * Collects every row; an empty table returns an empty list.
     */
    public ArrayList<SpecificsItemModel> getSpecificList() {
        ArrayList<SpecificsItemModel> specificItemList = new ArrayList<SpecificsItemModel>();
        String query = "SELECT * FROM " + "Specific";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                SpecificsItemModel specificsItemModel = fillDataFromCursor(mCursor);
                specificItemList.add(specificsItemModel);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return specificItemList;
    }

    /**
     * Reads the row under the cursor, which callers must position first.
     */
    private SpecificsItemModel fillDataFromCursor(Cursor cursor) {
        SpecificsItemModel specificsItemModel = new SpecificsItemModel();
        specificsItemModel.setId(DataBaseUtils.GetColumnValueInt(cursor, KEY_ID));
        specificsItemModel.setSpecifics_id(DataBaseUtils.GetColumnValueInt(cursor, KEY_SPECIFIC_ID));
        specificsItemModel.setSpecifics_name(DataBaseUtils.GetColumnValue(cursor, KEY_SPECIFIC_NAME));
        return specificsItemModel;
    }

    /**
     * Changes only the name of rows with the model's specific_id; returns false when none matched
     * or an exception was caught.
     */
    public boolean updateSpecific(SpecificsItemModel specificsItem) {
        boolean res = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_SPECIFIC_NAME, specificsItem.getSpecifics_name());
            if (mDb.update("Specific", args, KEY_SPECIFIC_ID + "=" + specificsItem.getSpecifics_id(), null) > 0) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * True when at least one row has the model's specific_id.
     */
    public boolean isRecordExist(SpecificsItemModel specificsItem) {
        String query = "SELECT * FROM " + "Specific" + " WHERE " + KEY_SPECIFIC_ID + "=" + specificsItem.getSpecifics_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

    /**
     * Deletes every row whose specific_id is not in the list, e.g. "2, 6" keeps only 2 and 6. An
     * empty string runs no statement.
     */
    public void deleteRecord(String specificIds) {
        if (!specificIds.isEmpty()) {
            String[] ids = splitIds(specificIds);
            String query = "DELETE FROM " + "Specific" + " WHERE " + KEY_SPECIFIC_ID + " NOT IN (" + placeholders(ids.length) + ")";
            mDb.execSQL(query, ids);
        }
    }

    /**
     * Splits on commas and trims each part, e.g. "2, 6" gives "2" and "6".
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Emits count comma-joined question marks, e.g. 2 gives "?,?".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
