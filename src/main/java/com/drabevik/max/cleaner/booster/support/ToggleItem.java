package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * One toggle of the notification toolbar: its view, whose click sends the toggle's action, and its
 * priority (a higher one stands further left). Toggles name the view's builder in their own words,
 * so createRemoteViews hands on to buildRemoteViews.
 */
public interface ToggleItem {
    default RemoteViews createRemoteViews(Context context) {
        return buildRemoteViews(context);
    }

    default RemoteViews buildRemoteViews(Context context) {
        return null;
    }

    int getPriority();

    void release();
}
