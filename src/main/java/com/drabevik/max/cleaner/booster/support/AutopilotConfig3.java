package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The user-property part of the config: custom audience fields, the app events to count, the
 * config's json_id and its autopilot_id.
 */
public final class AutopilotConfig3 {
    public final List<FormField> results;
    @Nullable
    public final List<String> topics;
    public final String remoteVersion;
    public final int remoteTimestamp;

    public AutopilotConfig3(List<FormField> results, @Nullable List<String> topics, String remoteVersion, int remoteTimestamp) {
        this.results = results;
        this.topics = topics;
        this.remoteVersion = remoteVersion;
        this.remoteTimestamp = remoteTimestamp;
    }

    public List<FormField> getResults() {
        return results;
    }

    /**
     * The user_behavior_app_events, or null when the config has none.
     */
    @Nullable
    public List<String> getTopics() {
        return topics;
    }

    public String getRemoteVersion() {
        return remoteVersion;
    }

    public int getRemoteTimestamp() {
        return remoteTimestamp;
    }
}
