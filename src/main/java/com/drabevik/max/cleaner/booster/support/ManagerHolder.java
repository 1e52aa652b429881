/*
 * Creates a SharedState at class load; getInstance returns whatever the public field currently
 * holds.
 */
package com.drabevik.max.cleaner.booster.support;

public final class ManagerHolder {
    public static SharedState instance = new SharedState();

    public static SharedState getInstance() {
        return instance;
    }
}
