/*
 * Holds the known install sources in one process-wide map that is safe for concurrent use.
 * AppSourceManager.load writes it from a worker, and callers read it by package name.
 */
package com.jaldano.risk.appsource;

import com.jaldano.risk.model.AppSourceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known sources of installed apps, by package name (filled by AppSourceManager.load).
 */
public final class AppSourceRegistry {
    private static final Map<String, AppSourceInfo> SOURCES = new ConcurrentHashMap<>();

    private AppSourceRegistry() {
    }

    public static AppSourceInfo getAppSource(String packageName) {
        // A null name returns null before the lookup, because ConcurrentHashMap rejects null keys.
        return packageName == null ? null : SOURCES.get(packageName);
    }

    public static void put(String packageName, AppSourceInfo info) {
        SOURCES.put(packageName, info);
    }
}
