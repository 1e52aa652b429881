package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * The safe box's toast reminder switch. The reminder is offered only where the remote config
 * turns it on (Application.Modules.SafeBox.ToastReminder.Enable).
 */
public class ToastReminderSettings {

    public static boolean isAvailable() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "SafeBox", "ToastReminder", "Enable");
    }

    public static boolean isEnabled() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box").getBoolean("PREF_KEY_TOAST_REMINDER_ENABLED", true);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box").putBoolean("PREF_KEY_TOAST_REMINDER_ENABLED", enabled);
    }
}
