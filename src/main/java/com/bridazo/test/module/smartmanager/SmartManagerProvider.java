package com.bridazo.test.module.smartmanager;

import android.content.Context;
import android.net.Uri;

/**
 * The smart manager's switch, and the URIs whose changes tell that one of its settings changed.
 */
public class SmartManagerProvider {
    private static final String PREFS = "smart_manager";

    public static Uri getUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".smart_manager/" + path);
    }

    public static boolean isSmartManagerEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("PATH_SMART_MANAGER_SWITCH", false);
    }
}
