package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/**
 * The usage access promotion's records and action, kept where UsageAccessPromotion reads them:
 * onShown counts a promotion and its time, onActionClicked counts a click and opens the system's
 * usage access settings.
 */
public class UsageAccessContent {

    public interface ActionListener {
        void onSettingsOpened(String placement);
    }

    public static void onShown() {
        PreferenceStore store = getPreferences();
        store.putInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", store.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0) + 1);
        store.putLong("USAGE_ACCESS_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    /** The listener, when given, is told once the settings are open. */
    public static void onActionClicked(ActionListener listener, String placement) {
        PreferenceStore store = getPreferences();
        store.putInt("USAGE_ACCESS_CLICKED_COUNT", store.getInt("USAGE_ACCESS_CLICKED_COUNT", 0) + 1);
        try {
            HSApplication.getContext().startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            listener.onSettingsOpened(placement);
        }
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.get(HSApplication.getContext(), "optimizer_usage_access_content");
    }
}
