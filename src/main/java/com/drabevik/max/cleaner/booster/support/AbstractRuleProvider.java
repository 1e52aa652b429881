/*
 * Keeps each event's topic ids in a private preferences file, one key per event name with a JSON
 * value holding a "topics" array. onConfigUpdate rewrites the whole file from the config's
 * bundles, and findRule reads one entry back into an AppEventTopic.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which topics' cases each app event carries, from the config's app events. When a name comes
 * twice in one update, its first binding is kept.
 */
public class AbstractRuleProvider extends ConfigBase implements AutopilotConfig2 {
    public final SharedPreferences prefs() {
        return context.getSharedPreferences("autopilot_app_event_topics", Context.MODE_PRIVATE);
    }

    @Nullable
    public AppEventTopic findRule(String eventName) {
        // An event never stored reads as an empty string; whenever no topics array can be read,
        // the event has no rule and null is returned.
        JsonArray topicIds = JsonUtils.getJsonArray(JsonUtils.parseJsonObject(prefs().getString(eventName, "")), "topics");
        if (topicIds == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement topicId : topicIds) {
            ids.add(JsonUtils.elementToString(topicId));
        }
        // The third argument is true exactly when the stored array was empty.
        return new AppEventTopic(eventName, ids, ids.isEmpty());
    }

    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        List<AppEventTopic> rules = config.getBundles();
        // A config without bundles leaves the stored bindings as they are.
        if (rules == null) {
            return;
        }
        // The clear runs in the same edit as the puts, so events dropped from the config lose
        // their entries; apply writes asynchronously.
        SharedPreferences.Editor editor = prefs().edit().clear();
        Set<String> written = new HashSet<>();
        for (AppEventTopic rule : rules) {
            if (written.add(rule.eventName)) {
                JsonObject json = new JsonObject();
                json.add("topics", JsonUtils.toJsonArray(rule.getCaseIds()));
                editor.putString(rule.eventName, json.toString());
            }
        }
        editor.apply();
    }
}
