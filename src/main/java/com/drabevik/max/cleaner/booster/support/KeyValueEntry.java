/*
 * Immutable key, value and timestamp record; a null value is stored as an empty string, so
 * getValue never returns null.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class KeyValueEntry {
    @NonNull
    public final String key;
    @NonNull
    public final String value;
    public final long timestamp;
    
    public KeyValueEntry(@NonNull final String key, @Nullable final String value, final long timestamp) {
        this.key = key;
        if (value != null) {
            this.value = value;
        } else {
            this.value = "";
        }
        this.timestamp = timestamp;
    }
    
    @NonNull
    public String getValue() {
        return value;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    @NonNull
    public String getKey() {
        return key;
    }
}
