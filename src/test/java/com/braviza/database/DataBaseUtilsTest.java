/*
 * Reads one row of an in-memory SQLite table through the DataBaseUtils readers and checks a real
 * value, a SQL NULL and an absent column for each type.
 */
package com.braviza.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cursor readers on a real SQLite cursor: values, NULL and a missing column. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseUtilsTest {

    @Test
    public void readersGiveTheDocumentedFallbacks() {
        // A null path gives an in-memory database that vanishes on close, so each run starts
        // empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (name TEXT, n INTEGER, flag INTEGER, empty TEXT)");
        db.execSQL("INSERT INTO t VALUES ('Pasta', 7, 1, NULL)");
        Cursor cursor = db.rawQuery("SELECT * FROM t", null);
        // The readers read the cursor's current row, so it must be positioned first.
        cursor.moveToFirst();

        assertEquals("Pasta", DataBaseUtils.GetColumnValue(cursor, "name"));
        assertEquals(7, DataBaseUtils.GetColumnValueInt(cursor, "n"));
        assertTrue(DataBaseUtils.GetColumnValueBool(cursor, "flag"));
        // SQL NULL: "" for text, 0 for numbers and false for flags
        assertEquals("", DataBaseUtils.GetColumnValue(cursor, "empty"));
        assertEquals(0, DataBaseUtils.GetColumnValueInt(cursor, "empty"));
        assertFalse(DataBaseUtils.GetColumnValueBool(cursor, "empty"));
        // a missing column: "", -1 and false
        assertEquals("", DataBaseUtils.GetColumnValue(cursor, "missing"));
        // NULL and a missing column give different ints, 0 and -1, so the two cases can be told
        // apart.
        assertEquals(-1, DataBaseUtils.GetColumnValueInt(cursor, "missing"));
        assertEquals(-1L, DataBaseUtils.GetColumnValueLong(cursor, "missing"));
        assertFalse(DataBaseUtils.GetColumnValueBool(cursor, "missing"));
        cursor.close();
        db.close();
    }
}
