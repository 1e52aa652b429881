package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id from Google Play services, kept once read.
 */
public final class AdvertisingIdProvider {
    public interface Callback {
        void onAdvertisingId(String advertisingId);
    }

    /**
     * The id read last, "" before one was read.
     */
    public static String getAdvertisingId(Context context) {
        return AutopilotPrefs.getGoogleAdId(context);
    }

    /**
     * Reads the id in the background and hands it to the callback; without Play services nothing
     * is handed on.
     */
    public static void requestAdvertisingId(final Context context, final Callback callback) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                String id;
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception | LinkageError e) {
                    DebugLog2.logDebugTagged("Autopilot-UserID", "no advertising id: " + e);
                    return;
                }
                if (id != null) {
                    AutopilotPrefs.setGoogleAdId(context, id);
                    callback.onAdvertisingId(id);
                }
            }
        });
    }
}
