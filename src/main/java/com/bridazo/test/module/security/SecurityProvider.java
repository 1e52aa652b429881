/*
 * Stores the security module's scan state in one private SharedPreferences file, with each value
 * under its own key. Every accessor opens the file through prefs and writes with apply. apply
 * updates memory at once and saves to disk later, so a read right after a write in this process
 * sees the new value. Most int getters default to 0, while the history count defaults to -1. The
 * ignored set holds package names and file paths together.
 */
package com.bridazo.test.module.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The security module's stored state: the last scan's counts and time, the ignored apps and files,
 * and the result page's flags. SecurityUtils and the screens read it; "saved" counts are the ones
 * the last scan and result page left.
 */
public class SecurityProvider {
    private static final String KEY_IGNORED = "ignored_apps";

    /**
     * The file is looked up by name on each call rather than cached. Within one process the
     * platform returns the same instance for the same name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("optimizer_security_provider", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as 0, so an unset count and a stored zero look the same.
     */
    private static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean hasScanned(Context context) {
        return prefs(context).getBoolean("has_scanned", false);
    }

    public static void setHasScanned(Context context, boolean scanned) {
        putBoolean(context, "has_scanned", scanned);
    }

    public static void setFileScanned(Context context, boolean scanned) {
        putBoolean(context, "file_scanned", scanned);
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).getLong("last_scan_time", 0);
    }

    public static void setLastScanTime(Context context, long time) {
        prefs(context).edit().putLong("last_scan_time", time).apply();
    }

    public static int getLastScanDay(Context context) {
        return getInt(context, "last_scan_day");
    }

    public static void setLastScanDay(Context context, int day) {
        putInt(context, "last_scan_day", day);
    }

    /**
     * This count is stored as a long, unlike the other counts, so it must be read back with
     * getLong.
     */
    public static void setScanItemCount(Context context, long count) {
        prefs(context).edit().putLong("scan_item_count", count).apply();
    }

    public static void setLastResultShownTime(Context context, long time) {
        prefs(context).edit().putLong("last_result_shown_time", time).apply();
    }

    public static int getThreatCount(Context context) {
        return getInt(context, "threat_count");
    }

    public static void setThreatCount(Context context, int count) {
        putInt(context, "threat_count", count);
    }

    /**
     * Reads the same "threat_count" key as getThreatCount; there is no separate saved value.
     */
    public static int getSavedThreatCount(Context context) {
        return getThreatCount(context);
    }

    public static int getVirusCount(Context context) {
        return getInt(context, "virus_count");
    }

    public static void setVirusCount(Context context, int count) {
        putInt(context, "virus_count", count);
    }

    public static int getRiskCount(Context context) {
        return getInt(context, "risk_count");
    }

    public static void setRiskCount(Context context, int count) {
        putInt(context, "risk_count", count);
    }

    /**
     * Reads the same "risk_count" key as getRiskCount.
     */
    public static int getSavedRiskCount(Context context) {
        return getRiskCount(context);
    }

    public static void setLastRiskCount(Context context, int count) {
        putInt(context, "last_risk_count", count);
    }

    public static void setSuggestionCount(Context context, int count) {
        putInt(context, "suggestion_count", count);
    }

    public static void setLastSuggestionCount(Context context, int count) {
        putInt(context, "last_suggestion_count", count);
    }

    public static int getChromeHistoryCount(Context context) {
        // Defaults to -1 rather than 0, so a count that was never stored can be told apart from a
        // stored 0.
        return prefs(context).getInt("chrome_history_count", -1);
    }

    public static void setChromeHistoryCount(Context context, int count) {
        putInt(context, "chrome_history_count", count);
    }

    /**
     * When set, every danger level above 0 counts as a threat, whatever its type.
     */
    public static boolean isScanAllThreatsEnabled(Context context) {
        return prefs(context).getBoolean("scan_all_threats", false);
    }

    public static boolean isAppLockRecommendHandled(Context context) {
        return prefs(context).getBoolean("app_lock_recommend_handled", false);
    }

    public static void setAppLockRecommendHandled(Context context, boolean handled) {
        putBoolean(context, "app_lock_recommend_handled", handled);
    }

    public static boolean isResultIntroShown(Context context) {
        return prefs(context).getBoolean("result_intro_shown", false);
    }

    public static void setResultIntroShown(Context context, boolean shown) {
        putBoolean(context, "result_intro_shown", shown);
    }

    public static void setResolving(Context context, boolean resolving) {
        putBoolean(context, "resolving", resolving);
    }

    /**
     * Uses HSApplication's context rather than one passed in, so callers need no Context.
     */
    public static int getScanCounter() {
        return getInt(HSApplication.getContext(), "scan_counter");
    }

    public static void setScanCounter(int counter) {
        putInt(HSApplication.getContext(), "scan_counter", counter);
    }

    /**
     * The ignored apps (package names) and files (paths).
     */
    public static Set<String> getIgnoredApps(Context context) {
        // The stored set must not be modified, so it is copied into a new HashSet; callers edit
        // only the copy. A missing key yields an empty set.
        return new HashSet<>(prefs(context).getStringSet(KEY_IGNORED, new HashSet<>()));
    }

    public static boolean isAppIgnored(Context context, String packageNameOrPath) {
        // Each check reads and copies the whole set.
        return getIgnoredApps(context).contains(packageNameOrPath);
    }

    public static void addIgnoredApp(Context context, String packageNameOrPath) {
        Set<String> ignored = getIgnoredApps(context);
        // Adding a value already in the set leaves it unchanged, so no entry is stored twice. The
        // edited copy is then written back as a new set object.
        ignored.add(packageNameOrPath);
        prefs(context).edit().putStringSet(KEY_IGNORED, ignored).apply();
    }

    public static void removeIgnoredApp(Context context, String packageNameOrPath) {
        Set<String> ignored = getIgnoredApps(context);
        // Removing a value that was never ignored writes the set back unchanged.
        ignored.remove(packageNameOrPath);
        prefs(context).edit().putStringSet(KEY_IGNORED, ignored).apply();
    }
}
