/*
 * Keeps event JSON records in SQLite in two tables with the same layout: one for ordinary events
 * and one for object events, chosen everywhere by an isObjectEvent flag. insertEvent trims the
 * target table to roughly the newest 3000 rows. It then inserts the event with its NEED_TO_FIX
 * flag and the version of its attached SdkConfig, and stores that SdkConfig's string form in a
 * history table keyed by version. All event reads go through queryEvents, which rebuilds each
 * EventRecord and resolves its SdkConfig from a weak-reference cache or from the history table.
 * trimUserPropertyHistory then drops history rows older than the smallest version any stored event
 * still references.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventDbHelper extends SQLiteOpenHelper {

    /**
     * The two event tables share one column layout and every event method picks between them with
     * isObjectEvent; the history table serves both.
     */
    private static final String TABLE_EVENTS = "TABLE_EVENTS";
    private static final String TABLE_OBJECTS_EVENTS = "TABLE_OBJECTS_EVENTS";
    private static final String TABLE_USER_PROPERTY_HISTORY = "TABLE_USER_PROPERTY_HISTORY";

    /**
     * NEED_TO_FIX is 1 for rows getUnfixedEvents returns and 0 for rows getNotFixedEvents returns;
     * USER_PROPERTY_VERSION is the key used to look a row's snapshot up in the history table.
     */
    private static final String EVENT_ID = "EVENT_ID";
    private static final String EVENT_JSON = "EVENT_JSON";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String NEED_TO_FIX = "NEED_TO_FIX";
    private static final String USER_PROPERTY_VERSION = "USER_PROPERTY_VERSION";

    /**
     * Cap used by trimEvents: once a table holds this many rows or more, rows older than the
     * newest 3000 by TIMESTAMP are deleted before the next insert.
     */
    private static final int MAX_EVENT_COUNT = 3000;

    private static final int VERSION1 = 1;
    private static final int VERSION3 = 3;
    private static final int VERSION4 = 4;
    private static final int VERSION5 = 5;

    /**
     * Schema version handed to SQLiteOpenHelper; a stored database with a lower version goes
     * through onUpgrade, whose switch falls through from the stored version to this one.
     */
    private static final int VERSION = VERSION5;
    /**
     * Set at the end of updateNoUserPropertyEvent, so the back-fill of missing versions runs at
     * most once per helper instance.
     */
    public boolean userPropertyFixed = false;

    /**
     * Application context, passed to Logger2 by the update methods.
     */
    public Context appContext;
    /**
     * Maps a snapshot version to a weak reference of its parsed SdkConfig; a cleared reference
     * makes getUserPropertyByVersion reload and re-cache it from the history table.
     */
    public SparseArray<WeakReference<SdkConfig>> userPropertyCache;

    public EventDbHelper(Context context) {
        // The application context is kept rather than the caller's, so this long-lived helper does
        // not hold on to an Activity.
        super(context, "AutoPilot.db", null, VERSION);
        appContext = context.getApplicationContext();
        userPropertyCache = new SparseArray<>();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets every table at the current schema directly, so these statements must
        // match the result of running every onUpgrade step in turn.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS
                + " ("
                + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + EVENT_JSON + " TEXT, "
                + TIMESTAMP + " LONG, "
                + NEED_TO_FIX + " INTEGER DEFAULT 0, "
                + USER_PROPERTY_VERSION + " INTEGER"
                + ")";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_PROPERTY_HISTORY
                + " ("
                + UserPropertyEntry.VERSION + " INTEGER PRIMARY KEY, "
                + UserPropertyEntry.DATA + " TEXT"
                + ")";
        db.execSQL(sql);

        // Indexes back the lookups by id in update and delete statements and the version queries
        // in getMinUserPropertyVersion.
        createIndex(db, TABLE_EVENTS, EVENT_ID);
        createIndex(db, TABLE_EVENTS, USER_PROPERTY_VERSION);

        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_OBJECTS_EVENTS
                + " ("
                + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + EVENT_JSON + " TEXT, "
                + TIMESTAMP + " LONG, "
                + NEED_TO_FIX + " INTEGER DEFAULT 0, "
                + USER_PROPERTY_VERSION + " INTEGER"
                + ")";
        db.execSQL(sql);
        createIndex(db, TABLE_OBJECTS_EVENTS, EVENT_ID);
        createIndex(db, TABLE_OBJECTS_EVENTS, USER_PROPERTY_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog2.logDebugTagged("EventDBHelper", "try to upgrade db from oldVersion:" + oldVersion + " to newVersion:" + newVersion);
        switch (oldVersion) {
            // 每个 case 依次落入后续的升级步骤
            case VERSION1:
                // Existing rows get 0 from the column default, so they count as not needing a fix.
                String sql = "ALTER TABLE " + TABLE_EVENTS + " ADD COLUMN " + NEED_TO_FIX + " INTEGER DEFAULT 0;";
                DebugLog2.logDebugTagged("EventDBHelper", "sql:" + sql);
                db.execSQL(sql);
            // Reached by fall-through from version 1 as well, so each later step runs for every
            // older stored version handled here.
            case VERSION3:
                // Rows that existed before this step have NULL here until
                // updateNoUserPropertyEvent fills TABLE_EVENTS with a version.
                sql = "ALTER TABLE " + TABLE_EVENTS + " ADD COLUMN " + USER_PROPERTY_VERSION + " INTEGER;";
                DebugLog2.logDebug("onUpgrade sql3:" + sql);
                db.execSQL(sql);
                createIndex(db, TABLE_EVENTS, USER_PROPERTY_VERSION);

                sql = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_PROPERTY_HISTORY
                        + " ("
                        + UserPropertyEntry.VERSION + " INTEGER PRIMARY KEY, "
                        + UserPropertyEntry.DATA + " TEXT"
                        + ")";
                db.execSQL(sql);
                DebugLog2.logDebugTagged("EventDBHelper", "upgrade to 4 succeed.");

            // The object-event table is the only change for a version 4 database.
            case VERSION4:
                sql = "CREATE TABLE IF NOT EXISTS " + TABLE_OBJECTS_EVENTS
                        + " ("
                        + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + EVENT_JSON + " TEXT, "
                        + TIMESTAMP + " LONG, "
                        + NEED_TO_FIX + " INTEGER DEFAULT 0, "
                        + USER_PROPERTY_VERSION + " INTEGER"
                        + ")";
                db.execSQL(sql);
                createIndex(db, TABLE_OBJECTS_EVENTS, EVENT_ID);
                createIndex(db, TABLE_OBJECTS_EVENTS, USER_PROPERTY_VERSION);
                // The one break: every handled path ends once the object table exists; any other
                // stored version goes to default and is left unchanged.
                break;
            default:
                break;
        }
    }

    /**
     * Index name is table_column_index, for example TABLE_EVENTS_EVENT_ID_index; IF NOT EXISTS
     * lets onCreate and onUpgrade call it for the same column without failing.
     */
    public final void createIndex(SQLiteDatabase db, String tableName, String columnName) {
        db.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_" + columnName + "_index ON " + tableName + "(" + columnName + ");");
    }

    /**
     * Empties both event tables but keeps the history table; the deletes are separate statements
     * outside a transaction, so if the second fails the first stays done, and any error is
     * swallowed.
     */
    public void clearAllEvents() {
        try {
            getWritableDatabase().execSQL("DELETE FROM " + TABLE_EVENTS);
            getWritableDatabase().execSQL("DELETE FROM " + TABLE_OBJECTS_EVENTS);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Deletes the oldest rows beyond MAX_EVENT_COUNT. With 3005 rows the count check passes, and
     * the subquery orders newest first and skips 3000, leaving the 5 oldest ids to delete. With
     * exactly 3000 rows the offset skips every row, so nothing is deleted and the insert that
     * follows brings the table to 3001.
     */
    public final void trimEvents(boolean isObjectEvent) {
        String sqlStr = "DELETE FROM " + (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS)
                + " WHERE (SELECT COUNT("
                + EVENT_ID
                + ") FROM "
                + (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS) + ")>= "
                + MAX_EVENT_COUNT
                + " AND "
                + EVENT_ID
                + " IN (SELECT "
                + EVENT_ID
                + " FROM "
                + (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS)
                + " ORDER BY " + TIMESTAMP + " desc LIMIT (SELECT COUNT ("
                + EVENT_ID + ") FROM " + (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS) + ") OFFSET " + MAX_EVENT_COUNT + " )";

        // Errors are dropped so that a failed trim does not stop insertEvent from storing its row.
        try {
            getWritableDatabase().execSQL(sqlStr);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Returns 0 when the query fails; COUNT yields a single row, so the loop reads one value.
     */
    public int getEventCount(boolean isObjectEvent) {
        String sql = "SELECT COUNT(" + EVENT_ID + ") FROM " + (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS);
        Cursor cursor = null;
        int eventCount = 0;
        try {
            cursor = getReadableDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                eventCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            DebugLog2.logDebugTagged("EventDBHelper", "getEventCount err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventCount;
    }

    /**
     * Rewrites EVENT_JSON for each record in one transaction, choosing the table per record from
     * its own isObjectEvent flag; NEED_TO_FIX is left as it is.
     */
    public void updateEvents(List<EventRecord> events) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransactionNonExclusive();
            for (EventRecord event : events) {
                String tableName = event.isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS;
                String sql = "UPDATE " + tableName
                        + " SET " + EVENT_JSON + " = ? WHERE " + EVENT_ID + " = " + event.eventId;
                try {
                    // The JSON is bound as a parameter while the numeric id is written into the
                    // SQL text; a failure on one row is logged and the loop moves on.
                    db.execSQL(sql, new Object[]{event.json.toString()});
                } catch (SQLiteException sqe) {
                    Logger2.logError(appContext, "EventDBHelper updateEvents err:" + sqe.getMessage() + "\nsqlStr = " + sql);
                }
            }
            // Marked successful even when some rows failed, so the updates that did work are
            // committed.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Logger2.logError(appContext, "EventDBHelper updateEvents err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Rewrites EVENT_JSON and clears NEED_TO_FIX for every record. Unlike updateEvents, one
     * isObjectEvent argument picks the table for the whole list. Once cleared, a row moves from
     * the getUnfixedEvents set to the getNotFixedEvents set.
     */
    public void updateEventJson(List<EventRecord> eventList, boolean isObjectEvent) {
        String tableName = (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS);
        SQLiteDatabase db = null;
        SQLiteStatement updateSQLiteStatement = null;
        JsonElement eventJson;
        try {
            db = getWritableDatabase();
            db.beginTransactionNonExclusive();
            // An empty list still opens and commits a transaction that changes nothing.
            if (eventList.size() > 0) {
                String sql = "UPDATE " + tableName + " SET " + EVENT_JSON + " = ?, " + NEED_TO_FIX + " = 0 WHERE " + EVENT_ID + " = ?";
                // One compiled statement is reused for every record; each row only rebinds its
                // JSON and id.
                updateSQLiteStatement = db.compileStatement(sql);
                for (EventRecord eventRecord : eventList) {
                    eventJson = eventRecord.json;
                    try {
                        updateSQLiteStatement.bindString(1, eventJson.toString());
                        updateSQLiteStatement.bindLong(2, eventRecord.eventId);
                        updateSQLiteStatement.execute();
                        // Bindings are cleared so the next row starts from a clean statement.
                        updateSQLiteStatement.clearBindings();
                    } catch (Exception e) {
                        Logger2.logError("insertEvent err:" + e.getMessage() + " json:" + JsonUtils.toFormattedString(eventJson));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (updateSQLiteStatement != null) {
                updateSQLiteStatement.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Trims, inserts and records the attached snapshot in one transaction, then back-fills missing
     * versions in a separate one.
     */
    public void insertEvent(EventRecord eventRecord) {
        boolean needToFix = false;
        JsonObject eventJson = eventRecord.json;
        // The flag comes from the event's own needToFix field; a missing field or a value that is
        // not a boolean leaves it false.
        if (eventJson.has("needToFix")) {
            try {
                needToFix = eventJson.get("needToFix").getAsBoolean();
            }catch(Exception e) {
                needToFix = false;
                e.printStackTrace();

            }
        }

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransactionNonExclusive();
            // getWritableDatabase hands back the same open connection, so the trim joins this
            // transaction and commits with the insert.
            trimEvents(eventRecord.isObjectEvent);
            String injectSql = "INSERT INTO "
                    + (eventRecord.isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS)
                    + "("
                    + EVENT_JSON + ","
                    + NEED_TO_FIX + ","
                    + USER_PROPERTY_VERSION + ","
                    + TIMESTAMP
                    + ")"
                    + " VALUES("
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?"
                    + ")";
            SQLiteStatement insertEventSQLiteStatement = db.compileStatement(injectSql);
            try {
                insertEventSQLiteStatement.bindString(1, eventJson.toString());
                insertEventSQLiteStatement.bindLong(2, needToFix ? 1 : 0);
                if (eventRecord.userProperty != null) {
                    insertEventSQLiteStatement.bindLong(3, eventRecord.userProperty.getVersion());
                } else {
                    // Rows without a snapshot are stored with a NULL version;
                    // updateNoUserPropertyEvent later fills these in for TABLE_EVENTS.
                    insertEventSQLiteStatement.bindNull(3);
                }
                // Insertion time, not a time read from the event; trimEvents and the ordered
                // queries sort on it.
                insertEventSQLiteStatement.bindLong(4, System.currentTimeMillis());
                insertEventSQLiteStatement.executeInsert();
                insertEventSQLiteStatement.clearBindings();
            } catch (Exception e) {
                Logger2.logError("insertEvent err:" + e.getMessage() + " json:" + JsonUtils.toFormattedString(eventJson));
            } finally {
                insertEventSQLiteStatement.close();
            }

            if (eventRecord.userProperty != null) {
                // INSERT OR IGNORE on the version primary key keeps the first snapshot stored for
                // a version; later events carrying the same version do not overwrite it.
                SQLiteStatement insertSQLiteStatement = db.compileStatement("INSERT OR IGNORE INTO " + TABLE_USER_PROPERTY_HISTORY + "(" + UserPropertyEntry.VERSION + "," + UserPropertyEntry.DATA + ") VALUES(?,?)");
                try {
                    insertSQLiteStatement.bindLong(1, eventRecord.userProperty.getVersion());
                    insertSQLiteStatement.bindString(2, eventRecord.userProperty.toString());
                    insertSQLiteStatement.executeInsert();
                    insertSQLiteStatement.clearBindings();
                } catch (Exception e) {
                    Logger2.logError("insertUserProperty err:" + e.getMessage() + " data:" + eventRecord.userProperty.toString());
                } finally {
                    insertSQLiteStatement.close();
                }

            }
            // Reached even when the row insert failed, because that failure was caught and logged
            // above.
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        //用当前 UserProperty 的版本补全还没有版本的事件
        if (eventRecord.userProperty != null) {
            // Runs after the insert's transaction has ended, so the back-fill commits on its own;
            // it does nothing once userPropertyFixed is set.
            updateNoUserPropertyEvent(eventRecord.userProperty);
        }
    }


    /**
     * Deletes the given ids from one table with a single IN list; errors are logged and nothing is
     * thrown.
     */
    public void deleteEvents(List<EventRecord> events, boolean isObjectEvent) {
        String tableName = isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS;
        // Returning here also protects deleteCharAt below, which would throw on an empty builder.
        if (events == null || events.size() == 0) {
            return;
        }
        StringBuilder eventIdsJoined = new StringBuilder();
        for (EventRecord event : events) {
            eventIdsJoined.append(event.eventId);
            eventIdsJoined.append(",");
        }
        // Drops the trailing comma: ids 4 and 9 give "4,9," and then "4,9".
        eventIdsJoined.deleteCharAt(eventIdsJoined.length() - 1);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransactionNonExclusive();
            db.execSQL("DELETE FROM " + tableName + " WHERE " + EVENT_ID + " IN(" + eventIdsJoined + ")");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logError("EventDBHelper.ignore:" + e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Deletes snapshots with a version strictly below the argument; for example, 5 removes
     * versions up to 4 and keeps 5. Returns false if the statement throws.
     */
    public final boolean deleteUserPropertyHistoryBefore(int version) {
        String deleteSql = "DELETE FROM " + TABLE_USER_PROPERTY_HISTORY + " WHERE " + UserPropertyEntry.VERSION + "<" + version;
        try {
            getWritableDatabase().execSQL(deleteSql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the first row in ascending version order; SQLite sorts NULL before any number, so a
     * row without a version comes first. An empty table or a failed query leaves 0.
     */
    public final int getMinUserPropertyVersion(boolean isObjectEvent) {
        String tableName = (isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS);
        String sql = "SELECT " + USER_PROPERTY_VERSION + " FROM " + tableName + " ORDER BY " + USER_PROPERTY_VERSION + " ASC LIMIT 1";
        Cursor cursor = null;
        int minUPVersion = 0;
        try {
            cursor = getWritableDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                minUPVersion = cursor.getInt(cursor.getColumnIndex(USER_PROPERTY_VERSION));
            }
        } catch (Exception e) {
            DebugLog2.logErrorTagged("EventDBHelper", "getMinUserPropertyVersionFromEventTable err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minUPVersion;
    }

    /**
     * Returns the smaller of the two table minimums; an empty table contributes 0, which makes the
     * result 0.
     */
    public final int getMinVersionAcrossTables() {
        int eventMinVersion = getMinUserPropertyVersion(false);
        int objectEventMinVersion = getMinUserPropertyVersion(true);
        int minVersion = eventMinVersion > objectEventMinVersion ? objectEventMinVersion : eventMinVersion;
        return minVersion;
    }

    /**
     * Keeps every snapshot at or above the smallest version still referenced by either event
     * table, so stored events can still resolve theirs.
     */
    public boolean trimUserPropertyHistory() {
        int minVersion = getMinVersionAcrossTables();
        return deleteUserPropertyHistoryBefore(minVersion);
    }

    /**
     * No ORDER BY, so rows come back in whatever order SQLite scans them.
     */
    public List<EventRecord> getAllEvents(boolean isObjectEvent) {
        String tableName = isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS;
        String sql = "SELECT "
                + EVENT_ID + ","
                + EVENT_JSON + ","
                + USER_PROPERTY_VERSION + "," + TIMESTAMP
                + " FROM " + tableName;
        return queryEvents(sql);
    }

    /**
     * Returns rows with NEED_TO_FIX = 0, oldest TIMESTAMP first, leaving out the ids in
     * ignoreList. For ids 7 and 9 the filter reads "NOT IN(7,9)". ignoreList must not be null,
     * since its size is read.
     */
    public List<EventRecord> getNotFixedEvents(List<EventRecord> ignoreList, boolean isObjectEvent) {
        String tableName = isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS;
        StringBuilder sqlStringBuilder = new StringBuilder(
                "SELECT "
                        + EVENT_ID + ","
                        + EVENT_JSON + ","
                        + USER_PROPERTY_VERSION + ","
                        + TIMESTAMP
                        + " FROM " + tableName
        );
        sqlStringBuilder.append(" WHERE ");
        sqlStringBuilder.append(NEED_TO_FIX);
        sqlStringBuilder.append("=0 ");
        if (ignoreList.size() > 0) {
            sqlStringBuilder.append(" AND ");
            sqlStringBuilder.append(EVENT_ID);
            sqlStringBuilder.append(" NOT IN(");
            for (EventRecord eventRecord : ignoreList) {
                sqlStringBuilder.append(eventRecord.eventId);
                sqlStringBuilder.append(",");
            }
            sqlStringBuilder.deleteCharAt(sqlStringBuilder.length() - 1);
            sqlStringBuilder.append(") ");
        }
        sqlStringBuilder.append(" ORDER BY ");
        sqlStringBuilder.append(TIMESTAMP);
        return queryEvents(sqlStringBuilder.toString());
    }

    /**
     * Same as getNotFixedEvents but selects rows with NEED_TO_FIX = 1, oldest first, leaving out
     * the ids in ignoreList.
     */
    public List<EventRecord> getUnfixedEvents(List<EventRecord> ignoreList, boolean isObjectEvent) {
        String tableName = isObjectEvent ? TABLE_OBJECTS_EVENTS : TABLE_EVENTS;
        StringBuilder sql = new StringBuilder(
                "SELECT "
                        + EVENT_ID + ","
                        + EVENT_JSON + ","
                        + USER_PROPERTY_VERSION + ","
                        + TIMESTAMP
                        + " FROM " + tableName
                        + " WHERE "
                        + NEED_TO_FIX
                        + "=1"
        );
        if (ignoreList.size() > 0) {
            sql.append(" AND ");
            sql.append(EVENT_ID);
            sql.append(" NOT IN(");
            for (EventRecord eventRecord : ignoreList) {
                sql.append(eventRecord.eventId);
                sql.append(",");
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(") ");
        }
        sql.append(" ORDER BY ");
        sql.append(TIMESTAMP);
        return queryEvents(sql.toString());
    }

    /**
     * Serves the snapshot from the weak cache when it is still reachable. Otherwise it parses DATA
     * from the history row with AutopilotSettings.fromJson and caches the result. Returns null
     * when no row has that version or the read fails.
     */
    @Nullable
    public final SdkConfig getUserPropertyByVersion(int version) {
        WeakReference<SdkConfig> propertyReference = userPropertyCache.get(version);
        SdkConfig userProperty = null;
        if (propertyReference != null) {
            userProperty = propertyReference.get();
        }
        if (userProperty != null) {
            return userProperty;
        }
        String eventQueryStr = "SELECT "
                + UserPropertyEntry.DATA
                + " FROM " + TABLE_USER_PROPERTY_HISTORY
                + " WHERE "
                + UserPropertyEntry.VERSION + "=" + version;
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery(eventQueryStr, null);
            // VERSION is the primary key, so at most one row matches.
            while (cursor.moveToNext()) {
                userProperty = AutopilotSettings.fromJson(cursor.getString(cursor.getColumnIndex(UserPropertyEntry.DATA)));
            }
        } catch (Exception e) {
            DebugLog2.logErrorTagged("EventDBHelper", "getUserPropertyFromDb.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only found snapshots are cached, so a missing version is queried again on every call.
        if (userProperty != null) {
            userPropertyCache.put(version, new WeakReference<>(userProperty));
        }
        return userProperty;
    }

    @NonNull
    public final List<EventRecord> queryEvents(String sqlStr) {
        List<EventRecord> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery(sqlStr, null);
            while (cursor.moveToNext()) {
                int userPropertyVersion = cursor.getInt(cursor.getColumnIndex(USER_PROPERTY_VERSION));
                EventRecord event = new EventRecord(
                        cursor.getLong(cursor.getColumnIndex(EVENT_ID)),
                        cursor.getString(cursor.getColumnIndex(EVENT_JSON)),
                        getUserPropertyByVersion(userPropertyVersion),
                        cursor.getLong(cursor.getColumnIndex(TIMESTAMP))
                );
                events.add(event);
            }
        } catch (Exception e) {
            Logger2.logError("EventDBHelper.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Gives every TABLE_EVENTS row whose version is NULL the version of the given snapshot. The
     * object table is not touched.
     */
    public final void updateNoUserPropertyEvent(SdkConfig userProperty) {
        if (userPropertyFixed) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransactionNonExclusive();
            String updateSql = "UPDATE " + TABLE_EVENTS + " SET "
                    + USER_PROPERTY_VERSION + " = ? "
                    + " WHERE "
                    + USER_PROPERTY_VERSION + " IS NULL";
            SQLiteStatement sqLiteStatement = db.compileStatement(updateSql);
            try {
                sqLiteStatement.bindLong(1, userProperty.getVersion());
                sqLiteStatement.execute();
                sqLiteStatement.clearBindings();
            } catch (Exception e) {
                DebugLog2.logErrorTagged("EventDBHelper", "updateNoUserPropertyEvent err:" + e.getMessage() + " userProperty:" + userProperty.toString());
            } finally {
                sqLiteStatement.close();
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        // Set even when the statement failed and was logged; only an exception thrown before this
        // point leaves the flag false.
        userPropertyFixed = true;
    }

    /**
     * Column names of the history table: VERSION is the primary key and DATA holds the snapshot's
     * string form.
     */
    private static class UserPropertyEntry {
        private static final String VERSION = "VERSION";
        private static final String DATA = "DATA";
    }

}
