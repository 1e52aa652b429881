package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the junk clean remembers between runs, in the "optimizer_junk" preference file: the last
 * scan and clean, the size cleaned, the session bookkeeping of SessionReceiver, the display records
 * of the junk reminders and the junk the user chose to keep.
 */
public class CleanStats {

    public static final PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_junk");
    public static final PreferenceStore Store = prefs;
    public static final PreferenceStore Prefs = prefs;

    private static final String PREF_LAST_SCAN_TIME = "PREF_LAST_SCAN_TIME";
    private static final String PREF_LAST_CLEAN_TIME = "PREF_LAST_CLEAN_TIME";
    private static final String PREF_LAST_CLEANED_SIZE = "PREF_LAST_CLEANED_SIZE";
    private static final String PREF_TOTAL_CLEANED_SIZE = "PREF_TOTAL_CLEANED_SIZE";
    private static final String PREF_LAST_SESSION_ID = "PREF_LAST_SESSION_ID";
    private static final String PREF_RECORD_PENDING = "PREF_RECORD_PENDING";
    private static final String PREF_RECENTLY_CLEANED = "PREF_RECENTLY_CLEANED";
    private static final String PREF_REMINDER_PENDING = "PREF_REMINDER_PENDING";
    private static final String PREF_IGNORED_RESIDUAL_JUNK = "PREF_IGNORED_RESIDUAL_JUNK";
    private static final String PREF_IGNORED_AD_JUNK = "PREF_IGNORED_AD_JUNK";

    public static long getLastScanTime() {
        return prefs.getLong(PREF_LAST_SCAN_TIME, 0L);
    }

    public static void setLastScanTime(long time) {
        prefs.putLong(PREF_LAST_SCAN_TIME, time);
    }

    public static long getLastCleanTime() {
        return prefs.getLong(PREF_LAST_CLEAN_TIME, 0L);
    }

    public static void setLastCleanTime(long time) {
        prefs.putLong(PREF_LAST_CLEAN_TIME, time);
    }

    public static long getLastCleanedSize() {
        return prefs.getLong(PREF_LAST_CLEANED_SIZE, 0L);
    }

    /**
     * Keeps the size of the clean that just ran; SessionReceiver adds it to the total at the next
     * session boundary.
     */
    public static void recordCleanedSize(long size) {
        prefs.putLong(PREF_LAST_CLEANED_SIZE, size);
        setRecordPending(true);
    }

    /** A junk clean has started: it will be recorded with the size JunkSortingCenter cleans. */
    public static void onCleanStarted() {
        recordCleanedSize(JunkSortingCenter.getInstance().getSelectedJunkSize());
    }

    public static long getTotalCleanedSize() {
        return prefs.getLong(PREF_TOTAL_CLEANED_SIZE, 0L);
    }

    public static void saveRecord() {
        prefs.putLong(PREF_TOTAL_CLEANED_SIZE, getTotalCleanedSize() + getLastCleanedSize());
    }

    public static int getLastSessionId() {
        return prefs.getInt(PREF_LAST_SESSION_ID, -1);
    }

    public static void setLastSessionId(int sessionId) {
        prefs.putInt(PREF_LAST_SESSION_ID, sessionId);
    }

    public static boolean isRecordPending() {
        return prefs.getBoolean(PREF_RECORD_PENDING, false);
    }

    public static void setRecordPending(boolean pending) {
        prefs.putBoolean(PREF_RECORD_PENDING, pending);
    }

    /** True while the last clean is younger than the Junk ExpireTime of the session start. */
    public static boolean isRecentlyCleaned() {
        return prefs.getBoolean(PREF_RECENTLY_CLEANED, false);
    }

    public static void setRecentlyCleaned(boolean recentlyCleaned) {
        prefs.putBoolean(PREF_RECENTLY_CLEANED, recentlyCleaned);
    }

    /** Cleared by a junk reminder that found its conditions met. */
    public static void setCheckPending(boolean pending) {
        prefs.putBoolean(PREF_REMINDER_PENDING, pending);
    }

    public static void setScanning(boolean pending) {
        setCheckPending(pending);
    }

    public static void setCleanStatsFlag(boolean pending) {
        setCheckPending(pending);
    }

    /** Packages whose system cache the reminders never report: the Junk WhiteList of the config. */
    @SuppressWarnings("unchecked")
    public static List<String> getWhitelist() {
        List<String> whitelist = RemoteConfig.getList("Application", "Modules", "Junk", "WhiteList");
        return whitelist != null ? whitelist : new ArrayList<>();
    }

    public static Set<String> getIgnoredResidualJunk() {
        return getSet(PREF_IGNORED_RESIDUAL_JUNK);
    }

    public static void removeIgnoredResidualJunk(String packagePath) {
        Set<String> ignored = getIgnoredResidualJunk();
        ignored.remove(packagePath);
        putSet(PREF_IGNORED_RESIDUAL_JUNK, ignored);
    }

    public static Set<String> getIgnoredAdJunk() {
        return getSet(PREF_IGNORED_AD_JUNK);
    }

    public static void removeIgnoredAdJunk(String name) {
        Set<String> ignored = getIgnoredAdJunk();
        ignored.remove(name);
        putSet(PREF_IGNORED_AD_JUNK, ignored);
    }

    private static Set<String> getSet(String key) {
        String joined = prefs.getString(key, "");
        return TextUtils.isEmpty(joined) ? new HashSet<>() : new HashSet<>(Arrays.asList(joined.split("\n")));
    }

    private static void putSet(String key, Set<String> values) {
        prefs.putString(key, TextUtils.join("\n", values));
    }

    /** A name that can't be shown: empty, or a package name rather than a label. */
    public static boolean isInvalidName(String name) {
        return TextUtils.isEmpty(name) || name.matches("[a-zA-Z0-9_]+(\\.[a-zA-Z0-9_]+)+");
    }
}
