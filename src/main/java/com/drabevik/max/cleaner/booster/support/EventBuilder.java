package com.drabevik.max.cleaner.booster.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of the news and video feed with its parameters. The content service's log server
 * can't be had, so send writes the event to the log.
 */
public class EventBuilder {
    public final String category;
    public final String event;
    public final JSONObject params = new JSONObject();

    public EventBuilder(String category, String event) {
        this.category = category;
        this.event = event;
    }

    public static EventBuilder create(String category, String event) {
        return new EventBuilder(category, event);
    }

    public EventBuilder put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            DebugLog.e("EventBuilder", "bad value for " + key);
        }
        return this;
    }

    public void send() {
        DebugLog.d("EventBuilder", category + " " + event + " " + params);
    }
}
