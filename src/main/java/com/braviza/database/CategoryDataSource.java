/*
 * Keeps a local copy of categories in the Category table, keyed by category_id, which is distinct
 * from the row's own id column. Lookup, update and existence checks all match on category_id.
 * deleteRecord prunes rows whose category_id is not in a supplied list, so a caller can bring the
 * table in line with a fresh set of ids. All access goes through the shared DataBaseHelper handle
 * opened in the constructor.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.CategoryItemModel;

import java.util.ArrayList;

public class CategoryDataSource {
    private final String KEY_ID = "id";
    private final String KEY_CATEGORY_ID = "category_id";
    private final String KEY_CATEGORY_NAME = "name";

    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public CategoryDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public long insertCategory(CategoryItemModel categoryItem) {
        long mLastInserId = -1;

        try {
            ContentValues args = new ContentValues();
            args.put(KEY_CATEGORY_ID, categoryItem.getCategory_id());
            args.put(KEY_CATEGORY_NAME, categoryItem.getCategory_name());
            mLastInserId = mDb.insert("Category", null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLastInserId;
    }

    /**
     * Only the name changes. Rows are found by category_id, and the result is true when at least
     * one row was updated.
     */
    public boolean updateCategory(CategoryItemModel categoryItem) {
        boolean mReturn = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_CATEGORY_NAME, categoryItem.getCategory_name());
            mReturn = mDb.update("Category", args, KEY_CATEGORY_ID + "=" + categoryItem.getCategory_id(), null) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mReturn;
    }


    public ArrayList<CategoryItemModel> getCategoryList() {
        ArrayList<CategoryItemModel> categoryItemList = new ArrayList<CategoryItemModel>();
        String query = "SELECT * FROM Category";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                CategoryItemModel categoryItem = new CategoryItemModel();

                categoryItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
                categoryItem.setCategory_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_CATEGORY_ID));
                categoryItem.setCategory_name(DataBaseUtils.GetColumnValue(mCursor, KEY_CATEGORY_NAME));

                categoryItemList.add(categoryItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return categoryItemList;
    }

    /**
     * When no row matches, moveToFirst leaves the cursor with no current row and the readers below
     * catch the error. The returned model then has id -1, category_id -1 and an empty name rather
     * than being null.
     */
    public CategoryItemModel getCategoryById(int category_id) {
        CategoryItemModel categoryItem = new CategoryItemModel();
        String query = "SELECT * FROM Category WHERE " + KEY_CATEGORY_ID + "=" + category_id;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        categoryItem.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_ID));
        categoryItem.setCategory_id(DataBaseUtils.GetColumnValueInt(mCursor, KEY_CATEGORY_ID));
        categoryItem.setCategory_name(DataBaseUtils.GetColumnValue(mCursor, KEY_CATEGORY_NAME));

        mCursor.close();
        return categoryItem;
    }

    public boolean isRecordExist(CategoryItemModel categoryItem) {
        String query = "SELECT * FROM Category WHERE " + KEY_CATEGORY_ID + "=" + categoryItem.getCategory_id();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading its size.
     */
    public int getRecordCount() {
        String query = "SELECT * FROM Category";
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord;
    }


    /**
     * categoryIds is a comma-separated id list spliced into the SQL; for "3,7", every row whose
     * category_id is neither 3 nor 7 is deleted. An empty string skips the delete, and null throws
     * NullPointerException.
     */
    public void deleteRecord(String categoryIds) {
        if (!categoryIds.isEmpty()) {
            String query = "DELETE FROM Category WHERE " + KEY_CATEGORY_ID + " NOT IN (" + categoryIds + ")";
            mDb.execSQL(query);
        }
    }
}
