package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * The sampling of this user. The user draws one random number in [0, 1) for good; a user or an
 * event is sampled when that number is below the ratio the remote config gives it.
 * event_sample_ratio holds an event's ratio under its name, or under its topic id then its name.
 */
public class SampleStrategyStore extends ConfigProvider {
    public final SharedPreferences prefs() {
        return context.getSharedPreferences("autopilot_sample_strategy", Context.MODE_PRIVATE);
    }

    @Override
    public boolean loadProperties() {
        if (!prefs().contains("sample_random")) {
            prefs().edit().putFloat("sample_random", (float) Math.random()).apply();
        }
        return true;
    }

    @Nullable
    @Override
    public Double getDoubleConfig() {
        return (double) prefs().getFloat("sample_random", 0f);
    }

    /**
     * Whether the user is sampled, or null while the remote config gave no sample_ratio.
     */
    @Nullable
    @Override
    public Boolean getBooleanConfig() {
        if (!prefs().contains("sample_ratio")) {
            return null;
        }
        return getDoubleConfig() < prefs().getFloat("sample_ratio", 0f);
    }

    @Override
    public boolean hasFeature(String featureName) {
        return isSampled(JsonUtils.getDouble(getEventSampleRatio(), featureName));
    }

    @Override
    public boolean hasFeatureVariant(String featureName, String value) {
        return isSampled(JsonUtils.getDouble(JsonUtils.getJsonObject(getEventSampleRatio(), featureName), value));
    }

    public final boolean isSampled(@Nullable Double ratio) {
        return ratio != null && getDoubleConfig() < ratio;
    }

    @Nullable
    public final JsonObject getEventSampleRatio() {
        return JsonUtils.parseJsonObject(prefs().getString("event_sample_ratio", ""));
    }

    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        StrategyConfig strategy = config.getStrategy();
        if (strategy == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (strategy.eventSampleRatio == null) {
            editor.remove("event_sample_ratio");
        } else {
            editor.putString("event_sample_ratio", strategy.eventSampleRatio.toString());
        }
        if (strategy.sampleRatio == null) {
            editor.remove("sample_ratio");
        } else {
            editor.putFloat("sample_ratio", strategy.sampleRatio.floatValue());
        }
        editor.apply();
    }
}
