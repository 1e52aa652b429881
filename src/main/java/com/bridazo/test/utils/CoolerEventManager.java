package com.bridazo.test.utils;

import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The main page's event log: each event goes out with the pages in view at the time (their flags),
 * and a page's visit with its length in seconds when it ends.
 */
public class CoolerEventManager {
    private static final CoolerEventManager INSTANCE = new CoolerEventManager();

    public final Set<String> flags = new LinkedHashSet<>();
    public final Map<String, Long> pageStartTimes = new HashMap<>();

    public static CoolerEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void logEvent(String eventName) {
        AnalyticsTracker.logEvent(eventName, "Page", TextUtils.join(",", flags));
    }

    public void onEvent(String eventName) {
        logEvent(eventName);
    }

    /** An event that also goes to the remote config's event upload. */
    public void recordEvent(String eventName) {
        logEvent(eventName);
        AnalyticsReporter.reportEvent(eventName);
    }

    public synchronized void addFlag(String flag) {
        flags.add(flag);
    }

    public synchronized void removeFlag(String flag) {
        flags.remove(flag);
    }

    public synchronized void onPageStart(String page) {
        addFlag(page);
        pageStartTimes.put(page, System.currentTimeMillis());
    }

    public synchronized void onPageEnd(String page) {
        removeFlag(page);
        Long start = pageStartTimes.remove(page);
        if (start != null) {
            AnalyticsTracker.logEvent(page + "_Viewed", "Seconds", String.valueOf((System.currentTimeMillis() - start) / 1000));
        }
    }
}
