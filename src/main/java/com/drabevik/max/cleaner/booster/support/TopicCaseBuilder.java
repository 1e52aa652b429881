/*
 * Collects a case's fields, either from a topic id, variations and default flag or by copying an
 * existing TopicCase. Setters then overwrite fields, and build makes the case. Text fields and the
 * status get their defaults both at declaration and again in build, because a setter may have put
 * null there.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Builds a TopicCase. Text fields default to "", and a null status to UNKNOWN.
 */
public final class TopicCaseBuilder {
    public Integer rowId;
    public String topicId;
    public String caseId = "";
    public boolean isDefault;
    public String caseType = "";
    public String caseLan = "";
    public JsonObject variations;
    public ResStatus resStatus = ResStatus.UNKNOWN;
    public boolean rule;

    public TopicCaseBuilder(String topicId, JsonObject variations, boolean isDefault) {
        this.topicId = topicId;
        this.variations = variations;
        this.isDefault = isDefault;
    }

    /**
     * Copies field by field so a stored case can be changed and rebuilt; the variations JsonObject
     * is shared with the original, not copied.
     */
    public TopicCaseBuilder(TopicCase topicCase) {
        this(topicCase.getTopicId(), topicCase.getVariations(), topicCase.isDefault());
        rowId = topicCase.getRowId();
        caseId = topicCase.getCaseId();
        caseType = topicCase.getCaseType();
        caseLan = topicCase.getCaseLan();
        resStatus = topicCase.getResStatus();
        rule = topicCase.isRule();
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public void setCaseLan(String caseLan) {
        this.caseLan = caseLan;
    }

    public void setVariations(JsonObject variations) {
        this.variations = variations;
    }

    /**
     * Null is accepted here and turns into UNKNOWN only when build runs.
     */
    public void setResStatus(@Nullable ResStatus resStatus) {
        this.resStatus = resStatus;
    }

    /**
     * Returns null for a case without a topic id or variations.
     */
    @Nullable
    public TopicCase build() {
        // TextUtils.isEmpty rejects both a null and an "" topic id, so a builder made with topicId
        // "" returns null. rowId may stay null in the built case.
        if (TextUtils.isEmpty(topicId) || variations == null) {
            return null;
        }
        return new TopicCase(rowId, topicId, caseId == null ? "" : caseId, isDefault, caseType == null ? "" : caseType,
                caseLan == null ? "" : caseLan, variations, resStatus == null ? ResStatus.UNKNOWN : resStatus, rule);
    }
}
