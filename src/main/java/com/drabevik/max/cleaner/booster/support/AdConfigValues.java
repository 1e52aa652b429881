package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/** Where the app was installed from: the channel that every analytics event carries. */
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
}
