package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.provider.Settings;

/** The device's id for this app (Android's own per-app id). */
public class IdHelper {

    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isSupported() {
        return true;
    }
}
