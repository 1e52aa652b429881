/*
 * Keeps each topic id's event names from the latest config in the "autopilot_topic_events"
 * preferences, as a {"events": [...]} string. onConfigUpdate rewrites the whole file on each
 * update. getTopicEventMeta reads one topic back into a TopicDescriptor.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The event names each topic declares, against which debug builds check logged topic events.
 */
public class TopicEventStore extends ConfigBase implements AutopilotConfig2 {
    public final SharedPreferences prefs() {
        return context.getSharedPreferences("autopilot_topic_events", Context.MODE_PRIVATE);
    }

    @Nullable
    public TopicDescriptor getTopicEventMeta(String topicId) {
        // The stored value is the {"events": [...]} string onConfigUpdate wrote; null is returned
        // whenever no "events" array is found in it.
        JsonArray names = JsonUtils.getJsonArray(JsonUtils.parseJsonObject(prefs().getString(topicId, "")), "events");
        if (names == null) {
            return null;
        }
        List<String> events = new ArrayList<>();
        for (JsonElement name : names) {
            events.add(JsonUtils.elementToString(name));
        }
        return new TopicDescriptor(topicId, events);
    }

    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        List<TopicDescriptor> topics = config.getTopics();
        // A null topic list leaves the stored names untouched, while an empty list clears them
        // all.
        if (topics == null) {
            return;
        }
        // clear() first drops topics missing from the new config; the removals and new entries
        // then go through one edit that apply writes asynchronously.
        SharedPreferences.Editor editor = prefs().edit().clear();
        for (TopicDescriptor topic : topics) {
            JsonObject json = new JsonObject();
            json.add("events", JsonUtils.toJsonArray(topic.getEventNames()));
            editor.putString(topic.getTopicId(), json.toString());
        }
        editor.apply();
    }
}
