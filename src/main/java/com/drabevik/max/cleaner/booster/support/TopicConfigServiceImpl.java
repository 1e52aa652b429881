/*
 * A service that serves per-topic configurations and manages the resources they depend on.
 * initialize looks up the database model, topic source, record store and config services and
 * builds a TopicResourceManager over them, and most other methods rely on these being set. On a
 * config update, default cases are prefetched. Non-default topics with no NOT_COMPLETE case are
 * handed to preloadTopicsWithData, which records impressions for lifetime topics on a background
 * thread and then broadcasts that the fetch finished. The remaining topics are announced as ready
 * to preload. preloadTopic downloads a topic's resources, marks its case as downloaded and then
 * feeds it into the same recording path.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.annotation.Service;
import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;

@Service(initPriority = InitPriority.LEVEL_B)
public class TopicConfigServiceImpl extends BaseService implements AutopilotConfig2, TopicProvider {
    public AutopilotConfig variationManager;
    /**
     * Topic ids waiting to be preloaded. Because this is a set, adding the same id twice keeps one
     * entry.
     */
    public Set<String> pendingPreloadTopics = new HashSet();
    public DatabaseModel resourceManager;
    public ResourceManager resourceLoader;
    public TopicSource topicMetaManager;
    public TopicRecordStore topicCache;

    @Override
    @NonNull
    public List<Resource> getResources(List<String> list) {
        return this.resourceLoader.getDownloadedResources(list);
    }

    @Override
    public void preloadTopic(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // Nothing happens for an empty id or for a topic that the loader has no case for.
        final TopicCase topicCase = this.resourceLoader.loadTopicCase(topicId);
        if (topicCase == null) {
            return;
        }
        final ArrayList resources = new ArrayList();
        ResStatusCalculator.collectResources(this.context, topicCase, new ResStatusCalculator.ResourceCallback() {
            @Override
            public boolean onResource(@NonNull Resource resource) {
                resources.add(resource);
                return false;
            }
        });
        // A topic with no resources is not preloaded, and its case is not marked as downloaded.
        if (resources.isEmpty()) {
            return;
        }
        // When the preloader runs this callback, the case is marked as remote-downloaded. The
        // topic is then passed on with its case id, so its impression is recorded on the pool and
        // a fetch-finished broadcast is sent for this topic only.
        ResourcePreloader.getInstance().preload(resources, topicId, new Runnable() {
            @Override
            public void run() {
                TopicConfigServiceImpl.this.resourceLoader.setRemoteDownloaded(topicCase, true);
                HashMap map = new HashMap(1);
                map.put(topicId, topicCase.getCaseId());
                TopicConfigServiceImpl.this.preloadTopicsWithData(Collections.singletonList(topicId), map);
            }
        });
    }

    @Override
    public void removeFromPending(Collection<? extends String> collection) {
        this.pendingPreloadTopics.removeAll(collection);
    }

    @Override
    public void cleanExpiredResources() {
        // Skipped when the preferences report a request already made today. Otherwise all one-day
        // topics are reset.
        if (AutopilotPrefs.isRequestedToday(this.context)) {
            return;
        }
        List<ResourceDescriptor> metas = this.topicMetaManager.getTopicMetasByType(TopicType.ONE_DAY);
        ArrayList topicIds = new ArrayList();
        Iterator<ResourceDescriptor> it = metas.iterator();
        while (it.hasNext()) {
            topicIds.add(it.next().getTopicId());
        }
        List<KeyValueEntry> records = this.topicCache.getRecords(topicIds);
        ArrayList clearedRecords = new ArrayList();
        for (KeyValueEntry record : records) {
            // Each record keeps its key and timestamp but gets an empty value, so the record
            // itself still exists afterwards.
            clearedRecords.add(new KeyValueEntry(record.getKey(), "", record.getTimestamp()));
        }
        this.topicCache.saveRecords(clearedRecords);
        // After the records are cleared, the topic cases are archived, and the notifier, if
        // registered, is told which topics were reset.
        this.resourceLoader.archiveTopicCases(topicIds);
        ConfigNotifier notifier = getService(ConfigNotifier.class);
        if (notifier != null) {
            notifier.onTopicsReset(topicIds);
        }
    }

    @Override
    public boolean initialize() {
        // Each service is stored before its null check, so a failed initialize can leave earlier
        // fields set. It returns false at the first missing service, and resourceLoader is built
        // only when all four exist.
        DatabaseModel databaseModel = getService(DatabaseModel.class);
        this.resourceManager = databaseModel;
        if (databaseModel == null) {
            return false;
        }
        TopicSource topicSource = getService(TopicSource.class);
        this.topicMetaManager = topicSource;
        if (topicSource == null) {
            return false;
        }
        TopicRecordStore recordStore = getService(TopicRecordStore.class);
        this.topicCache = recordStore;
        if (recordStore == null) {
            return false;
        }
        AutopilotConfig autopilotConfig = getService(AutopilotConfig.class);
        this.variationManager = autopilotConfig;
        if (autopilotConfig == null) {
            return false;
        }
        this.resourceLoader = new TopicResourceManager(this.context, this.resourceManager, new ResourceStatusStore(this.context));
        return true;
    }

    @Override
    @NonNull
    public TopicStatusImpl getTopicStatus(String topicId) {
        // Before initialize has set the record store, the status is reported as neither recorded
        // nor ready.
        TopicRecordStore recordStore = this.topicCache;
        if (recordStore == null) {
            return new TopicStatusImpl(false, false);
        }
        // The first flag tells whether a record exists for the topic, and the second whether a
        // non-default case is loaded.
        return new TopicStatusImpl(recordStore.getRecord(topicId) != null, isTopicReady(topicId));
    }

    @Override
    public void releaseTopic(String topicId) {
        TopicCase topicCase = this.resourceLoader.getTopicCase(topicId);
        // Only a non-default case whose resources are COMPLETE is released. It is marked as not
        // remote-downloaded, and the preloader is asked to release the topic.
        if (topicCase == null || topicCase.isDefault() || topicCase.getResStatus() != ResStatus.COMPLETE) {
            return;
        }
        this.resourceLoader.setRemoteDownloaded(topicCase, false);
        ResourcePreloader.getInstance().release(topicId);
    }

    @Override
    @NonNull
    public String getTopicValue(String topicId) {
        return this.topicMetaManager.getTopicName(topicId);
    }

    public final boolean isTopicReady(String topicId) {
        TopicCase topicCase = this.resourceLoader.getTopicCase(topicId);
        // Ready means a case exists and is not the default one; resource completion is not checked
        // here.
        return topicCase != null && !topicCase.isDefault();
    }

    public final void notifyConfigFetchFinished(@NonNull List<String> list) {
        try {
            Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
            // Restricting the broadcast to this app's package keeps it from reaching other apps.
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("EXTRA_UPDATE_TOPICS", (String[]) list.toArray(new String[0]));
            intent.putExtra("EXTRA_RESULT", true);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog2.logErrorTagged("TopicConfigServiceImpl", "RemoteConfig.exception:" + e.getMessage());
        }
    }

    public final void notifyTopicsReadyToPreload(@NonNull List<String> list) {
        // An empty list sends nothing, whereas notifyConfigFetchFinished broadcasts even for an
        // empty list.
        if (list.size() == 0) {
            return;
        }
        try {
            Intent intent = new Intent("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE");
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("EXTRA_UPDATE_TOPICS", (String[]) list.toArray(new String[0]));
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog2.logErrorTagged("TopicConfigServiceImpl", "notifyReadyToPreloadResource.exception:" + e.getMessage());
        }
    }

    public final void prefetchTopicConfigs(final List<String> list) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                for (String topicId : list) {
                    final ResourceDescriptor meta = TopicConfigServiceImpl.this.topicMetaManager.getTopicMeta(topicId);
                    // Only lifetime topics are handled. Each gets a default case built from an
                    // empty JsonObject and has its impression recorded against the record store.
                    if (meta != null && meta.getTopicType().isLifeTime()) {
                        TopicCase topicCase = new TopicCaseBuilder(topicId, new JsonObject(), true).build();
                        if (topicCase != null) {
                            new TopicConfig(topicCase, meta).handleImpression(TopicConfigServiceImpl.this.context, TopicConfigServiceImpl.this.topicCache);
                        }
                    }
                }
            }
        });
    }

    public final void preloadTopicsWithData(final List<String> list, final Map<String, String> map) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                for (String topicId : list) {
                    final ResourceDescriptor meta = TopicConfigServiceImpl.this.topicMetaManager.getTopicMeta(topicId);
                    String data = (String) map.get(topicId);
                    // A topic is skipped when it has no case id in the map, has no meta, or is not
                    // a lifetime topic.
                    if (!TextUtils.isEmpty(data) && meta != null && meta.getTopicType().isLifeTime()) {
                        TopicCaseBuilder topicCaseBuilder = new TopicCaseBuilder(topicId, new JsonObject(), false);
                        topicCaseBuilder.setCaseId(data);
                        TopicCase topicCase = topicCaseBuilder.build();
                        if (topicCase != null) {
                            new TopicConfig(topicCase, meta).handleImpression(TopicConfigServiceImpl.this.context, TopicConfigServiceImpl.this.topicCache);
                        }
                    }
                }
                // Sent for the whole list after the loop, including topics that were skipped.
                TopicConfigServiceImpl.this.notifyConfigFetchFinished(list);
            }
        });
    }

    @Override
    @Nullable
    public TopicConfig getTopicConfig(String topicId) {
        // Returns null before initialize has set the services.
        if (this.topicMetaManager == null || this.topicCache == null) {
            return null;
        }
        final TopicCase topicCase = this.resourceLoader.getTopicCase(topicId);
        final ResourceDescriptor meta = this.topicMetaManager.getTopicMeta(topicId);
        if (topicCase == null || meta == null) {
            DebugLog2.logErrorTagged("TopicConfigServiceImpl", "getTopicConfig return null value! TopicId:" + topicId + "  TopicCase:" + topicCase + " TopicMeta:" + meta);
            Logger2.logInfo(this.context, "topicID: " + topicId + " not exist!");
            return null;
        }
        // For a new initial user this only logs a warning; the config is still returned.
        if (this.variationManager.getLaunchState().isNewInitialUser(meta.getTopicType() == TopicType.OBJECTS)) {
            DebugLog2.logWarnTagged("Autopilot-Warning", "Topic: " + topicId + " gets variation before the SDK successfully fetched the remote config.");
        }
        final TopicConfig topicConfig = new TopicConfig(topicCase, meta);
        // Non-lifetime topics record an impression in the background each time their config is
        // read. Lifetime topics get theirs when cases are preloaded or prefetched.
        if (!meta.getTopicType().isLifeTime()) {
            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    topicConfig.handleImpression(TopicConfigServiceImpl.this.context, TopicConfigServiceImpl.this.topicCache);
                }
            });
        }
        return topicConfig;
    }

    @Override
    public void addPendingPreload(Collection<? extends String> collection) {
        this.pendingPreloadTopics.addAll(collection);
    }

    @Override
    public void autoPreloadPendingTopics() {
        if (this.pendingPreloadTopics.size() > 0) {
            DebugLog2.logDebugTagged("Autopilot-Preload", "autoPreloadResource autoPreloadTopics = " + this.pendingPreloadTopics.toString());
        }
        // Each pending topic is preloaded in turn; this loop does not remove any topic from the
        // set.
        for (String topicId : this.pendingPreloadTopics) {
            preloadTopic(topicId);
        }
    }

    @Override
    public void onConfigUpdate(TopicConfig2 result) {
        // The database model gets the update first, even when it carries no topic cases.
        this.resourceManager.onConfigUpdate(result);
        List<TopicCase> topicCases = result.getTopicCases();
        if (CollectionUtils.isEmpty(topicCases)) {
            return;
        }
        List normalTopicIds = new ArrayList();
        List<String> defaultTopicIds = new ArrayList<>();
        HashMap topicData = new HashMap();
        for (TopicCase topicCase : topicCases) {
            // Example: topics a (default), b (no NOT_COMPLETE case) and c (incomplete) send a to
            // prefetchTopicConfigs, b with its case id to preloadTopicsWithData, and c to the
            // ready-to-preload broadcast.
            if (topicCase.isDefault()) {
                defaultTopicIds.add(topicCase.getTopicId());
            } else {
                normalTopicIds.add(topicCase.getTopicId());
                topicData.put(topicCase.getTopicId(), topicCase.getCaseId());
            }
        }
        if (normalTopicIds.size() > 0) {
            List<String> readyTopicIds = new ArrayList<>();
            List<String> preloadTopicIds = new ArrayList<>();
            Iterator it = normalTopicIds.iterator();
            while (it.hasNext()) {
                String topicId = (String) it.next();
                // A topic with no NOT_COMPLETE case in the database is treated as ready and
                // recorded now. A topic with pending resources is only announced, so its resources
                // can be preloaded first.
                if (this.resourceManager.getTopicCaseByStatus(topicId, ResStatus.NOT_COMPLETE) == null) {
                    readyTopicIds.add(topicId);
                } else {
                    preloadTopicIds.add(topicId);
                }
            }
            preloadTopicsWithData(readyTopicIds, topicData);
            notifyTopicsReadyToPreload(preloadTopicIds);
        }
        if (defaultTopicIds.size() > 0) {
            prefetchTopicConfigs(defaultTopicIds);
        }
    }
}
