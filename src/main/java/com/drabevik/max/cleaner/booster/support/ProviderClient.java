package com.drabevik.max.cleaner.booster.support;

import android.net.Uri;
import android.os.Bundle;

import com.ihs.app.framework.HSApplication;

/**
 * Calls a content provider's call() by URI, from any process of the app.
 */
public class ProviderClient {

    /**
     * The provider's reply, or null when the provider can't be reached or fails.
     */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return HSApplication.o0().getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            return null;
        }
    }
}
