package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The micro-life-time topics of the config (its extras, topic id to first variation), kept as
 * variation name to topic id.
 */
public final class TopicStore {
    public final SharedPreferences prefs;

    public TopicStore(Context context) {
        prefs = context.getSharedPreferences("autopilot_micro_life_time_topics", Context.MODE_PRIVATE);
    }

    public String getName(String variationName) {
        return prefs.getString(variationName, "");
    }

    /**
     * A config without extras leaves the stored topics as they are.
     */
    public void onConfigUpdate(TopicConfig2 config) {
        Map<String, String> variations = config.getExtras();
        if (variations == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> entry : variations.entrySet()) {
            editor.putString(entry.getValue(), entry.getKey());
        }
        editor.apply();
    }
}
