/*
 * Gives every process of the app a call entry into the notification listener. call reads
 * OrganizerListenerService's static instance, which is set only while the listener is connected,
 * and passes the one known method on to it. The table methods are stubs that return null or 0.
 */
package com.bridazo.test.module.notificationorganizer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;

/**
 * Reaches the notification listener from any process of the app. Its one call,
 * METHOD_REMOVE_ACTIVE_NOTIFICATIONS, has the connected listener block the notifications already
 * in the shade; it holds no rows.
 */
public class NotificationListeningProvider extends ContentProvider {

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".notification_listening");
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // Read once into a local because the service can clear the static field on disconnect
        // between the check and the call.
        OrganizerListenerService listener = OrganizerListenerService.instance;
        // An unknown method, or no connected listener, does nothing. Every call returns null, so
        // callers get no result either way.
        if ("METHOD_REMOVE_ACTIVE_NOTIFICATIONS".equals(method) && listener != null) {
            listener.blockActiveNotifications();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
