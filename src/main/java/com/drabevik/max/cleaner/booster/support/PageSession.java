/*
 * Maps a page visit between three forms: a ContentValues row of the "page" table, a Cursor read
 * back into a copy, and JSON. fillContentValues, fillJson and getColumns must list the same six
 * columns. buildJson reuses fillJson but swaps the raw create_time for the inherited formattedTime
 * under "datetime".
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One visit of a page: recorded open (duration -1) when the page comes to the front, and again
 * closed, with its duration, when it leaves. Stored in table "page".
 */
public class PageSession extends Event {
    public String pageName;
    public String referrerPage;
    public long duration;
    /** 0 for the first visit after the page was created, 1 for a return to it. */
    public int reentryFlag;

    /**
     * Sets both inherited time fields to one value, so a session read from a row or from JSON has
     * matching timestamp and createTime.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.createTime = timestamp;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        values.put("session_id", sessionId);
        values.put("create_time", createTime);
        values.put("page", pageName);
        values.put("referrer", referrerPage);
        values.put("duration", duration);
        values.put("reentry", reentryFlag);
    }

    @NonNull
    @Override
    public Event fromCursor(@NonNull Cursor cursor) {
        // Fills the object that copy() returns rather than this; the cast needs copy to yield a
        // PageSession.
        PageSession session = (PageSession) copy();
        session.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
        session.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
        session.pageName = cursor.getString(cursor.getColumnIndexOrThrow("page"));
        session.referrerPage = cursor.getString(cursor.getColumnIndexOrThrow("referrer"));
        session.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
        session.reentryFlag = cursor.getInt(cursor.getColumnIndexOrThrow("reentry"));
        return session;
    }

    @Override
    public Event parseJson(@NonNull JSONObject eventJson) {
        // Unlike fromCursor, this fills and returns this. Missing keys fall back as follows:
        // session_id to null, duration to -1 (an open visit), create_time and reentry to 0, and
        // page and referrer to empty strings.
        sessionId = eventJson.optString("session_id", null);
        setTimestamp(eventJson.optLong("create_time"));
        pageName = eventJson.optString("page");
        referrerPage = eventJson.optString("referrer");
        duration = eventJson.optLong("duration", -1);
        reentryFlag = eventJson.optInt("reentry");
        return this;
    }

    @Override
    public void fillJson(@NonNull JSONObject json) throws JSONException {
        json.put("session_id", sessionId);
        json.put("create_time", createTime);
        json.put("page", pageName);
        json.put("referrer", referrerPage);
        json.put("duration", duration);
        json.put("reentry", reentryFlag);
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        fillJson(json);
        json.remove("create_time");
        json.put("datetime", formattedTime);
        return json;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "page";
    }

    @Override
    public String[] getColumns() {
        // Column names paired with SQLite types, in the order the other methods use. A new field
        // needs an entry here, in both fill methods and in both readers.
        return new String[]{"session_id", "TEXT", "create_time", "INTEGER", "page", "TEXT", "referrer", "TEXT",
                "duration", "INTEGER", "reentry", "INTEGER"};
    }
}
