/*
 * Stores topic metadata in the SQLite table TOPIC_META and keeps an in-memory cache through the
 * inherited findTopic, cacheTopic and removeCachedTopic. Single-id reads check the cache first,
 * and every row loaded from the database is passed to cacheTopic. onConfigUpdate deletes the
 * config's placement ids and upserts its resources in one transaction, then forwards the config to
 * the TopicStore created in loadProperties. SQLiteExceptions are logged through Logger2, and the
 * methods then return whatever was collected instead of throwing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.vallara.autopilot.annotation.Database;
import net.vallara.autopilot.annotation.Model;

@Database(dbPrefix = DatabaseConfig.Config)
@Model(initPriority = InitPriority.LEVEL_B)
public final class TopicMetaModelImpl extends TopicSource implements TopicCaseStore, AutopilotConfig2 {
    public TopicStore topicStore;

    @Override
    public boolean loadProperties() {
        // getTopicName and onConfigUpdate use topicStore, so this must run before either of them.
        topicStore = new TopicStore(context);
        return true;
    }

    @NonNull
    @Override
    public String getTopicName(String topicId) {
        return topicStore.getName(topicId);
    }

    @Override
    @Nullable
    public ResourceDescriptor getTopicMeta(String topicId) {
        // Null and empty ids return null without touching the cache or the database.
        if (TextUtils.isEmpty(topicId)) {
            return null;
        }
        ResourceDescriptor cachedTopicMeta = getCachedTopic(topicId);
        if (cachedTopicMeta != null) {
            return cachedTopicMeta;
        }

        ResourceDescriptor topicMeta = null;
        String sqlStr = "SELECT * FROM TOPIC_META WHERE TOPIC_ID = ?";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper().getReadableDatabase();
            cursor = database.rawQuery(sqlStr, new String[]{topicId});
            // TOPIC_ID is the primary key, so at most one row matches and only the first is read.
            if (cursor.moveToNext()) {
                topicMeta = readTopicMeta(cursor);
            }
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl getTopicMeta err:" + ex.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This runs even when no row was found or the query failed, passing null as the value.
        cacheTopic(topicId, topicMeta);
        return topicMeta;
    }

    /**
     * Reads only the in-memory cache through findTopic and never queries the database.
     */
    public final ResourceDescriptor getCachedTopic(String cachedTopicId) {
        return findTopic(cachedTopicId);
    }

    @NonNull
    @Override
    public List<ResourceDescriptor> getTopicMetasByType(TopicType topicType) {
        List<ResourceDescriptor> topicMetas = new ArrayList<>();
        Cursor cursor = null;
        // The TOPIC_TYPE index created in onCreate serves this filter.
        String sqlStr = "SELECT * FROM TOPIC_META WHERE TOPIC_TYPE = '" + topicType.getValue() + "'";
        try {
            SQLiteDatabase database = getDatabaseHelper().getReadableDatabase();
            cursor = database.rawQuery(sqlStr, null);
            // If reading fails midway, the rows read so far are still cached and returned.
            while (cursor.moveToNext()) {
                topicMetas.add(readTopicMeta(cursor));
            }
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl getTopicMetas err:" + ex.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (ResourceDescriptor topicMeta : topicMetas) {
            cacheTopic(topicMeta.getTopicId(), topicMeta);
        }
        return topicMetas;
    }

    @NonNull
    @Override
    public List<ResourceDescriptor> getAllTopicMetas() {
        List<ResourceDescriptor> topicMetas = new ArrayList<>();
        String sqlStr = "SELECT * FROM TOPIC_META";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper().getReadableDatabase();
            cursor = database.rawQuery(sqlStr, null);
            while (cursor.moveToNext()) {
                topicMetas.add(readTopicMeta(cursor));
            }
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl getAllTopicMetas err:" + ex.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // As in getTopicMetasByType, every row read is passed to cacheTopic after the cursor is
        // closed.
        for (ResourceDescriptor topicMeta : topicMetas) {
            cacheTopic(topicMeta.getTopicId(), topicMeta);
        }
        return topicMetas;
    }

    @NonNull
    public final ResourceDescriptor readTopicMeta(Cursor cursor) {
        // IS_SP_LAN is stored as an integer, and any non-zero value reads as true.
        return new ResourceDescriptor(CursorUtils.getString(cursor, "TOPIC_ID"),
                TopicType.fromValue(CursorUtils.getString(cursor, "TOPIC_TYPE")), CursorUtils.getString(cursor, "TOPIC_NAME"),
                TopicParams.parse(CursorUtils.getString(cursor, "TOPIC_PARAMS")), CursorUtils.getInt(cursor, "IS_SP_LAN") != 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With TOPIC_ID as the primary key there is at most one row per topic, and REPLACE INTO in
        // saveTopicMetas overwrites by id.
        String sqlStr1 = "CREATE TABLE IF NOT EXISTS TOPIC_META " +
                "(TOPIC_ID TEXT PRIMARY KEY, TOPIC_NAME TEXT NOT NULL, TOPIC_TYPE TEXT NOT NULL, TOPIC_PARAMS TEXT NOT NULL, IS_SP_LAN INTEGER DEFAULT 0)";
        try {
            db.execSQL(sqlStr1);
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl onCreate err1:" + ex.getMessage() + "\nsqlStr = " + sqlStr1);
        }
        // Each statement has its own try, so a failure in one is logged and the other still runs.
        String sqlStr2 = "CREATE INDEX IF NOT EXISTS TOPIC_META_TOPIC_TYPE_index ON TOPIC_META(TOPIC_TYPE);";
        try {
            db.execSQL(sqlStr2);
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl onCreate err2:" + ex.getMessage() + "\nsqlStr = " + sqlStr2);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        SQLiteDatabase database = null;
        try {
            database = getDatabaseHelper().getWritableDatabase();
            // Delete and save commit together: an SQLiteException skips setTransactionSuccessful,
            // so endTransaction rolls both back.
            database.beginTransactionNonExclusive();

            deleteTopicMetas(database, config.getPlacements());
            saveTopicMetas(database, config.getResources());
            database.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl onConfigUpdate err:" + ex.getMessage());
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
        // This runs after the transaction ends, whether or not it committed.
        topicStore.onConfigUpdate(config);
    }

    public final void deleteTopicMetas(SQLiteDatabase database, List<String> topics) {
        // A null database or an empty list does nothing, which also keeps the IN list below from
        // ever being empty.
        if (database == null || CollectionUtils.isEmpty(topics)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String topic : topics) {
            // Cache entries are dropped before the DELETE runs, so they are gone even if the
            // statement fails.
            removeCachedTopic(topic);
            // Quotes are doubled so a topic id cannot break out of the SQL literal
            sb.append("'").append(String.valueOf(topic).replace("'", "''")).append("'").append(",");
        }
        // Drops the trailing comma: ids a and b'c give 'a','b''c'.
        sb.deleteCharAt(sb.length() - 1);
        String sqlStr = "DELETE FROM TOPIC_META WHERE TOPIC_ID IN(" + sb.toString() + ")";
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sqlStr);
            statement.executeUpdateDelete();
        } catch (SQLiteException ex) {
            Logger2.logError(context, "TopicMetaModelImpl archiveTopics err:" + ex.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    public final void saveTopicMetas(SQLiteDatabase database, List<ResourceDescriptor> topicMetas) {
        if (database == null || CollectionUtils.isEmpty(topicMetas)) {
            return;
        }
        String sqlSave = "REPLACE INTO TOPIC_META" +
                "(TOPIC_ID, TOPIC_NAME, TOPIC_TYPE, TOPIC_PARAMS, IS_SP_LAN) VALUES (?, ?, ?, ?, ?)";
        // The statement is compiled once and reused for every row, with bindings cleared after
        // each execute.
        SQLiteStatement saveTopicMeta = database.compileStatement(sqlSave);

        for (ResourceDescriptor topicMeta : topicMetas) {
            // Errors are caught per row, so one bad descriptor is logged and the rest are still
            // written.
            try {
                saveTopicMeta.bindString(1, topicMeta.getTopicId());
                saveTopicMeta.bindString(2, topicMeta.getTopicName());
                saveTopicMeta.bindString(3, topicMeta.getTopicType().getValue());
                // Null params are stored as an empty string because TOPIC_PARAMS is NOT NULL.
                saveTopicMeta.bindString(4, topicMeta.getTopicParams() != null ? topicMeta.getTopicParams().toString() : "");
                saveTopicMeta.bindLong(5, topicMeta.isSpLan() ? 1 : 0);
                saveTopicMeta.execute();
                saveTopicMeta.clearBindings();
            } catch (SQLiteException ex) {
                Logger2.logError(context, "TopicMetaModelImpl onConfigUpdate err:" + ex.getMessage() + "\ntopicId = "
                        + topicMeta.getTopicId() + "\nsqlStr = " + sqlSave);
            }
            // The descriptor is cached whether or not its row was written.
            cacheTopic(topicMeta.getTopicId(), topicMeta);
        }
        if (saveTopicMeta != null) {
            saveTopicMeta.close();
        }
    }

    /**
     * The helper is looked up from the shared manager by context on every call.
     */
    public final SQLiteOpenHelper getDatabaseHelper() {
        return DatabaseHelperManager.getInstance().getHelper(context, this);
    }
}
