/*
 * Keeps reimbursement entries in the Reimbursement table, where payment_method_id is the column
 * that every lookup, update, existence check and delete matches on. The id column is read back
 * into the model but never written by inserts or updates, so any value it holds is set by the
 * table rather than by this class. Models leave through fillContentValues and return through
 * fillDataFromCursor. The comma-separated lists given to getReimbursementListById and deleteRecord
 * are split by splitIds and bound through placeholders, one argument per id.
 */
package com.braviza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braviza.models.ReimbursementModel;

import java.util.ArrayList;

public class ReimbursementDataSource {
    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * id is only read; the other two columns are both read and written.
     */
    private final String KEY_REIMBURSEMENT_ID = "id";
    private final String KEY_REIMBURSEMENT_PAYMENT_ID = "payment_method_id";
    private final String KEY_REIMBURSEMENT_NAME = "name";

    public ReimbursementDataSource(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * Returns the new row id, or -1 when insert reports failure or an exception is caught and its
     * stack trace printed.
     */
    public long insertReimbursement(ReimbursementModel reimbursementModel) {
        long rowId = 0;
        try {
            ContentValues args = fillContentValues(reimbursementModel);
            rowId = mDb.insert("Reimbursement", null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return rowId;
    }

    /**
     * Leaves out id, so the inserted row's id is whatever the table assigns.
     */
    private ContentValues fillContentValues(ReimbursementModel reimbursementModel) {
        ContentValues args = new ContentValues();
        args.put(KEY_REIMBURSEMENT_PAYMENT_ID, reimbursementModel.getPaymentMethodId());
        args.put(KEY_REIMBURSEMENT_NAME, reimbursementModel.getName());
        return args;
    }

    /**
     * Matches on payment_method_id, not on the id column, e.g. 4 gives WHERE payment_method_id=4.
     */
    public ReimbursementModel getReimbursementById(int paymentId) {
        ReimbursementModel reimbursementModel;
        String query = "SELECT * FROM " + "Reimbursement" + " WHERE " + KEY_REIMBURSEMENT_PAYMENT_ID + "=" + paymentId;
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        reimbursementModel = fillDataFromCursor(mCursor);
        mCursor.close();
        return reimbursementModel;
    }

    /**
     * Returns the rows whose payment_method_id appears in the list, e.g. "2,4" binds "2" and "4"
     * to IN (?,?). This method has no empty-string check: "" splits into one empty part, giving IN
     * (?) bound to an empty string.
     */
    public ArrayList<ReimbursementModel> getReimbursementListById(String paymentIds) {
        ArrayList<ReimbursementModel> reimbursementList = new ArrayList<ReimbursementModel>();
        String[] ids = splitIds(paymentIds);
        String query = "SELECT * FROM " + "Reimbursement" + " WHERE " + KEY_REIMBURSEMENT_PAYMENT_ID + " IN" + " (" + placeholders(ids.length) + ")";
        Cursor mCursor = mDb.rawQuery(query, ids);
        if (mCursor.moveToFirst()) {
            do {
                ReimbursementModel reimbursementModel = fillDataFromCursor(mCursor);
                reimbursementList.add(reimbursementModel);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return reimbursementList;
    }

    /**
     * Collects every row; an empty table returns an empty list.
     */
    public ArrayList<ReimbursementModel> getReimbursementList() {
        ArrayList<ReimbursementModel> reimbursementList = new ArrayList<ReimbursementModel>();
        String query = "SELECT * FROM " + "Reimbursement";
        Cursor mCursor = mDb.rawQuery(query, null);
        if (mCursor.moveToFirst()) {
            do {
                ReimbursementModel reimbursementModel = fillDataFromCursor(mCursor);
                reimbursementList.add(reimbursementModel);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return reimbursementList;
    }

    /**
     * Reads the row under the cursor, which callers must position first; id and payment_method_id
     * are read as ints, name as a string.
     */
    private ReimbursementModel fillDataFromCursor(Cursor cursor) {
        ReimbursementModel reimbursementModel = new ReimbursementModel();
        reimbursementModel.setId(DataBaseUtils.GetColumnValueInt(cursor, KEY_REIMBURSEMENT_ID));
        reimbursementModel.setPaymentMethodId(DataBaseUtils.GetColumnValueInt(cursor, KEY_REIMBURSEMENT_PAYMENT_ID));
        reimbursementModel.setName(DataBaseUtils.GetColumnValue(cursor, KEY_REIMBURSEMENT_NAME));
        return reimbursementModel;
    }

    /**
     * Changes only the name of rows with the model's payment_method_id; returns false when none
     * matched or an exception was caught.
     */
    public boolean updateReimbursement(ReimbursementModel reimbursementModel) {
        boolean res = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_REIMBURSEMENT_NAME, reimbursementModel.getName());
            if (mDb.update("Reimbursement", args, KEY_REIMBURSEMENT_PAYMENT_ID + "=" + reimbursementModel.getPaymentMethodId(), null) > 0) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * True when at least one row has the model's payment_method_id.
     */
    public boolean isRecordExist(ReimbursementModel reimbursementModel) {
        String query = "SELECT * FROM " + "Reimbursement" + " WHERE " + KEY_REIMBURSEMENT_PAYMENT_ID + "=" + reimbursementModel.getPaymentMethodId();
        Cursor mCursor = mDb.rawQuery(query, null);
        int totalRecord = mCursor.getCount();
        mCursor.close();
        return totalRecord > 0;
    }

    /**
     * Deletes every row whose payment_method_id is absent from the list, e.g. "1,3" keeps rows 1
     * and 3. An empty string runs no statement.
     */
    public void deleteRecord(String paymentIds) {
        if (!paymentIds.isEmpty()) {
            String[] ids = splitIds(paymentIds);
            String query = "DELETE FROM " + "Reimbursement" + " WHERE " + KEY_REIMBURSEMENT_PAYMENT_ID + " NOT IN" + " (" + placeholders(ids.length) + ")";
            mDb.execSQL(query, ids);
        }
    }

    /**
     * Splits on commas and trims each part, e.g. " 7 , 8" gives "7" and "8".
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Emits count comma-joined question marks, e.g. 2 gives "?,?", so the placeholder count equals
     * the id count.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
