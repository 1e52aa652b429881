package com.drabevik.max.cleaner.booster.support;

/**
 * A supplier of the device's id. One that answers at once (isSync) needs no connection; the
 * defaults are those of a supplier that has no id.
 */
public interface RemoteListener {
    default void setConnectionCallback(ConnectionCallback callback) {
    }

    default boolean isSync() {
        return false;
    }

    default String getId() {
        return "";
    }

    default boolean isSupported() {
        return false;
    }

    default void shutdown() {
    }
}
