/*
 * Holds one topic case in final fields, as TopicCaseBuilder.build makes it. By then null texts
 * have become "", a null status has become UNKNOWN, and cases lacking a topic id or variations
 * have been refused. The constructor is package-private, so code outside this package gets cases
 * only through the builder.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * One case of a topic, a TOPIC_CASE row: the variations a user in this case sees. Built by
 * TopicCaseBuilder.
 */
public final class TopicCase {
    /**
     * Null unless the builder was given a row id.
     */
    @Nullable
    public final Integer rowId;
    public final String topicId;
    public final String caseId;
    public final boolean isDefault;
    public final String caseType;
    public final String caseLan;
    public final JsonObject variations;
    public final ResStatus resStatus;
    public final boolean rule;

    TopicCase(@Nullable Integer rowId, String topicId, String caseId, boolean isDefault, String caseType, String caseLan,
              JsonObject variations, ResStatus resStatus, boolean rule) {
        this.rowId = rowId;
        this.topicId = topicId;
        this.caseId = caseId;
        this.isDefault = isDefault;
        this.caseType = caseType;
        this.caseLan = caseLan;
        this.variations = variations;
        this.resStatus = resStatus;
        this.rule = rule;
    }

    @Nullable
    public Integer getRowId() {
        return rowId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getCaseId() {
        return caseId;
    }

    /**
     * The topic's fallback case, from the bundled config, as against a case the server assigned.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public String getCaseType() {
        return caseType;
    }

    public String getCaseLan() {
        return caseLan;
    }

    public JsonObject getVariations() {
        return variations;
    }

    public ResStatus getResStatus() {
        return resStatus;
    }

    public boolean isRule() {
        return rule;
    }

    /**
     * For any case from build the status is non-null, so this needs no null check.
     */
    public boolean isAvailable() {
        return resStatus.isAvailable();
    }

    @Override
    public String toString() {
        // E.g. "t1/c2 (default)" for default case c2 of topic t1; an empty case id gives "t1/".
        return topicId + "/" + caseId + (isDefault ? " (default)" : "");
    }
}
