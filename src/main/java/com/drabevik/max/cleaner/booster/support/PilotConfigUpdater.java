/*
 * Turns one pilot JSON config into a TopicConfig2 and hands it to configSaver.
 * upgradePilotConfig() is the driver: it parses the switch settings first, because parseTopics()
 * and parseTopicPlacements() read the language-support flag from them. It then fills the builder
 * with topic descriptors, events, placements, app-event bindings and micro-lifetime variations,
 * each read from the "topics" node. Two parsing steps also have side effects: parseTopics() pushes
 * the language-topic list to the listener, and reconcileTopics() saves records for newly seen
 * topics to the record store.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PilotConfigUpdater {
    // 上下文
    @NonNull
    public final Context context;
    // Topic 记录
    @NonNull
    public final TopicRecordStore topicRecordStore;
    // Topic 资源接口
    @NonNull
    public final TopicSource topicSource;
    // 语言支持回调接口
    @NonNull
    public final DatabaseModel languageListener;
    // 配置保存接口
    @NonNull
    public final AutopilotConfig2 configSaver;
    // Pilot 配置
    @NonNull
    public final JsonObject configJson;

    /**
     * 构造方法
     *
     * @param context            上下文
     * @param topicRecordStore   Topic 记录接口
     * @param topicSource        Topic 资源接口
     * @param languageListener   语言支持回调接口
     * @param configSaver        配置保存接口
     * @param rawConfig          Pilot 配置
     */
    public PilotConfigUpdater(@NonNull Context context,
                              @NonNull TopicRecordStore topicRecordStore,
                              @NonNull TopicSource topicSource,
                              @NonNull DatabaseModel languageListener,
                              @NonNull AutopilotConfig2 configSaver,
                              @NonNull JsonObject rawConfig) {
        this.context = context;
        this.topicRecordStore = topicRecordStore;
        this.topicSource = topicSource;
        this.languageListener = languageListener;
        this.configSaver = configSaver;
        this.configJson = rawConfig;
    }

    // 获取触发间隔配置
    public static JsonObject getTriggerIntervalConfig(JsonObject pilotConfig) {
        return JsonUtils.getJsonObject(getAppMeta(pilotConfig), "remote_config_trigger_interval_secs");
    }

    // 获取配置拉取间隔时间
    public static JsonObject getGetIntervalConfig(JsonObject pilotConfig) {
        return JsonUtils.getJsonObject(getAppMeta(pilotConfig), "remote_config_get_interval_secs");
    }

    // 控制台地址
    public static String getConsoleUrl(JsonObject pilotConfig) {
        return JsonUtils.getString(pilotConfig, "console_url");
    }

    // 控制台地址
    public static String getConsoleUrlFallback(JsonObject pilotConfig) {
        return JsonUtils.getString(pilotConfig, "console_url");
    }

    // 控制台地址
    public static String getConsoleUrlSecondary(JsonObject pilotConfig) {
        return JsonUtils.getString(pilotConfig, "console_url");
    }

    // 控制台地址
    public static String getConsoleUrlBackup(JsonObject pilotConfig) {
        return JsonUtils.getString(pilotConfig, "console_url");
    }

    // 获取应用配置
    public static JsonObject getAppMeta(JsonObject pilotConfig) {
        return JsonUtils.getJsonObject(pilotConfig, "app_meta");
    }

    // 返回 topics 节点
    // topic_id : topic_descriptor
    // topic_descriptor : {topic_type, topic_name}
    public final Map<String, ResourceDescriptor> parseTopics(JsonObject pilotConfig, @NonNull DatabaseModel languageListener, @NonNull ConfigData defaultTrigger) {
        // A missing "topics" node yields an empty map, and the listener is then not called at all.
        JsonObject topics = JsonUtils.getJsonObject(pilotConfig, "topics");
        // 如果是 null，则返回 empty map
        if (topics == null) {
            return Collections.emptyMap();
        }

        Map<String, ResourceDescriptor> filterTopicMap = new HashMap<>();
        List<String> languageTopics = new ArrayList<>();
        // A missing is_support_languages in app_meta counts as false, so no topic becomes a
        // language topic.
        Boolean trigger = defaultTrigger.isSupportLanguages();
        boolean triggerSupportLanguage = trigger == null ? false : trigger;

        Set<Map.Entry<String, JsonElement>> topicMap = topics.entrySet();
        for (Map.Entry<String, JsonElement> topicEntry : topicMap) {
            String topicId = topicEntry.getKey();
            JsonObject topic = JsonUtils.elementToJsonObject(topicEntry.getValue());
            TopicType topicType = TopicType.fromValue(JsonUtils.getString(topic, "topic_type"));
            String topicName = JsonUtils.getString(topic, "topic_name");
            TopicParams trigger_ = TopicParams.fromJson(JsonUtils.getJsonObject(topic, "params"));
            Boolean isSupportLanguage = JsonUtils.getBoolean(topic, "is_sp_lan");
            isSupportLanguage = isSupportLanguage == null ? false : isSupportLanguage;
            // A topic is listed only when both its own is_sp_lan and the global flag are true.
            // Example: with global true, topic "a" marked true is listed, while topic "b" with no
            // is_sp_lan is stored with false and not listed.
            if (isSupportLanguage && triggerSupportLanguage) {
                languageTopics.add(topicId);
            }
            // Every topic is put in the map whether or not it supports languages. A duplicate ID
            // cannot occur because the keys come from a JSON object.
            filterTopicMap.put(topicId, new ResourceDescriptor(topicId, topicType, topicName, trigger_, isSupportLanguage));
        }

        // The listener receives the list even when it is empty, replacing whatever it was given
        // before.
        languageListener.setLanguageTopics(languageTopics);

        return filterTopicMap;
    }

    public final AutopilotConfig3 parseAutopilotConfig(Context context, JsonObject pilotConfig) {
        String remoteId = JsonUtils.getString(pilotConfig, "json_id");
        Integer autopilotId = JsonUtils.getInt(pilotConfig, "autopilot_id");
        // A missing autopilot_id is logged and replaced with 0, so the result always has a number.
        if (autopilotId == null) {
            Logger2.logError(context, "err:autopilot_id is null");
            autopilotId = 0;
        }

        List<FormField> formFields = new ArrayList<>();

        JsonArray formFieldList = JsonUtils.getJsonArray(pilotConfig, "custom_audience_properties");
        if (formFieldList != null) {
            for (JsonElement obj : formFieldList) {
                formFields.add(FormField.fromJson(JsonUtils.elementToJsonObject(obj)));
            }
        }

        JsonArray appEventJsonArray = JsonUtils.getJsonArray(pilotConfig, "user_behavior_app_events");
        // Left null when user_behavior_app_events is absent. A present array whose events all have
        // empty names instead gives an empty list.
        List<String> userBehaviorAppEvents = null;
        if (appEventJsonArray != null) {
            userBehaviorAppEvents = new ArrayList<>();
            for (JsonElement obj : appEventJsonArray) {
                String event = parseEventName(context, obj);
                if (!TextUtils.isEmpty(event)) {
                    userBehaviorAppEvents.add(event);
                }
            }
        }
        return new AutopilotConfig3(formFields, userBehaviorAppEvents, remoteId, autopilotId);
    }

    // 更新配置
    public void upgradePilotConfig() {
        DebugLog2.logDebugTagged("UpgradeUpdater", "upgradePilotConfigFromAsset start");

        long startTime = System.currentTimeMillis();
        // Must run first: its isSupportLanguages value is needed by parseTopics() and
        // parseTopicPlacements() below.
        ConfigData configData = parseSwitchConfig(configJson);
        // The topic map built here is reused both as the resource list and as the lookup for topic
        // placements.
        Map<String, ResourceDescriptor> topicMap = parseTopics(configJson, languageListener, configData);
        TopicConfig2.Builder builder = new TopicConfig2.Builder();

        builder.setPolicy(parseAutopilotConfig(context, configJson));
        builder.setSettings(configData);
        builder.setTopics(parseTopicEvents(context, configJson));
        // Besides returning the orphan topic IDs, this call saves records for new topics to
        // topicRecordStore.
        builder.setPlacements(reconcileTopics(configJson, topicSource, topicRecordStore));
        builder.setBundles(parseOtherAppEvents(context, configJson));
        builder.setResources(new ArrayList<>(topicMap.values()));
        builder.setTopicCases(parseTopicPlacements(configJson, topicMap, configData));
        builder.setExtras(getMicroLifeTimeVariations(configJson));

        TopicConfig2 config = builder.build();

        // The whole config is delivered in one call after build(), so the saver never sees a
        // partly filled config.
        configSaver.onConfigUpdate(config);

        DebugLog2.logDebugTagged("UpgradeUpdater",
                "upgradePilotConfigFromAsset done: duration = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Maps each micro_life_time topic ID to its first variation key. Example: a topic "t1" with
     * variations {"v2":{},"v5":{}} yields t1 → v2. Topics with empty variations or an empty first
     * key are skipped.
     */
    public final Map<String, String> getMicroLifeTimeVariations(JsonObject pilotConfig) {
        Map<String, String> variations = new HashMap<>();
        JsonObject topics = JsonUtils.getJsonObject(pilotConfig, "topics");
        if (topics == null) {
            return variations;
        }

        Set<Map.Entry<String, JsonElement>> topicMap = topics.entrySet();
        for (Map.Entry<String, JsonElement> topicEntry : topicMap) {
            String topicId = topicEntry.getKey();
            JsonObject topic = JsonUtils.elementToJsonObject(topicEntry.getValue());
            String topicType = JsonUtils.getString(topic, "topic_type");
            // Only the exact type string "micro_life_time" counts. All other topic types are
            // skipped.
            if (!topicType.equals("micro_life_time")) {
                continue;
            }

            JsonObject variationsJson = JsonUtils.getJsonObject(topic, "variations");
            if (JsonUtils.isEmptyJson(variationsJson)) {
                continue;
            }
            // Gson's JsonObject keeps keys in insertion order, so "first" means the first
            // variation written in the JSON.
            String variationId = variationsJson.keySet().iterator().next();
            if (TextUtils.isEmpty(variationId)) {
                continue;
            }

            variations.put(topicId, variationId);
        }
        return variations;
    }

    /**
     * Builds one TopicDescriptor per topic that has an "events" array, keeping only the events
     * whose name parses.
     */
    public final List<TopicDescriptor> parseTopicEvents(Context context, JsonObject pilotConfig) {
        JsonObject topics = JsonUtils.getJsonObject(pilotConfig, "topics");
        if (topics == null) {
            return Collections.emptyList();
        }

        List<TopicDescriptor> topicDescriptors = new ArrayList<>();
        Set<Map.Entry<String, JsonElement>> topicMap = topics.entrySet();
        for (Map.Entry<String, JsonElement> topicEntry : topicMap) {
            String topicId = topicEntry.getKey();
            JsonObject topic = JsonUtils.elementToJsonObject(topicEntry.getValue());

            JsonArray array = JsonUtils.getJsonArray(topic, "events");
            // Topics without an "events" array produce no descriptor. An array with only invalid
            // entries still produces one with an empty list.
            if (array == null) {
                continue;
            }

            List<String> events = new ArrayList<>();
            for (JsonElement item : array) {
                String event = parseEventName(context, item);
                if (!TextUtils.isEmpty(event)) {
                    events.add(event);
                }
            }

            topicDescriptors.add(new TopicDescriptor(topicId, events));
        }

        return topicDescriptors;
    }

    // 返回本地存在而配置中已没有的 topic，并把配置中新出现的 topic 交给记录接口
    public final List<String> reconcileTopics(JsonObject pilotConfig, @NonNull TopicSource topicSource, @NonNull TopicRecordStore topicRecordStore) {
        // Example: local topics {a, b} and config topics {b, c} return [a] and save one record for
        // c, holding c's case_id and 0L.
        List<String> orphanTopics = new ArrayList<>();

        JsonObject releaseTopics = JsonUtils.getJsonObject(pilotConfig, "topics");
        if (releaseTopics == null) {
            return orphanTopics;
        }

        Set<String> landedIds = releaseTopics.keySet();
        List<ResourceDescriptor> activelyTracked = topicSource.getAllTopicMetas();

        Set<String> activeIds = new HashSet<>();
        // Collects the locally known IDs in the same pass, for the reverse check below.
        for (ResourceDescriptor topicState : activelyTracked) {
            String topicId = topicState.getTopicId();
            if (!landedIds.contains(topicId)) {
                orphanTopics.add(topicId);
            }
            activeIds.add(topicState.getTopicId());
        }

        List<KeyValueEntry> pendingPurgeEntries = new ArrayList<>();
        for (String landedId : landedIds) {
            // Only config topics unknown locally get a record, so re-running with the same config
            // saves nothing new.
            if (!activeIds.contains(landedId)) {
                JsonObject topic = JsonUtils.getJsonObject(releaseTopics, landedId);
                String caseId = JsonUtils.getString(topic, "case_id");
                KeyValueEntry kv = new KeyValueEntry(landedId, caseId, 0L);
                pendingPurgeEntries.add(kv);
            }
        }

        // The store is called only when there is at least one new topic.
        if (pendingPurgeEntries.size() > 0) {
            topicRecordStore.saveRecords(pendingPurgeEntries);
        }


        return orphanTopics;
    }


    /**
     * Adds topicId to the set stored under appEvent, creating the set on first use. A null map or
     * an empty event or ID is ignored, and repeated IDs collapse in the set.
     */
    public final void addEventTopic(Map<String, Set<String>> appEventTopicMap, String appEvent, String topicId) {
        if (appEventTopicMap == null
                || TextUtils.isEmpty(appEvent)
                || TextUtils.isEmpty(topicId)) {
            return;
        }
        Set<String> topics = appEventTopicMap.get(appEvent);
        if (topics == null) {
            topics = new HashSet<>();
        }
        topics.add(topicId);
        appEventTopicMap.put(appEvent, topics);
    }

    @NonNull
    public final Map<String, Set<String>> parseAppEventTopicMap(Context context, JsonObject pilotConfig) {
        Map<String, Set<String>> appEventTopicMap = new HashMap<>();
        Set<String> oneDayAndOoTopicIds = new HashSet<>();
        JsonObject topics = JsonUtils.getJsonObject(pilotConfig, "topics");
        if (topics != null) {
            for (Map.Entry<String, JsonElement> topicEntry : topics.entrySet()) {
                String topicId = topicEntry.getKey();
                JsonObject topic = JsonUtils.elementToJsonObject(topicEntry.getValue());
                // A topic entry that is not a JSON object is logged and skipped, so it neither
                // binds events nor joins the one-day set.
                if (topic == null) {
                    Logger2.logError(context, "topicId : " + topicId + " topic json is invalid");
                    continue;
                }

                TopicType topicType = TopicType.fromValue(JsonUtils.getString(topic, "topic_type"));
                // The one-day set is only filled here and is consumed only by the global events
                // below.
                if (topicType == TopicType.ONE_DAY
                        || topicType.isLifeTime()) {
                    oneDayAndOoTopicIds.add(topicId);
                }

                JsonArray topicAppEvents = JsonUtils.getJsonArray(topic, "app_events");
                if (topicAppEvents != null) {
                    for (JsonElement eventElement : topicAppEvents) {
                        String eventName = parseEventName(context, eventElement);
                        addEventTopic(appEventTopicMap, eventName, topicId);
                    }
                }
            }
        }

        JsonArray globalAppEventJsonArray = JsonUtils.getJsonArray(pilotConfig, "app_events");
        if (globalAppEventJsonArray != null) {
            // Every global event is mapped to this same read-only view, so they all share one
            // topic set.
            Set<String> globalUnmodifiableOneDayAndOoTopicIds = Collections.unmodifiableSet(oneDayAndOoTopicIds);
            for (JsonElement eventElement : globalAppEventJsonArray) {
                String eventName = parseEventName(context, eventElement);
                if (!TextUtils.isEmpty(eventName)) {
                    // put() returns the earlier set if the name was already bound at topic level.
                    // That binding is lost and an error is logged. Example: topic t2 lists "open"
                    // and the global array also lists "open", so "open" ends up mapped to the
                    // one-day set.
                    if (appEventTopicMap.put(eventName, globalUnmodifiableOneDayAndOoTopicIds) != null) { //把 one_day 等类型的 topic_id 与 global_app_event 绑定
                        Logger2.logError(context, "EventName : \"" + eventName + "\" is defined in both global app event and topic app event node");
                    }
                }
            }
        }

        return appEventTopicMap;
    }

    /**
     * Reads the trigger and fetch intervals and the session delay as Integers from app_meta and
     * its two sub-objects, plus the console URLs and the language flag, and packs them into
     * ConfigData.
     */
    public final ConfigData parseSwitchConfig(JsonObject pilotConfig) {
        JsonObject triggerIntervalConfig = getTriggerIntervalConfig(pilotConfig);
        JsonObject getIntervalConfig = getGetIntervalConfig(pilotConfig);
        JsonObject appMeta = getAppMeta(pilotConfig);
        Integer audienceTrigInterval = JsonUtils.getInt(triggerIntervalConfig, "cus_audience");
        Integer connectivityTrigInterval = JsonUtils.getInt(triggerIntervalConfig, "connectivity");
        Integer sessionEndDelay = JsonUtils.getInt(appMeta, "session_end_delay");
        Integer pilotConfigQueryInterval = JsonUtils.getInt(getIntervalConfig, "rtot_popup");
        Integer autopilotConfigQueryInterval = JsonUtils.getInt(getIntervalConfig, "one_time");
        Integer introductionQueryInterval = JsonUtils.getInt(getIntervalConfig, "objects");
        // All four console URL getters read the same "console_url" key, so these four ConfigData
        // values hold the same string.
        String consoleUrlBackup = getConsoleUrlBackup(pilotConfig);
        String consoleUrl = getConsoleUrl(pilotConfig);
        String consoleUrlFallback = getConsoleUrlFallback(pilotConfig);
        String consoleUrlSecondary = getConsoleUrlSecondary(pilotConfig);
        Boolean isSupportLanguage = JsonUtils.getBoolean(appMeta, "is_support_languages");
        return new ConfigData(
                audienceTrigInterval,
                connectivityTrigInterval,
                sessionEndDelay,
                pilotConfigQueryInterval,
                autopilotConfigQueryInterval,
                introductionQueryInterval,
                consoleUrlBackup,
                consoleUrl,
                consoleUrlFallback,
                consoleUrlSecondary,
                isSupportLanguage);
    }


    /**
     * Builds a TopicCase for every topic that is both in topicMap and parsed successfully.
     * Language handling is passed in as the topic's own is_sp_lan and the global flag.
     */
    public final List<TopicCase> parseTopicPlacements(JsonObject pilotConfig, @NonNull Map<String, ResourceDescriptor> topicMap, @NonNull ConfigData configData) {
        JsonObject topics = JsonUtils.getJsonObject(pilotConfig, "topics");
        if (topics == null) {
            return Collections.emptyList();
        }

        Boolean trigger = configData.isSupportLanguages();
        boolean triggerSupportLanguage = trigger == null ? false : trigger;

        List<TopicCase> topicPlacements = new ArrayList<>();
        for (Map.Entry<String, JsonElement> topicEntry : topics.entrySet()) {
            String topicId = topicEntry.getKey();
            JsonObject topicNode = JsonUtils.elementToJsonObject(topicEntry.getValue());

            // Topics missing from topicMap are skipped. In upgradePilotConfig the map comes from
            // the same "topics" node, so no topic is skipped for this reason there.
            ResourceDescriptor topicState = topicMap.get(topicId);
            if (topicState == null) {
                continue;
            }

            TopicCase topicPlacement = TopicPlacementParser.parse(topicId, topicNode, true,
                    topicState.isSpLan(), triggerSupportLanguage);
            // A null from the parser means the topic has no usable placement, so the topic is
            // omitted rather than failing the whole list.
            if (topicPlacement == null) {
                continue;
            }

            topicPlacements.add(topicPlacement);
        }
        return topicPlacements;
    }

    /**
     * Bound app events come first with their topic IDs and flag false. Then each other_app_events
     * name is added with an empty topic list and flag true. A name found in both sources appears
     * twice.
     */
    public final List<AppEventTopic> parseOtherAppEvents(Context context, JsonObject pilotConfig) {
        List<AppEventTopic> appEventPolicies = new ArrayList<>();
        Map<String, Set<String>> appEventTopicMap = parseAppEventTopicMap(context, pilotConfig);
        for (Map.Entry<String, Set<String>> entry : appEventTopicMap.entrySet()) {
            String eventName = entry.getKey();
            Set<String> oneDayTopicIds = entry.getValue();
            // The set is copied into a new list, so later changes to the map's sets do not reach
            // the AppEventTopic.
            appEventPolicies.add(new AppEventTopic(eventName, new ArrayList<>(oneDayTopicIds), false));
        }

        JsonArray otherAppEvents = JsonUtils.getJsonArray(pilotConfig, "other_app_events");
        if (otherAppEvents != null) {
            for (JsonElement eventElement : otherAppEvents) {
                String eventName = parseEventName(context, eventElement);
                if (!TextUtils.isEmpty(eventName)) {
                    appEventPolicies.add(new AppEventTopic(eventName, Collections.emptyList(), true));
                }
            }
        }
        return appEventPolicies;
    }

    /**
     * Returns the "name" field of an event entry. A missing or empty name is logged with the whole
     * entry and returns null, which callers drop through their empty checks or addEventTopic's
     * guard.
     */
    public final String parseEventName(Context context, JsonElement eventElement) {
        JsonObject eventNode = JsonUtils.elementToJsonObject(eventElement);
        String eventName = JsonUtils.getString(eventNode, "name");
        if (TextUtils.isEmpty(eventName)) {
            Logger2.logError(context, " app event json is invalid eventJson :" + eventNode);
            return null;
        }
        return eventName;
    }
}
