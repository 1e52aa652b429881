package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The tools page's day record: whether today has been recorded (from when) and the modules opened
 * from the page that day, whose red dots stay off until the next day.
 */
public class ToolsSettings {
    private static final ToolsSettings INSTANCE = new ToolsSettings();

    public final PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_more_tools");

    public static ToolsSettings getInstance() {
        return INSTANCE;
    }

    public long getRecordTime() {
        return prefs.getLong("PREF_KEY_RECORD_TIME", 0L);
    }

    public boolean isRecordedToday() {
        return prefs.getBoolean("PREF_KEY_RECORDED_TODAY", false) && TimeUtils.isToday(getRecordTime());
    }

    /** A new day (false) forgets the modules opened on the day before. */
    public void setRecordedToday(boolean recorded) {
        if (!recorded) {
            prefs.putStringSet("PREF_KEY_CLICKED_MODULES", new HashSet<>());
        }
        prefs.putBoolean("PREF_KEY_RECORDED_TODAY", recorded);
        prefs.putLong("PREF_KEY_RECORD_TIME", System.currentTimeMillis());
    }

    public Set<String> getClickedModules() {
        return isRecordedToday() ? prefs.getStringSet("PREF_KEY_CLICKED_MODULES", new HashSet<>()) : new HashSet<>();
    }

    public void addClickedModule(String module) {
        Set<String> modules = new HashSet<>(getClickedModules());
        modules.add(module);
        prefs.putStringSet("PREF_KEY_CLICKED_MODULES", modules);
        setRecordedToday(true);
    }
}
