/*
 * Reads a value from the cursor's current row by column name. getColumnIndexOrThrow throws
 * IllegalArgumentException for a missing column instead of returning -1.
 */
package com.drabevik.max.cleaner.booster.support;

import android.database.Cursor;

/**
 * Reads a column by name.
 */
public final class CursorUtils {
    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
