/*
 * Reads one column of the cursor's current row by name and converts it without letting an
 * exception escape. A missing column, a cursor with no current row or any read error yields a
 * fallback: an empty string for text, -1 for numbers and false for booleans. The data sources rely
 * on these fallbacks when building models from empty cursors. getBoolValue gives the 1 or 0
 * encoding that GetColumnValueBool reads back.
 */
package com.braviza.database;

import android.database.Cursor;

public class DataBaseUtils {

    /**
     * A name that is not in the cursor makes getColumnIndex return -1, so the read throws and the
     * result is an empty string. A SQL NULL also becomes an empty string.
     */
    public static String GetColumnValue(Cursor cur, String ColumnName) {
        String value = "";
        try {
            value = cur.getString(cur.getColumnIndex(ColumnName));
            if (value == null)
                value = "";
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * A stored -1 cannot be told apart from the failure value.
     */
    public static int GetColumnValueInt(Cursor cur, String ColumnName) {
        int value = -1;
        try {
            value = cur.getInt(cur.getColumnIndex(ColumnName));
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }

    public static long GetColumnValueLong(Cursor cur, String ColumnName) {
        long value = -1;
        try {
            value = cur.getLong(cur.getColumnIndex(ColumnName));
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }
    public static float GetColumnValueFloat(Cursor cur, String ColumnName) {
        float value = -1;
        try {
            value = cur.getFloat(cur.getColumnIndex(ColumnName));
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }
    public static double GetColumnValueDouble(Cursor cur, String ColumnName) {
        double value = -1;
        try {
            value = cur.getDouble(cur.getColumnIndex(ColumnName));
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }

    /**
     * Only a stored 1 is true; 0, 2 or a failed read all give false.
     */
    public static boolean GetColumnValueBool(Cursor cur, String ColumnName) {
        boolean value = true;
        try {
            value = cur.getInt(cur.getColumnIndex(ColumnName)) == 1;
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

    public static int getBoolValue(boolean bValue) {
        if (bValue)
            return 1;
        else
            return 0;
    }
}
