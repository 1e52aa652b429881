package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * When the smart manager's popup was last closed, kept for each function.
 */
public class SmartManagerPopupRecorder {

    public static void saveCloseTime(String contentName, long time) {
        getPreferences().putLong("PREF_KEY_CLOSE_TIME_" + contentName, time);
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_smart_manager_popup");
    }
}
