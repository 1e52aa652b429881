/*
 * Shows short toasts; showToast uses the application context, so callers without an activity can
 * still show one.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;

/**
 * Short toasts.
 */
public final class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(HSApplication.getContext(), text);
    }
}
