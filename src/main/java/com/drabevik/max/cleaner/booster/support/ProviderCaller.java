package com.drabevik.max.cleaner.booster.support;

import android.net.Uri;
import android.os.Bundle;

import com.ihs.app.framework.HSApplication;

/** Calls a method of a content provider; null when no provider answers at the uri. */
public class ProviderCaller {

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return HSApplication.getContext().getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return null;
        }
    }
}
