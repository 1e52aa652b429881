/*
 * Builds local test cases for lifetime topics from a JSON configuration and stores them.
 * generateLocalCases reads the "local_testsets" and "topics" sections of rootConfig and keeps only
 * topics that have type LOCAL_LIFE_TIME, a test set and stored metadata. It turns each kept topic
 * into a TopicCase, hands all cases to topicMetaModel, and records one topic-to-case entry per
 * case through caseSaver. In a debug environment cases follow an explicit order from
 * "local_testsets_order" and a lifetime sequence id; otherwise they are built from base user info.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LocalCaseGenerator {

    @NonNull
    public final Context context;
    @NonNull
    public final JsonObject rootConfig;
    @NonNull
    public final TopicRecordStore caseSaver;
    @NonNull
    public final AutopilotConfig configProvider;
    @NonNull
    public final AutopilotConfig2 topicMetaModel;
    @NonNull
    public final TopicSource topicMetaProvider;
    @NonNull
    public final RecommendItem autopilotConfig;

    public LocalCaseGenerator(@NonNull Context context,
                       @NonNull TopicRecordStore caseSaver,
                       @NonNull AutopilotConfig configProvider,
                       @NonNull AutopilotConfig2 topicMetaModel,
                       @NonNull TopicSource topicMetaProvider,
                       @NonNull RecommendItem autopilotConfig,
                       @NonNull JsonObject rootConfig) {
        this.context = context;
        this.caseSaver = caseSaver;
        this.configProvider = configProvider;
        this.topicMetaModel = topicMetaModel;
        this.topicMetaProvider = topicMetaProvider;
        this.autopilotConfig = autopilotConfig;
        this.rootConfig = rootConfig;
    }


    public void generateLocalCases() {
        DebugLog2.logDebugTagged("Autopilot-localCase", "Start to generate local cases");
        JsonObject localTestCases = JsonUtils.getJsonObject(rootConfig, "local_testsets");
        JsonObject topicsData = JsonUtils.getJsonObject(rootConfig, "topics");
        // Both sections are required; if either is missing, nothing is generated or stored.
        if (localTestCases == null || topicsData == null) {
            return;
        }
        SdkConfig sdkConfig = configProvider.getLaunchState();
        boolean isSettingPermitted = sdkConfig.isNewInitialUser(false);
        // baseInfo is consumed only by the non-debug build path below.
        JsonObject baseInfo = JsonUtils.buildBaseInfo(sdkConfig, isSettingPermitted);
        baseInfo.addProperty("ap_segment", sdkConfig.getApSegment());

        JsonObject localCaseOrder = null;
        int lifetimeSequenceId = 0;
        if (AutopilotEnv.isDebugEnv(context)) {
            localCaseOrder = JsonUtils.getJsonObject(rootConfig, "local_testsets_order");
            // This is read once per call, so every topic built in this run uses the same sequence
            // id.
            lifetimeSequenceId = AutopilotPrefs.nextLifeTimeTopicCaseSequenceId(context);
        }
        if (localCaseOrder == null) {
            // The loop always has an object to query; for a topic with no order entry,
            // getAsJsonArray then yields null.
            localCaseOrder = new JsonObject();
        }
        List<TopicCase> topicCases = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : topicsData.entrySet()) {
            String topicId = entry.getKey();
            JsonObject topicData = JsonUtils.elementToJsonObject(entry.getValue());
            String topicTypeValue = JsonUtils.getString(topicData, "topic_type");
            TopicType topicType = TopicType.fromValue(topicTypeValue);
            if (topicType != TopicType.LOCAL_LIFE_TIME) {
                continue;
            }
            JsonObject topicLocalCase = JsonUtils.getJsonObject(localTestCases, topicId);
            if (topicLocalCase == null || topicLocalCase.isJsonNull()) {
                DebugLog2.logDebugTagged("Autopilot-localCase", "Local testsets is empty for topic '" + topicId + "'");
                continue;
            }
            JsonObject localCaseConfig;
            if (AutopilotEnv.isDebugEnv(context)) {
                JsonArray order = localCaseOrder.getAsJsonArray(topicId);
                localCaseConfig = LocalCaseBuilder.buildWithOrder(context, topicLocalCase, order, lifetimeSequenceId);
            } else {
                localCaseConfig = LocalCaseBuilder.buildDefault(context, baseInfo, topicLocalCase);
            }
            // An empty builder result is skipped before any metadata lookup or parsing.
            if (localCaseConfig.size() <= 0) {
                continue;
            }
            if (Logger2.isDebug) {
                DebugLog2.logDebugTagged("Autopilot-localCase", "Generate local case for topic '" + topicId
                        + "' : \n" + JsonUtils.toFormattedString(localCaseConfig));
            }
            ResourceDescriptor topicMeta = topicMetaProvider.getTopicMeta(topicId);
            // Topics without stored metadata are skipped, because the parser needs isSpLan() from
            // it.
            if (topicMeta == null) {
                continue;
            }
            // The third argument is always false for local cases; the last two come from the
            // topic's metadata and from autopilotConfig.isEnabled().
            TopicCase topicCase = TopicPlacementParser.parse(
                    topicId, localCaseConfig, false, topicMeta.isSpLan(), autopilotConfig.isEnabled());
            if (topicCase == null) {
                continue;
            }
            topicCases.add(topicCase);
        }

        // If no topic produced a case, neither the config update nor the record save takes place.
        if (topicCases.size() <= 0) {
            return;
        }
        List<KeyValueEntry> entries = new ArrayList<>();
        for (TopicCase topicCase : topicCases) {
            // Each entry pairs the topic id with its chosen case id, and the third value is always
            // 0.
            entries.add(new KeyValueEntry(topicCase.getTopicId(), topicCase.getCaseId(), 0L));
        }
        TopicConfig2.Builder builder = new TopicConfig2.Builder();
        builder.setTopicCases(topicCases);
        TopicConfig2 topicConfig = builder.build();
        topicMetaModel.onConfigUpdate(topicConfig);
        caseSaver.saveRecords(entries);
    }
}
