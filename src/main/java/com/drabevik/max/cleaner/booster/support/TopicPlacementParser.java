package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Reads a case from a topic node: {"case_id", "case_type", "is_default", "variations"}.
 */
public final class TopicPlacementParser {
    /**
     * A language topic (its own flag and the app's both set) records the current language as
     * the case language. Returns null for a node without a variations object.
     */
    @Nullable
    public static TopicCase parse(String topicId, @Nullable JsonObject node, boolean isDefault, boolean isSpLan, boolean supportLanguages) {
        JsonObject variations = JsonUtils.getJsonObject(node, "variations");
        if (variations == null) {
            return null;
        }
        TopicCaseBuilder builder = new TopicCaseBuilder(topicId, variations, isDefault || Boolean.TRUE.equals(JsonUtils.getBoolean(node, "is_default")));
        builder.setCaseId(JsonUtils.getString(node, "case_id"));
        builder.setCaseType(JsonUtils.getString(node, "case_type"));
        if (isSpLan && supportLanguages) {
            builder.setCaseLan(AutopilotEnv.getLanguage());
        }
        return builder.build();
    }
}
