package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * The user's consent to data processing. The app asks no separate consent, so users count as
 * opted in.
 */
public final class ConsentState {
    public static Boolean getOptIn(Context context) {
        return Boolean.TRUE;
    }

    public static String getConsentDetail(Context context) {
        return "opt_in:" + getOptIn(context);
    }
}
