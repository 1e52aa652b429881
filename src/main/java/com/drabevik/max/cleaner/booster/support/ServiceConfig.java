/*
 * Immutable holder for one placement's event-reporting settings: name, tracked flag, optional JSON
 * payload and event type, all set once in the constructor.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public final class ServiceConfig {
    @NonNull
    public final String placementName;
    public final boolean tracked;
    @Nullable
    public final JsonObject payload;
    @NonNull
    public final EventReporter.EventType eventType;

    public ServiceConfig(@NonNull String placementName, boolean tracked, @Nullable JsonObject payload, @NonNull EventReporter.EventType eventType) {
        this.placementName = placementName;
        this.tracked = tracked;
        this.payload = payload;
        this.eventType = eventType;
    }

    @NonNull
    public String getPlacementName() {
        return placementName;
    }

    @NonNull
    public EventReporter.EventType getEventType() {
        return eventType;
    }

    @Nullable
    public JsonObject getPayload() {
        return payload;
    }

    public boolean isTracked() {
        return tracked;
    }
}
