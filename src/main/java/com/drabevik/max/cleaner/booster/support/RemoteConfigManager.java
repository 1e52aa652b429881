/*
 * Applies a remote config response to local autopilot state and starts new requests. Two
 * ConfigRequestTasks, created in the constructor, are started by onStart and receive trigger codes
 * through onTrigger once shouldTrigger passes. A fetched response arrives in onResult.
 * handleRemoteConfig parses its topics into TopicCases through applyTopics and pushes them to
 * configStore and configFetcher; for a new initial user it also stores sampling ratios and upload
 * settings. The last request date is saved after each non-null response.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteConfigManager implements ResultCallback
{
    @NonNull
    public final Context appContext;
    @NonNull
    public final AutopilotConfig2 configStore;
    @NonNull
    public final ConfigUpdateListener configFetcher;
    @NonNull
    public final AutopilotConfig settings;
    @NonNull
    public final TopicSource topicStore;
    @NonNull
    public final RecommendItem topicFilter;
    @NonNull
    public final DatabaseModel pilotConfigStore;
    @NonNull
    public final PresentListenerRegistry policy;
    /**
     * Request tasks that are notified on start and on trigger; the constructor fills it with one
     * task per boolean flag value.
     */
    public List<ConfigRequestTask> listeners;


    /**
     * Trigger codes are filtered once here and then sent to every task in list order.
     */
    public void onTrigger(final int n) {
        if (!this.shouldTrigger(n)) {
            return;
        }
        final Iterator iterator = this.listeners.iterator();
        while (true) {
            if (iterator.hasNext()) {
                final ConfigRequestTask task = (ConfigRequestTask)iterator.next();

                task.onTrigger(n);

            }
            else {
                break;
            }

        }
    }

    public RemoteConfigManager(@NonNull final Context context, @NonNull final AutopilotConfig2 configStore, @NonNull final ConfigFetcher configFetcher, @NonNull final AutopilotConfig settings, @NonNull final TopicSource topicStore, @NonNull final RecommendItem topicFilter, @NonNull final DatabaseModel pilotConfigStore, @NonNull final PresentListenerRegistry policy, @NonNull final TopicProvider topicProvider) {
        this.listeners = new ArrayList<ConfigRequestTask>();
        this.appContext = context.getApplicationContext();
        this.configStore = configStore;
        this.configFetcher = configFetcher;
        this.settings = settings;
        this.topicStore = topicStore;
        this.topicFilter = topicFilter;
        this.pilotConfigStore = pilotConfigStore;
        this.policy = policy;
        // Both tasks share the fetcher and use this manager as the callback; they differ only in
        // the final flag.
        this.listeners.add(new ConfigRequestTask(context, configFetcher, this, topicProvider, false));
        this.listeners.add(new ConfigRequestTask(context, configFetcher, this, topicProvider, true));
    }

    public final void handleRemoteConfig(final ServiceConfig serviceConfig, final JsonObject jsonObject) {
        // A null body changes nothing, not even the last request date.
        if (jsonObject == null) {
            return;
        }
        // Decided once and reused below for topic mapping, strategy storage and event reporting.
        final boolean permitted = this.settings.getLaunchState().isNewInitialUser(serviceConfig.isTracked());
         // Topics are applied before the strategy, so configStore gets the topic cases first.
         this.applyTopics(serviceConfig, jsonObject, permitted);
        if (permitted) {
            JsonObject eventSampleRatio = null;
            // A missing key leaves its ratio null, and StrategyConfig receives the null as is.
            if (jsonObject.has("event_sample_ratio")) {
                eventSampleRatio = JsonUtils.getJsonObject(jsonObject, "event_sample_ratio");
            }
            Double sampleRatio = null;
            if (jsonObject.has("sample_ratio")) {
                sampleRatio = JsonUtils.getDouble(jsonObject, "sample_ratio");
            }
            final TopicConfig2.Builder builder = new TopicConfig2.Builder();
            builder.setStrategy(new StrategyConfig(eventSampleRatio, sampleRatio));
            final TopicConfig2 build = builder.build();
            this.configStore.onConfigUpdate(build);
            final AutopilotPublisherBuilder publisherBuilder = this.settings.getPublisherStore();
            // Both the publisher cache and the upload setting follow whether the service config is
            // tracked.
            publisherBuilder.setCacheEnabled(serviceConfig.isTracked());
            publisherBuilder.apply();
            AutopilotManager.getInstance().setUploadEnabled(serviceConfig.isTracked());
        }
        AutopilotPrefs.setLastRequestDate(this.appContext);
        final List<String> extractTopicNames = this.extractTopicNames(jsonObject);
        // Reports get_remote_config only for untracked configs, and then only when permitted, or
        // when the app was installed today and the response holds a lifetime topic. Example: a
        // tracked config never reports; an untracked one installed yesterday and not permitted
        // does not report either.
        if (!serviceConfig.isTracked() && ((AutopilotPrefs.isInstalledToday(this.appContext) && this.hasLocalLifeTimeTopic(extractTopicNames)) || permitted)) {
            // Runs on the thread pool, so the report does not block the caller.
            ThreadPoolManager.execute((Runnable)new Runnable() {
                @Override
                public void run() {
                    AutopilotManager.getInstance().reportEvent(RemoteConfigManager.this.appContext, "get_remote_config", AutopilotPrefs.getDaysSinceInstall(RemoteConfigManager.this.appContext));
                }
            });
        }
    }

    public final void applyTopics(final ServiceConfig serviceConfig, final JsonObject jsonObject, final boolean b) {
        JsonObject jsonObject2 = null;
        final JsonObject jsonObject3 = JsonUtils.getJsonObject(jsonObject, "topics");
        // A missing topics object is treated as empty, so every collection built below becomes
        // empty instead of failing.
        if ((jsonObject2 = jsonObject3) == null) {
            Logger2.logInfo(this.appContext, "remoteAllTopics is null.");
            jsonObject2 = new JsonObject();
        }
        final List<ResourceDescriptor> popupTopics = this.topicStore.getTopicMetasByType(TopicType.RTOT_POPUP);
        // If the response includes the first RTOT popup topic, its shown flag is cleared so it can
        // show again.
        if (0 < popupTopics.size() && jsonObject2.has(popupTopics.get(0).getTopicId())) {
            AutopilotPrefs.setRtotShown(this.appContext, false);
        }
        // hashMap maps a stored case id to its new default case id; hashMap2 holds every parsed
        // case by topic name.
        final Map hashMap = new HashMap<Object, Object>();
        final Map hashMap2 = new HashMap<Object, Object>();
        for (final Map.Entry<String, JsonElement> entry : jsonObject2.entrySet()) {
            final String s = entry.getKey();
            final JsonObject elementToJsonObject = JsonUtils.elementToJsonObject(entry.getValue());
            final ResourceDescriptor descriptor = this.topicStore.getTopicMeta(s);
            // Topics unknown to the local store, or that fail to parse, are skipped.
            if (descriptor == null) {
                continue;
            }
            final TopicCase topicCase = TopicPlacementParser.parse(s, elementToJsonObject, false, descriptor.isSpLan(), this.topicFilter.isEnabled());
            if (topicCase == null) {
                continue;
            }
            hashMap2.put(s, topicCase);
            // Mapping applies only for permitted users, LOCAL_LIFE_TIME topics, and a remote case
            // that is the default one.
            if (!b || descriptor.getTopicType() != TopicType.LOCAL_LIFE_TIME || !topicCase.isDefault()) {
                continue;
            }
            final TopicCase storedCase = this.pilotConfigStore.getTopicCase(s, false);
            // Example: a stored case A2 that is not default and a remote default case A0 give A2
            // -> A0 in the common params. An empty stored id or a stored default case adds
            // nothing.
            if (storedCase == null || TextUtils.isEmpty(storedCase.getCaseId()) || storedCase.isDefault()) {
                continue;
            }
            hashMap.put(storedCase.getCaseId(), topicCase.getCaseId());
        }
        if (hashMap.size() > 0) {
            AutopilotManager.getInstance().setCommonParams(hashMap);
        }
        final TopicConfig2.Builder builder = new TopicConfig2.Builder();
        // All parsed cases are passed on, including those not mapped above.
        builder.setTopicCases(new ArrayList<TopicCase>(hashMap2.values()));
        final TopicConfig2 build = builder.build();
        this.configStore.onConfigUpdate(build);
        DebugLog2.logDebugTagged("RemoteConfigUpdateMgr", "updatePilotConfigFromRemote succeed.");
        // The listener gets the same name-to-case map built above.
        this.configFetcher.onConfigUpdated(serviceConfig, hashMap2);
    }

    @Override
    public void onResult(final ServiceConfig serviceConfig, @Nullable final JsonObject jsonObject) {
        this.handleRemoteConfig(serviceConfig, jsonObject);
    }

    /**
     * Collects topic names in the order of the JSON object's keys; no topics key gives an empty
     * list. The argument must be non-null.
     */
    public final List<String> extractTopicNames(final JsonObject jsonObject) {
        final ArrayList<String> list = new ArrayList<String>();
        if (jsonObject.has("topics")) {
            final JsonObject asJsonObject = jsonObject.getAsJsonObject("topics");
            if (asJsonObject != null) {
                final Iterator<Map.Entry<String, JsonElement>> iterator = asJsonObject.entrySet().iterator();
                while (iterator.hasNext()) {
                    final String s = iterator.next().getKey();
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * Starts each task; onTrigger later calls reach the same tasks.
     */
    public void onStart() {
        final Iterator<ConfigRequestTask> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onStart();
        }
    }

    /**
     * Code 1001 skips the presence check. The other codes need the registry to be present. Every
     * code needs GDPR consent status 1.
     */
    public final boolean shouldTrigger(final int n) {
        if (1001 != n && !this.policy.isPresent()) {
            return false;
        }
        if (this.settings.getLaunchState().getGdprConsentStatus() != 1) {
            return false;
        }
        // Code 1003 is throttled by getDisplayCount seconds since the last such trigger. Example:
        // a value of 30 blocks any 1003 within 30000 ms. The time is stored only when the trigger
        // passes.
        if (n == 1003) {
            final long customAudienceChangedTriggerTime = AutopilotPrefs.getCustomAudienceChangedTriggerTime(this.appContext);
            if (System.currentTimeMillis() - customAudienceChangedTriggerTime < 1000L * this.topicFilter.getDisplayCount()) {
                return false;
            }
            AutopilotPrefs.markCustomAudienceChanged(this.appContext);
        }
        else if (n == 1004) {
            final long connectivityChangedTriggerTime = AutopilotPrefs.getConnectivityChangedTriggerTime(this.appContext);
            if (System.currentTimeMillis() - connectivityChangedTriggerTime < 1000L * this.topicFilter.getTimeInterval()) {
                return false;
            }
            AutopilotPrefs.markConnectivityChanged(this.appContext);
        }
        return true;
    }

    /**
     * True on the first name whose stored topic type is a lifetime type; an empty list, or one
     * with only unknown names, gives false.
     */
    public final boolean hasLocalLifeTimeTopic(final List<String> list) {
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            final ResourceDescriptor descriptor = this.topicStore.getTopicMeta(iterator.next());
            if (descriptor != null && descriptor.getTopicType().isLifeTime()) {
                return true;
            }
        }
        return false;
    }

}
