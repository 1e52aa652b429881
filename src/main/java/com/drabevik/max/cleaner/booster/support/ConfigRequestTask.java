package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

/**
 * Asks the server for the remote config of the one-time topics, or of the objects topics, and
 * hands the answer to the callback. A start, or a 1001 trigger, asks only once the get interval
 * has passed since the last request; the other triggers were already spaced out by
 * RemoteConfigManager and ask at once.
 */
public final class ConfigRequestTask {
    public final Context context;
    public final ConfigFetcher fetcher;
    public final ResultCallback callback;
    public final TopicProvider topicProvider;
    public final boolean isObjects;

    public ConfigRequestTask(Context context, ConfigFetcher fetcher, ResultCallback callback, TopicProvider topicProvider, boolean isObjects) {
        this.context = context.getApplicationContext();
        this.fetcher = fetcher;
        this.callback = callback;
        this.topicProvider = topicProvider;
        this.isObjects = isObjects;
    }

    /**
     * The day's one-day topics are reset before the day's first request.
     */
    public void onStart() {
        topicProvider.cleanExpiredResources();
        request(EventReporter.EventType.START, true);
    }

    public void onTrigger(int code) {
        request(EventReporter.EventType.TRIGGER, code == 1001);
    }

    public final void request(EventReporter.EventType reason, boolean onlyWhenDue) {
        AutopilotManager2 manager = AutopilotManager2.getInstance();
        RecommendItem settings = manager.getService(RecommendItem.class);
        AutopilotConfig userProperties = manager.getService(AutopilotConfig.class);
        ConfigProvider sampling = manager.getService(ConfigProvider.class);
        if (settings == null || userProperties == null || sampling == null) {
            return;
        }
        SharedPreferences prefs = AutopilotPrefs.getPrefs(context);
        String key = isObjects ? "prefs_key_objects_last_get_time" : "prefs_key_one_time_last_get_time";
        long interval = 1000L * (isObjects ? settings.getPriority() : settings.getId());
        long now = System.currentTimeMillis();
        if (onlyWhenDue && now - prefs.getLong(key, 0) < interval) {
            return;
        }
        prefs.edit().putLong(key, now).apply();
        SdkConfig state = userProperties.getLaunchState();
        JsonObject body = JsonUtils.buildAutopilotData(context, sampling, state, state, state.getCustomUserProperty().toJson(), isObjects);
        String url = isObjects ? settings.getPackageName() : settings.getTitle();
        fetcher.fetch(url, body, new ServiceConfig(isObjects ? "objects" : "one_time", isObjects, body, reason), callback);
    }
}
