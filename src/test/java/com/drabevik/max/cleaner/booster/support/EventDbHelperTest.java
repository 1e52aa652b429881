/*
 * Tests EventDbHelper's storage. Events go to TABLE_EVENTS, or to TABLE_OBJECTS_EVENTS when their
 * JSON has data.obj_ids, and getEventCount(true) counts the objects table. Each insert first cuts
 * its table down to the newest 3000 rows, so a table filled with 3000 rows stays at 3001 after any
 * number of inserts. A database made at version 1 is opened and upgraded with its rows kept.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventDbHelperTest {
    /**
     * Robolectric's application, whose database files every test here shares.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachInsertFirstKeepsOnlyTheNewest3000() {
        EventDbHelper helper = new EventDbHelper(context);
        // Starts from empty tables so the counts below are exact.
        helper.clearAllEvents();
        SQLiteDatabase db = helper.getWritableDatabase();
        // 3000 rows with timestamps 1 to 3000 are written in one transaction.
        db.beginTransaction();
        for (int time = 1; time <= 3000; time++) {
            db.execSQL("INSERT INTO TABLE_EVENTS(EVENT_JSON, TIMESTAMP) VALUES ('{}', ?)", new Object[]{time});
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // The first insert cuts nothing, as 3000 rows are not over the limit, and then adds one:
        // 3001. The second cuts the row with timestamp 1 and adds one: 3001 again.
        helper.insertEvent(new EventRecord(new JsonObject(), null));
        assertEquals(3001, helper.getEventCount(false));
        helper.insertEvent(new EventRecord(new JsonObject(), null));
        assertEquals(3001, helper.getEventCount(false));
        try (Cursor cursor = db.rawQuery("SELECT MIN(TIMESTAMP) FROM TABLE_EVENTS", null)) {
            cursor.moveToNext();
            // Only the oldest row is gone, so the smallest timestamp is now 2.
            assertEquals(2, cursor.getLong(0));
        }
    }

    @Test
    public void objectEventsAreKeptToTheNewest3000OfTheirOwnTable() {
        EventDbHelper helper = new EventDbHelper(context);
        helper.clearAllEvents();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for (int time = 1; time <= 3000; time++) {
            db.execSQL("INSERT INTO TABLE_OBJECTS_EVENTS(EVENT_JSON, TIMESTAMP) VALUES ('{}', ?)", new Object[]{time});
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        JsonObject objectEvent = new JsonObject();
        JsonObject data = new JsonObject();
        // The data object with obj_ids sends these inserts to the objects table.
        data.add("obj_ids", new JsonArray());
        objectEvent.add("data", data);
        helper.insertEvent(new EventRecord(objectEvent, null));
        helper.insertEvent(new EventRecord(objectEvent, null));
        assertEquals(3001, helper.getEventCount(true));
    }

    @Test
    public void aVersion1DatabaseIsUpgradedWithItsEvents() {
        // The app's own helper opens its database first, so its background work keeps using that
        // connection instead of making the file again.
        AutopilotManager.getInstance().eventSender.dbHelper.getWritableDatabase();
        // Replaced by a version 1 file with one old row, which the helper below must upgrade.
        context.deleteDatabase("AutoPilot.db");
        SQLiteOpenHelper version1 = new SQLiteOpenHelper(context, "AutoPilot.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE TABLE_EVENTS (EVENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, EVENT_JSON TEXT, TIMESTAMP LONG)");
                db.execSQL("INSERT INTO TABLE_EVENTS(EVENT_JSON, TIMESTAMP) VALUES ('{\"name\":\"old\"}', 5)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        version1.getWritableDatabase();
        version1.close();

        EventDbHelper helper = new EventDbHelper(context);
        // The old row can still be read after the upgrade, with an empty list passed in as the
        // list of records to leave out.
        EventRecord old = helper.getNotFixedEvents(Collections.<EventRecord>emptyList(), false).get(0);
        assertEquals("old", old.json.get("name").getAsString());
        JsonObject objectEvent = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("obj_ids", new JsonArray());
        objectEvent.add("data", data);
        helper.insertEvent(new EventRecord(objectEvent, null));
        // The objects table exists after the upgrade and holds only the one new event.
        assertEquals(1, helper.getEventCount(true));
    }
}
