package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * One queued event: its JSON, the user properties it was logged under and, once stored, its row
 * id and insertion time. An event about topic objects (with "obj_ids") goes to the objects table.
 */
public final class EventRecord {
    public long eventId;
    public final JsonObject json;
    @Nullable
    public final SdkConfig userProperty;
    public final long rawTime;
    public final boolean isObjectEvent;
    public boolean skipOneTimeCheck;

    public EventRecord(JsonObject event, @Nullable SdkConfig userProperty) {
        this(event, userProperty, System.currentTimeMillis());
    }

    public EventRecord(long eventId, String json, @Nullable SdkConfig userProperty, long rawTime) {
        this(parse(json), userProperty, rawTime);
        this.eventId = eventId;
    }

    private EventRecord(JsonObject event, @Nullable SdkConfig userProperty, long rawTime) {
        this.json = event;
        this.userProperty = userProperty;
        this.rawTime = rawTime;
        this.isObjectEvent = JsonUtils.getJsonObject(event, "data") != null && event.getAsJsonObject("data").has("obj_ids");
    }

    private static JsonObject parse(String json) {
        JsonObject event = JsonUtils.parseJsonObject(json);
        return event == null ? new JsonObject() : event;
    }
}
