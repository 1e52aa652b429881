package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * Where the app was installed from. The channel is the installing store's package ("Organic" when no
 * store installed it); the media source, sub-channel, agency and campaign come with a paid install's
 * attribution, and are "none" without one.
 */
public class AdConfigValues {

    /** The installing store's package, "Organic" when the app was not installed by a store. */
    public static String getChannelInfo(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return installer == null || installer.isEmpty() ? "Organic" : installer;
    }

    public static String getMediaSource(Context context) {
        return "none";
    }

    public static String getSubChannel(Context context) {
        return "none";
    }

    public static String getAgency(Context context) {
        return "none";
    }

    public static String getCampaign(Context context) {
        return "none";
    }
}
