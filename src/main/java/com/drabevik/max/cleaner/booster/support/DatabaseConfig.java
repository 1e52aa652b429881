package com.drabevik.max.cleaner.booster.support;

/**
 * The databases that models name through @Database(dbPrefix); Config is "AutopilotConfig.db".
 */
public enum DatabaseConfig {
    Config;

    public String getDbName() {
        return "Autopilot" + name() + ".db";
    }
}
