package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

public class SessionEventUtils {

    public static Uri getAdsCommonUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".acb_ads_common");
    }

    public static void notifyActivityStart(final Activity activity) {
        MainThreadDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("CommonSessionUtils", "--------- onActivityStart() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
                // The activity is only logged; the provider URI is built from AdsContext's
                // context, not from the activity.
                ProviderCaller.call(getAdsCommonUri(AdsContext.getContext()), "METHOD_ON_ACTIVITY_START", null, null);
                Logger.debug("CommonSessionUtils", "--------- onActivityStart() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }

    public static void notifyActivityStop(final Activity activity, final boolean isBackPressed) {
        MainThreadDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("CommonSessionUtils", "--------- onActivityStop() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
                Bundle extras = new Bundle();
                // The back-press flag travels as a Bundle extra, the only argument the stop method
                // receives.
                extras.putBoolean("EXTRA_IS_BACK_PRESSED", isBackPressed);
                ProviderCaller.call(getAdsCommonUri(AdsContext.getContext()), "METHOD_ON_ACTIVITY_STOP", null, extras);
                // Analytics are flushed after the provider call, within the same posted task.
                Analytics.flush();
                Logger.debug("CommonSessionUtils", "--------- onActivityStop() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }

    public static void updateAdClickTime(final HashMap<String, String> cpInfo, final String adMeta, final long currentTimeMillis) {
        MainThreadDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                // cpInfo is put as a Serializable, which HashMap satisfies, so the whole map
                // travels in the Bundle.
                extras.putSerializable("EXTRA_AD_EVENT_INFO", cpInfo);
                extras.putString("EXTRA_AD_META", adMeta);
                extras.putLong("EXTRA_AD_CLICK_TIME", currentTimeMillis);
                ProviderCaller.call(getAdsCommonUri(AdsContext.getContext()), "METHOD_UPDATE_AD_CLICK_TIME", null, extras);
            }
        });
    }
}
