/*
 * Mirrors a list of currencies in the Currency table, where column id is the local row id and
 * currency_id identifies the currency itself. Every lookup, update, existence test and delete
 * matches on currency_id, never on id. deleteRecord removes currencies missing from a supplied id
 * list, so with isRecordExist, insertCurrency and updateCurrency a caller can bring the table in
 * line with a new set. The database handle comes from the shared DataBaseHelper when the object is
 * built.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.CurrencyModel;

import java.util.ArrayList;

public class CurrencyDataSource {
    /**
     * Names the row id column, not the currency_id column declared below.
     */
    private final String KEY_CURRENCY_ID = "id";
    private final String KEY_CURRENCY_CURRENCYID = "currency_id";
    private final String KEY_CURRENCY_NAME = "name";
    private final String KEY_CURRENCY_SHORT_CODE = "short_code";
    private final String KEY_CURRENCY_SYMBOL = "symbol";


    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public CurrencyDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * The row id column is left to SQLite. Returns the new id, or -1 on failure or a caught
     * exception.
     */
    public long insertCurrency(CurrencyModel currencyItem) {
        long mLastInserId = -1;

        try {
            ContentValues args = new ContentValues();
            args.put(KEY_CURRENCY_CURRENCYID, currencyItem.getCurrencyId());
            args.put(KEY_CURRENCY_NAME, currencyItem.getName());
            args.put(KEY_CURRENCY_SHORT_CODE, currencyItem.getShortCode());
            args.put(KEY_CURRENCY_SYMBOL, currencyItem.getSymbol());
            mLastInserId = mDb.insert("Currency", null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLastInserId;
    }

    /**
     * If currencyId matches nothing, the readers fail on the empty cursor. The model then comes
     * back with id and currencyId set to -1 and an empty name, short code and symbol.
     */
    public CurrencyModel getCurrencyById(int currencyId) {
        CurrencyModel currencyModel = new CurrencyModel();
        String query = "SELECT * FROM Currency WHERE " + KEY_CURRENCY_CURRENCYID + "=" + currencyId;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        currencyModel.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_CURRENCY_ID));
        currencyModel.setCurrencyId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_CURRENCY_CURRENCYID));
        currencyModel.setName(DataBaseUtils.GetColumnValue(mCursor, KEY_CURRENCY_NAME));
        currencyModel.setShortCode(DataBaseUtils.GetColumnValue(mCursor, KEY_CURRENCY_SHORT_CODE));
        currencyModel.setSymbol(DataBaseUtils.GetColumnValue(mCursor, KEY_CURRENCY_SYMBOL));
        mCursor.close();
        return currencyModel;
    }

    /**
     * Rows come back in whatever order SQLite yields, as the query has no ORDER BY; an empty table
     * gives an empty list.
     */
    public ArrayList<CurrencyModel> getCurrencyList() {
        ArrayList<CurrencyModel> currencyList = new ArrayList<CurrencyModel>();
        String query = "SELECT * FROM Currency";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                CurrencyModel currencyModel = new CurrencyModel();
                currencyModel.setId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_CURRENCY_ID));
                currencyModel.setCurrencyId(DataBaseUtils.GetColumnValueInt(mCursor, KEY_CURRENCY_CURRENCYID));
                currencyModel.setName(DataBaseUtils.GetColumnValue(mCursor, KEY_CURRENCY_NAME));
                currencyModel.setShortCode(DataBaseUtils.GetColumnValue(mCursor, KEY_CURRENCY_SHORT_CODE));
                currencyModel.setSymbol(DataBaseUtils.GetColumnValue(mCursor, KEY_CURRENCY_SYMBOL));
                currencyList.add(currencyModel);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return currencyList;
    }

    /**
     * Rewrites name, short code and symbol on rows with the model's currency_id. Returns true if
     * any row changed, and false if none did or an exception was caught.
     */
    public boolean updateCurrency(CurrencyModel currencyModel) {
        boolean mReturn = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_CURRENCY_NAME, currencyModel.getName());
            args.put(KEY_CURRENCY_SHORT_CODE, currencyModel.getShortCode());
            args.put(KEY_CURRENCY_SYMBOL, currencyModel.getSymbol());
            mReturn = mDb.update("Currency", args, KEY_CURRENCY_CURRENCYID + "=" + currencyModel.getCurrencyId(), null) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mReturn;
    }

    public boolean isRecordExist(CurrencyModel currencyModel) {
        String query = "SELECT * FROM Currency WHERE " + KEY_CURRENCY_CURRENCYID + "=" + currencyModel.getCurrencyId();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

    /**
     * currencyIds is a comma-separated list placed verbatim in the SQL; with "1,4", only
     * currencies 1 and 4 survive. An empty string leaves the table untouched.
     */
    public void deleteRecord(String currencyIds) {
        if (!currencyIds.isEmpty()) {
            String query = "DELETE FROM Currency WHERE " + KEY_CURRENCY_CURRENCYID + " NOT IN (" + currencyIds + ")";
            mDb.execSQL(query);
        }
    }
}
