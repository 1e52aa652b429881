/*
 * Answers connectivity questions from ConnectivityManager's active network. activeNetwork is the
 * shared step and returns that network only when it is connected; isConnected, isNetworkConnected
 * and getNetworkType build on it, while isWifiConnected passes the question to another
 * NetworkUtils class.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ihs.app.framework.HSApplication;

/** The device's network: whether one is connected, and of which kind. */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and an active network that is not yet connected both count
        // as no network, so callers only need to check for null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isConnected(Context context) {
        return activeNetwork(context) != null;
    }

    public static boolean isNetworkConnected() {
        // Runs the same check against the application context, for callers that have no Context of
        // their own.
        return isConnected(HSApplication.getContext());
    }

    public static boolean isWifiConnected(Context context) {
        return com.jaldano.risk.util.NetworkUtils.isWifiConnected(context);
    }

    /** 0 no network, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 any other mobile network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return 0;
        }
        // Wi-Fi is decided by type before the subtype is read, since the subtypes only name mobile
        // technologies.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            // IWLAN is grouped with LTE, so it also reports 4.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            // Any subtype not listed above, including NETWORK_TYPE_UNKNOWN and NETWORK_TYPE_NR, is
            // counted as 5.
            default:
                return 5;
        }
    }
}
