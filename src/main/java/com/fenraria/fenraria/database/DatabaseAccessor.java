/*
 * Base class for the table classes below. Every instance shares one static DatabaseOpenHelper,
 * created by the first constructor call. Each method opens a readable or writable handle, makes
 * one SQLiteDatabase call and maps the result to a boolean, a row id or a Cursor. Query methods
 * return open cursors that the caller must close.
 */
package com.fenraria.fenraria.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenraria.fenraria.core.Application;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatabaseAccessor {

    /**
     * Static, so every subclass instance and every table uses this same helper and database file.
     */
    private static DatabaseOpenHelper instance = null;

    DatabaseAccessor() {
        // The return value is discarded. The call runs before the helper is built, and the
        // helper's constructor reads the app context through the same method.
        Application.getInstanceSync();
        if (instance == null) {
            instance = new DatabaseOpenHelper();
        }
    }

    /**
     * On any exception the helper is closed and the handle is requested once more. A second
     * failure propagates to the caller, and getWritableDb does the same.
     */
    private SQLiteDatabase getReadableDb() {
        try {
            return instance.getReadableDatabase();
        } catch (Exception e) {
            instance.close();
            return instance.getReadableDatabase();
        }
    }

    private SQLiteDatabase getWritableDb() {
        try {
            return instance.getWritableDatabase();
        } catch (Exception e) {
            instance.close();
            return instance.getWritableDatabase();
        }
    }

    /**
     * A null where clause deletes every row. Like the other delete methods it returns false when
     * nothing was removed, for example on an already empty table.
     */
    boolean deleteAll(String table) {
        return deleteRows(table, null, null);
    }

    boolean deleteWhere(String table, String where) {
        return deleteRows(table, where, null);
    }

    boolean deleteRows(String table, String where, String[] whereArgs) {
        return getWritableDb().delete(table, where, whereArgs) > 0;
    }

    void execSql(String query) {
        getWritableDb().execSQL(query);
    }

    Cursor queryFirstRow(String sql) {
        return queryFirstRowArgs(sql, null);
    }

    /**
     * Returns the cursor moved to its first row, or null when the result has no rows; in that case
     * the empty cursor is closed here.
     */
    Cursor queryFirstRowArgs(String sql, String[] args) {
        Cursor cursor = rawQuery2(sql, args);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                return cursor;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Builds the day key as yyyy-MM-dd in the default time zone. Locale.ENGLISH keeps the digits
     * Western whatever the device language.
     */
    public String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Long timestamp = System.currentTimeMillis();
        return dateFormat.format(timestamp);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    long insert2(String tableName, ContentValues values) {
        return getWritableDb().insert(tableName, null, values);
    }

    Cursor query(String query) {
        return rawQuery2(query, null);
    }

    Cursor rawQuery2(String query, String[] selectionArgs) {
        return getReadableDb().rawQuery(query, selectionArgs);
    }

    boolean update2(String tableName, ContentValues values, String where) {
        return updateRows(tableName, values, where, null);
    }

    boolean updateRows(String tableName, ContentValues values, String where, String[] whereArgs) {
        return instance.getWritableDatabase().update(tableName, values, where, whereArgs) > 0;
    }
}
