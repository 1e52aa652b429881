package com.drabevik.max.cleaner.booster.support;

import android.app.PendingIntent;

/**
 * A notification the organizer blocked: its row id, app, title, text, post time and, while the
 * app runs, the PendingIntent that opens it.
 */
public class NotificationInfo {
    public long id;
    public String packageName;
    public String title;
    public String text;
    public long postTime;
    public PendingIntent pendingIntent;
}
