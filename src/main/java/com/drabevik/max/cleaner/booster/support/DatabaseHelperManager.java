/*
 * Keeps one SQLiteOpenHelper per application context and database file. Each model's
 * @Database(dbPrefix) picks the file, so DatabaseConfig.Config gives "AutopilotConfig.db".
 * getHelper is synchronized and the only method that changes the maps. A model's onCreate runs on
 * the first request that adds that model to its helper's set. Upgrades are handed to the models
 * registered so far.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.vallara.autopilot.annotation.Database;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One open helper per application and database, the database named by the model's
 * @Database(dbPrefix). Each model creates its tables the first time it asks for the helper.
 */
public final class DatabaseHelperManager {
    private static final DatabaseHelperManager INSTANCE = new DatabaseHelperManager();

    /**
     * Keyed by application context, then by database file name.
     */
    public final Map<Context, Map<String, Helper>> helpers = new HashMap<>();

    public static DatabaseHelperManager getInstance() {
        return INSTANCE;
    }

    public synchronized SQLiteOpenHelper getHelper(Context context, ConfigBase model) {
        // The application context is used so that any activity of the same app reaches the same
        // helpers.
        Context app = context.getApplicationContext();
        // A model class without @Database makes getAnnotation return null, and this line then
        // throws.
        String name = model.getClass().getAnnotation(Database.class).dbPrefix().getDbName();
        Map<String, Helper> appHelpers = helpers.get(app);
        if (appHelpers == null) {
            appHelpers = new HashMap<>();
            helpers.put(app, appHelpers);
        }
        Helper helper = appHelpers.get(name);
        if (helper == null) {
            helper = new Helper(app, name);
            appHelpers.put(name, helper);
        }
        // Set.add is false for a model already held, so onCreate is skipped on later calls.
        // getWritableDatabase opens or creates the file first.
        if (helper.models.add(model)) {
            model.onCreate(helper.getWritableDatabase());
        }
        return helper;
    }

    public static final class Helper extends SQLiteOpenHelper {
        public final Set<ConfigBase> models = new HashSet<>();

        Helper(Context context, String name) {
            // Version 1 with a null cursor factory.
            super(context, name, null, 1);
        }

        /**
         * Left empty because tables are created per model in getHelper instead.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (ConfigBase model : models) {
                model.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
