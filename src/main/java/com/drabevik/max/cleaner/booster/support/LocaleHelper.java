package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.bridazo.test.utils.AppOpsUtils;
import com.ihs.app.framework.HSApplication;

import java.util.Locale;

/**
 * The user's region, and the state of the shake-to-boost guide: whether it has been completed,
 * how often and when it was last promoted, and which system permissions shaking still lacks.
 */
public class LocaleHelper {
    private static final String PREFS = "optimizer_shake_boost_guide";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), PREFS);
    }

    /** The country of the device's locale in lower case, e.g. "in"; "" when the locale has none. */
    public static String getRegion() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }

    public static boolean isRegionSupported() {
        return !getRegion().isEmpty();
    }

    /** 0 until the user has been through the guide, then 1. */
    public static int getGuideState() {
        return prefs().getBoolean("PREF_KEY_GUIDE_COMPLETED", false) ? 1 : 0;
    }

    public static void setShakeGuideCompleted(Context context, boolean completed) {
        prefs().putBoolean("PREF_KEY_GUIDE_COMPLETED", completed);
    }

    /** The guide is offered until the user has completed it. */
    public static boolean isGuideEnabled() {
        return getGuideState() == 0;
    }

    /** Shaking can be sensed only with an accelerometer. */
    public static boolean isGuideAvailable() {
        SensorManager sensorManager = (SensorManager) HSApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static void recordPromotion() {
        prefs().putInt("PREF_KEY_PROMOTED_COUNT", getPromotedCount() + 1);
        prefs().putLong("PREF_KEY_LAST_PROMOTE_TIME", System.currentTimeMillis());
    }

    public static int getPromotedCount() {
        return prefs().getInt("PREF_KEY_PROMOTED_COUNT", 0);
    }

    public static long getLastPromoteTime() {
        return prefs().getLong("PREF_KEY_LAST_PROMOTE_TIME", 0L);
    }

    /** The ops that shake to boost needs on this phone and that are not granted. */
    public static int getMissingPermissionCount() {
        if (Build.VERSION.SDK_INT < 23) {
            return 0;
        }
        int missing = 0;
        if (Build.VERSION.SDK_INT > 23 && (RomUtils.requiresBackgroundStartOp() || RomUtils.isVivo())
                && AppOpsUtils.checkOp("BACKGROUND_START_ACTIVITY") != 0) {
            missing++;
        }
        if (RomUtils.requiresOverlayOp() && AppOpsUtils.checkOp("SYSTEM_ALERT_WINDOW") != 0) {
            missing++;
        }
        return missing;
    }

    /**
     * Shake to boost switched on from its promotion: the guide needs no showing any more, and shaking
     * the phone now boosts it.
     */
    public static void applyShakeBoost(Context context) {
        setShakeGuideCompleted(context, true);
        ShakeBoostFeature.apply(context);
    }
}
