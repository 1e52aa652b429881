/*
 * Resolves the device advertising ID once per process and caches it in a volatile static field.
 * When the Play services lookup fails or yields an empty ID, it falls back to the value stored
 * under "google_aid" in the provider's preferences. A freshly read ID that differs from the stored
 * one is written back.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdHelper {

    /**
     * Volatile so the unsynchronized first check sees a value published by another thread inside
     * the lock.
     */
    public static volatile String advertisingId;

    public static String getAdvertisingId(Context context, PreferencesProvider provider) {
        if (TextUtils.isEmpty(advertisingId)) {
            synchronized (AdvertisingIdHelper.class) {
                // Checked again under the class lock so that only one thread does the lookup.
                // Threads that were waiting reuse its result.
                if (TextUtils.isEmpty(advertisingId)) {
                    String tempId = null;

                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (adInfo != null) {
                            tempId = adInfo.getId();
                        }
                    } catch (Throwable ex) {
                        Throwable cause = ex;
                        // A missing Play services class is silently ignored, so tempId stays null
                        // and the stored fallback is used.
                        if (!(cause instanceof ClassNotFoundException) && !(cause instanceof NoClassDefFoundError)) {
                            ex.printStackTrace();
                        }
                    }

                    if (TextUtils.isEmpty(tempId)) {
                        tempId = provider.getPreferences().getString("google_aid", null);
                    } else {
                        String historyId = provider.getPreferences().getString("google_aid", null);
                        if (!TextUtils.equals(historyId, tempId)) {
                            saveAdvertisingId(context, tempId, provider);
                        }
                    }

                    // If both sources were empty this stays empty, so the next call tries the
                    // lookup again.
                    advertisingId = tempId;
                }
            }
        }
        return advertisingId;
    }

    public static void saveAdvertisingId(Context context, String id, PreferencesProvider provider) {
        // Empty IDs and a null context are never persisted.
        if (!TextUtils.isEmpty(id) && context != null) {
            provider.getPreferences().edit().putString("google_aid", id).apply();
        }
    }

}
