package com.bridazo.test.module.blockednotificationdata;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerBarProvider;
import com.drabevik.max.cleaner.booster.support.NotificationInfo;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notifications the organizer blocked, one row each (id, package_name, title, text,
 * post_time), and the organizer's settings: its switch, the apps it leaves alone, the first
 * visit's guide and whether the list page is in front. The message notifications that private
 * messages hid are rows of the same form under the private message URI, beside its switch. A
 * change of the rows or of a switch is told through the content URI. A row's PendingIntent can't
 * be stored, so it is kept in memory by the row's id.
 */
public class BlockedNotificationProvider extends ContentProvider {
    public static final String TABLE = "blocked_notification";
    public static final String PRIVATE_MESSAGE_TABLE = "private_message";
    public static final String EXAMPLE_PACKAGE_NAME = "EXAMPLE_PACKAGE_NAME";

    private static final Map<Long, PendingIntent> PENDING_INTENTS = new ConcurrentHashMap<>();
    private static volatile boolean detailPagePaused = true;

    private SQLiteOpenHelper helper;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".blocked_notification");
    }

    public static Uri getPrivateMessageUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), PRIVATE_MESSAGE_TABLE);
    }

    private static Context appContext() {
        return HSApplication.getContext();
    }

    private static SharedPreferences getPreferences() {
        return appContext().getSharedPreferences("blocked_notification", Context.MODE_PRIVATE);
    }

    public static boolean isOrganizerEnabled() {
        return getPreferences().getBoolean("blocked_notification_enabled", false);
    }

    public static boolean isBlockedNotificationEnabled() {
        return isOrganizerEnabled();
    }

    public static void setOrganizerEnabled(boolean enabled) {
        getPreferences().edit().putBoolean("blocked_notification_enabled", enabled).apply();
        appContext().getContentResolver().notifyChange(getContentUri(appContext()), null);
        NotificationOrganizerBarProvider.notifyChanged();
    }

    public static boolean isPrivateMessageEnabled() {
        return getPreferences().getBoolean("private_message_enabled", false);
    }

    public static void setPrivateMessageEnabled(boolean enabled) {
        getPreferences().edit().putBoolean("private_message_enabled", enabled).apply();
        appContext().getContentResolver().notifyChange(getContentUri(appContext()), null);
    }

    /** True until the list page has shown its guide once. */
    public static boolean needShowGuide() {
        return getPreferences().getBoolean("need_show_guide", true);
    }

    public static void setNeedShowGuide(boolean needShowGuide) {
        getPreferences().edit().putBoolean("need_show_guide", needShowGuide).apply();
    }

    /** The list page tells whether it is behind another screen; the bar waits while it is in front. */
    public static void setDetailPagePaused(boolean paused) {
        detailPagePaused = paused;
        if (paused) {
            NotificationOrganizerBarProvider.notifyChanged();
        }
    }

    public static boolean isDetailPagePaused() {
        return detailPagePaused;
    }

    /** The apps whose notifications the organizer leaves alone. */
    public static List<String> getExcludedPackages() {
        return new ArrayList<>(getPreferences().getStringSet("excluded_packages", Collections.emptySet()));
    }

    public static void addExcludedPackage(String packageName) {
        Set<String> packages = new HashSet<>(getExcludedPackages());
        packages.add(packageName);
        getPreferences().edit().putStringSet("excluded_packages", packages).apply();
    }

    public static void removeExcludedPackage(String packageName) {
        Set<String> packages = new HashSet<>(getExcludedPackages());
        packages.remove(packageName);
        getPreferences().edit().putStringSet("excluded_packages", packages).apply();
    }

    /**
     * Stores a blocked notification and keeps its PendingIntent, which may be null. Returns the
     * row's id, or -1 when it was not stored.
     */
    public static long addBlockedNotification(String packageName, CharSequence title, CharSequence text, long postTime, PendingIntent pendingIntent) {
        long id = addRow(getContentUri(appContext()), packageName, title, text, postTime);
        if (id >= 0 && pendingIntent != null) {
            PENDING_INTENTS.put(id, pendingIntent);
        }
        return id;
    }

    /** Stores a message notification that private messages hid. */
    public static void addPrivateMessage(String packageName, CharSequence title, CharSequence text, long postTime) {
        addRow(getPrivateMessageUri(appContext()), packageName, title, text, postTime);
    }

    private static long addRow(Uri contentUri, String packageName, CharSequence title, CharSequence text, long postTime) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("title", title == null ? "" : title.toString());
        values.put("text", text == null ? "" : text.toString());
        values.put("post_time", postTime);
        Uri uri = appContext().getContentResolver().insert(contentUri, values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /** Every stored notification, the newest first or the oldest first. */
    public static List<NotificationInfo> getBlockedNotifications(boolean newestFirst) {
        List<NotificationInfo> infos = getRows(getContentUri(appContext()), newestFirst);
        for (NotificationInfo info : infos) {
            info.pendingIntent = PENDING_INTENTS.get(info.id);
        }
        return infos;
    }

    /** The message notifications that private messages hid, the newest first. */
    public static List<NotificationInfo> getPrivateMessages() {
        return getRows(getPrivateMessageUri(appContext()), true);
    }

    private static List<NotificationInfo> getRows(Uri contentUri, boolean newestFirst) {
        List<NotificationInfo> infos = new ArrayList<>();
        try (Cursor cursor = appContext().getContentResolver().query(contentUri,
                new String[]{"id", "package_name", "title", "text", "post_time"}, null, null,
                newestFirst ? "post_time DESC" : "post_time ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.id = cursor.getLong(0);
                info.packageName = cursor.getString(1);
                info.title = cursor.getString(2);
                info.text = cursor.getString(3);
                info.postTime = cursor.getLong(4);
                infos.add(info);
            }
        }
        return infos;
    }

    /** When the newest notification of an app was blocked, 0 if none is stored. */
    public static long getLastBlockedTime() {
        return queryLong("MAX(post_time)");
    }

    /** How many apps the stored notifications come from. */
    public static int getBlockedAppCount() {
        return (int) queryLong("COUNT(DISTINCT package_name)");
    }

    private static long queryLong(String column) {
        try (Cursor cursor = appContext().getContentResolver().query(getContentUri(appContext()),
                new String[]{column}, "package_name != ?", new String[]{EXAMPLE_PACKAGE_NAME}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "blocked_notification.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{TABLE, PRIVATE_MESSAGE_TABLE}) {
                    db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, title TEXT, text TEXT, post_time INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
            NotificationOrganizerBarProvider.notifyChanged();
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /** The private message rows under their URI, the organizer's under any other. */
    private static String table(Uri uri) {
        return PRIVATE_MESSAGE_TABLE.equals(uri.getLastPathSegment()) ? PRIVATE_MESSAGE_TABLE : TABLE;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
