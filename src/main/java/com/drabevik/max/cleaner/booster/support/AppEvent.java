/*
 * Stores an event as a row of table "event" (session_id, create_time, name, and params as JSON
 * text) and as JSON. fillJson and parseJson share one key set for round trips, while buildJson
 * writes a different shape with event and datetime keys and the formattedTime from Event.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** An event that the app logs: its name and parameters, stored in table "event". */
public class AppEvent extends Event {
    public String name;
    public JSONObject params = new JSONObject();

    public AppEvent() {
    }

    public AppEvent(String name, Map<String, ?> params) {
        this.name = name;
        if (params != null) {
            // Null params keep the empty object from the field, so params is never null here.
            this.params = new JSONObject(params);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        values.put("session_id", sessionId);
        values.put("create_time", createTime);
        values.put("name", name);
        values.put("params", params.toString());
    }

    @NonNull
    @Override
    public Event fromCursor(@NonNull Cursor cursor) {
        // Fills a new event from copy() rather than this one, so the instance used to read the
        // cursor stays unchanged.
        AppEvent event = (AppEvent) copy();
        event.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
        event.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        event.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        try {
            event.params = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("params")));
        } catch (JSONException e) {
            event.params = new JSONObject();
        }
        return event;
    }

    @Override
    public Event parseJson(@NonNull JSONObject eventJson) {
        // Missing keys give a null session, a create time of 0 and an empty name; unlike
        // fromCursor, this fills and returns the receiver.
        sessionId = eventJson.optString("session_id", null);
        createTime = eventJson.optLong("create_time");
        name = eventJson.optString("name");
        JSONObject json = eventJson.optJSONObject("params");
        params = json != null ? json : new JSONObject();
        return this;
    }

    @Override
    public void fillJson(@NonNull JSONObject json) throws JSONException {
        json.put("session_id", sessionId);
        json.put("create_time", createTime);
        json.put("name", name);
        json.put("params", params);
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event", name);
        json.put("datetime", formattedTime);
        json.put("session_id", sessionId);
        json.put("params", params);
        return json;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "event";
    }

    @Override
    public String[] getColumns() {
        // Pairs of column name and SQL type, using the same names that fillContentValues and
        // fromCursor use.
        return new String[]{"session_id", "TEXT", "create_time", "INTEGER", "name", "TEXT", "params", "TEXT"};
    }
}
