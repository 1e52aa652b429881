package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bridazo.test.R;
import com.google.gson.JsonObject;
import com.ihs.app.framework.HSApplication;

/**
 * Where the config and event server is, from the string setting autopilot_server_host, and what
 * every request adds about the app.
 */
public final class AutopilotExtras {
    public static String getHost() {
        return HSApplication.getContext().getString(R.string.autopilot_server_host);
    }

    /**
     * Requests always say whether publisher (install attribution) data came with them.
     */
    public static boolean isAttributionEnabled() {
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void appendExtras(Context context, JsonObject data) {
        data.addProperty("bundle_id", context.getPackageName());
        try {
            data.addProperty("app_version_code", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
