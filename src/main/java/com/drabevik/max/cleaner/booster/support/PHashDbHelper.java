/*
 * Caches hash values for images in the single ImageInfo table of phash.db. Each row holds three
 * long hash parts with the image's size, modification date and path. Every row saveImageInfo
 * writes carries one fixed parameter tag, and getImageInfos reads only rows with that same tag, so
 * the two strings must stay identical. One shared instance comes from getInstance, and an upgrade
 * from schema version 1 empties the table.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PHashDbHelper extends BaseDbHelper {

    /**
     * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * helper.
     */
    public static volatile PHashDbHelper instance;

    public PHashDbHelper(Context context) {
        // Schema version 2; onUpgrade empties the table for databases created at version 1.
        super(context, "phash.db", null, 2);
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from creating two helpers.
     */
    public static PHashDbHelper getInstance() {
        if (instance == null) {
            synchronized (PHashDbHelper.class) {
                if (instance == null) {
                    instance = new PHashDbHelper(HSApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a CREATE TABLE statement from a column-to-type map. For {a: "long", b: "text"} it
     * yields "CREATE TABLE IF NOT EXISTS T (a long, b text);". Column order follows the map's
     * iteration order.
     */
    public final void createTable(SQLiteDatabase db, String tableName, Map<String, String> tableCreationMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        final int size = tableCreationMap.size();
        final Set<String> keys = tableCreationMap.keySet();
        int i = 0;
        for (String key : keys) {
            i++;
            String value = tableCreationMap.get(key);
            stringBuilder.append(key).append(" ").append(value);
            // The counter puts a comma after every column but the last one.
            if (i < size) {
                stringBuilder.append(", ");
            }
        }
        String sql = stringBuilder.append(");").toString();
        db.execSQL(sql);
    }


    /**
     * Returns rows carrying the current tag, keyed by image path; if two rows share a path, the
     * one read later replaces the earlier. Rows that ImageInfo.isHashIncomplete flags are left
     * out.
     */
    public Map<String, ImageInfo> getImageInfos() {
        Map<String, ImageInfo> imageInfoMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from ImageInfo where (" + ImageInfoEntry.HASH_PARAMS + " = \"(RESIZE64,R8,G8,B8,VERSION1.0)\")", null);
            if (cursor == null) {
                return imageInfoMap;
            }
            while (cursor.moveToNext()) {
                final long imageSize = cursor.getLong(cursor.getColumnIndex(ImageInfoEntry.SIZE));
                final long dateModified = cursor.getLong(cursor.getColumnIndex(ImageInfoEntry.DATE_MODIFIED));
                final String imagePath = cursor.getString(cursor.getColumnIndex(ImageInfoEntry.PATH));
                ImageInfo imageInfo = new ImageInfo(imageSize, dateModified, imagePath);
                imageInfo.pHashPart1 = cursor.getLong(cursor.getColumnIndex(ImageInfoEntry.P_HASH_0));
                imageInfo.pHashPart2 = cursor.getLong(cursor.getColumnIndex(ImageInfoEntry.P_HASH_1));
                imageInfo.pHashPart3 = cursor.getLong(cursor.getColumnIndex(ImageInfoEntry.P_HASH_2));

                // Only entries that ImageInfo.isHashIncomplete does not flag are returned to
                // callers.
                if (!imageInfo.isHashIncomplete()) {
                    imageInfoMap.put(imageInfo.imagePath, imageInfo);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageInfoMap;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // A HashMap gives no fixed column order, which does not matter here because every read
            // looks columns up by name.
            Map<String, String> imageInfoMap = new HashMap<>();
            imageInfoMap.put(ImageInfoEntry.SIZE, "long");
            imageInfoMap.put(ImageInfoEntry.DATE_MODIFIED, "long");
            imageInfoMap.put(ImageInfoEntry.PATH, "text");
            imageInfoMap.put(ImageInfoEntry.P_HASH_0, "long");
            imageInfoMap.put(ImageInfoEntry.P_HASH_1, "long");
            imageInfoMap.put(ImageInfoEntry.P_HASH_2, "long");
            imageInfoMap.put(ImageInfoEntry.HASH_PARAMS, "text");
            createTable(db, "ImageInfo", imageInfoMap);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * old data is removed when upgrading from version 1
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows from version 1 are deleted rather than converted; the table itself is kept.
        if (oldVersion <= 1) {
            String sql = "delete from ImageInfo";
            db.execSQL(sql, new String[0]);
        }
    }

    /**
     * A plain insert with no key on the path, so saving the same image twice adds a second row;
     * getImageInfos keeps whichever of them it reads last.
     */
    public void saveImageInfo(ImageInfo imageInfo) {
        ContentValues cv = new ContentValues();
        cv.put(ImageInfoEntry.SIZE, imageInfo.imageSize);
        cv.put(ImageInfoEntry.DATE_MODIFIED, imageInfo.imageDateModified);
        cv.put(ImageInfoEntry.PATH, imageInfo.imagePath);
        cv.put(ImageInfoEntry.P_HASH_0, imageInfo.pHashPart1);
        cv.put(ImageInfoEntry.P_HASH_1, imageInfo.pHashPart2);
        cv.put(ImageInfoEntry.P_HASH_2, imageInfo.pHashPart3);
        // Must equal the tag in the getImageInfos query, or saved rows are never read back.
        cv.put(ImageInfoEntry.HASH_PARAMS, "(RESIZE64,R8,G8,B8,VERSION1.0)");
        getWritableDatabase().insert("ImageInfo", null, cv);
    }

    /**
     * Column names of the ImageInfo table, shared by onCreate, saveImageInfo and getImageInfos.
     */
    private static class ImageInfoEntry {

        private static final String DATE_MODIFIED = "date_modified";
        private static final String SIZE = "image_size";
        private static final String PATH = "image_path";
        private static final String P_HASH_0 = "p_hash_0";
        private static final String P_HASH_1 = "p_hash_1";
        private static final String P_HASH_2 = "p_hash_2";
        private static final String HASH_PARAMS = "p_hash_params";
    }

}
