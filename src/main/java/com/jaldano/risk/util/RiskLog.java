package com.jaldano.risk.util;

import android.util.Log;

/**
 * The library's log. Errors are always written; debug and verbose lines only while logging is on
 * (AVLRiskEngine.setLogEnable).
 */
public final class RiskLog {
    private static final String TAG = "RiskSDK";
    private static volatile boolean enabled;

    private RiskLog() {
    }

    public static void setEnabled(boolean enabled) {
        RiskLog.enabled = enabled;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (enabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
