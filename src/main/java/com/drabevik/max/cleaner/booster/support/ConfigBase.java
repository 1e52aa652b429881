package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the autopilot models. open() keeps the application context and loads what the model
 * stores; a model kept in SQLite also creates and upgrades its tables here.
 */
public abstract class ConfigBase {
    public Context context;

    public boolean open(Context context) {
        this.context = context.getApplicationContext();
        return loadProperties();
    }

    public boolean loadProperties() {
        return true;
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
