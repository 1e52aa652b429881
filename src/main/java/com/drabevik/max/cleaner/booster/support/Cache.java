package com.drabevik.max.cleaner.booster.support;

import java.util.Map;

/**
 * Stores answers of cacheable requests under their cache keys.
 */
public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    /** One answer: its body, its headers, when it came and until when it may be used. */
    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
        public long timestamp;
        public long ttl;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
