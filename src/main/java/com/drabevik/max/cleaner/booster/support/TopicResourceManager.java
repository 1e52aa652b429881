/*
 * Tracks per-topic cases in a DatabaseModel store along with their remote resource status, which
 * is COMPLETE, NOT_COMPLETE or NOT_INCLUDE. loadTopicCase checks the stored case against a
 * ResourceFilter, and if the case is checked and found invalid, it marks it NOT_COMPLETE on a
 * background thread. The other methods archive cases, record download results, and gather the
 * Resources of COMPLETE and NOT_COMPLETE cases through ResStatusCalculator. Store reads and writes
 * go through the shared resourceStore.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

public final class TopicResourceManager implements ResourceManager {

    @NonNull
    public final DatabaseModel resourceStore;
    @NonNull
    public final ResourceFilter filter;

    @NonNull
    public Context appContext;

    public TopicResourceManager(@NonNull Context context, @NonNull DatabaseModel resourceStore, @Nullable ResourceFilter filter) {
        // Keeps the application context, so the manager does not hold on to a short-lived context
        // such as an activity.
        this.appContext = context.getApplicationContext();
        this.resourceStore = resourceStore;
        if (filter != null) {
            this.filter = filter;
        } else {
            // This filter is used when none is given: it checks every non-null case and finds it
            // valid, so loadTopicCase returns the stored case unchanged.
            this.filter = new ResourceFilter() {

                @Override
                public boolean isValid(TopicCase topicCase) {
                    return topicCase != null;
                }

                @Override
                public boolean shouldCheck(TopicCase topicCase) {
                    return topicCase != null;
                }
            };
        }
    }

    @Nullable
    @Override
    public TopicCase getTopicCase(String topic) {
        // Delegates to loadTopicCase, so this call may also schedule the background status update.
        TopicCase resourceCase = loadTopicCase(topic);
        return resourceCase;
    }


    @Override
    public void archiveTopicCases(List<String> topics) {
        // For each topic, the non-default case is rewritten with its status cleared, so the store
        // works it out again, and the NOT_COMPLETE case is deleted. A topic with neither adds
        // nothing.
        List<TopicCase> nuRCases = new ArrayList<>();
        List<TopicCase> caseList = new ArrayList<>();
        for (String topic : topics) {
            TopicCase newCase = resourceStore.getTopicCase(topic, false);
            TopicCase latestCase = resourceStore.getTopicCaseByStatus(topic, ResStatus.NOT_COMPLETE);
            if (newCase != null) {
                TopicCaseBuilder builder = new TopicCaseBuilder(newCase);
                builder.setResStatus(null);
                TopicCase nuRCase = builder.build();
                if (nuRCase != null) {
                    nuRCases.add(nuRCase);
                }
            }
            if (latestCase != null) {
                caseList.add(latestCase);
            }
        }

        // Both writes happen once, after the loop, with updates before deletes; an empty topics
        // list still makes both calls, with empty lists.
        resourceStore.updateTopicCases(nuRCases);
        resourceStore.deleteTopicCasesByRowIds(caseList);
    }


    @Override
    public void setRemoteDownloaded(TopicCase resourceCase, boolean downloaded) {
        // A missing case, or one without a row id, is only logged and never written.
        if (resourceCase == null || resourceCase.getRowId() == null) {
            Logger2.logInfo(appContext, "Could not update topicCase with null rowid.");
        } else if (resourceCase.getResStatus() == ResStatus.NOT_INCLUDE || resourceCase.isDefault()) {
            Logger2.logInfo(appContext, "Could not update remoteResourceDownloaded for topicCase who is default or remoteResStatusNotInclude.");
        } else {
            TopicCaseBuilder builder = new TopicCaseBuilder(resourceCase);
            // For example, downloaded true stores COMPLETE and false stores NOT_COMPLETE.
            builder.setResStatus(downloaded ? ResStatus.COMPLETE : ResStatus.NOT_COMPLETE);
            resourceStore.updateTopicCase(builder.build());
        }
    }


    @Override
    @NonNull
    public List<Resource> getDownloadedResources(List<String> topics) {
        final List<Resource> resourceList = new ArrayList<Resource>();

        List<TopicCase> validCaseList = new ArrayList<>();
        for (String topic : topics) {
            // TextUtils.isEmpty skips both null and empty topic names.
            if (TextUtils.isEmpty(topic)) {
                continue;
            }

            // A topic can add two cases here, its COMPLETE case and its NOT_COMPLETE case, and the
            // resources of both end up in the result.
            TopicCase validCase = resourceStore.getTopicCaseByStatus(topic, ResStatus.COMPLETE);
            if (validCase != null) {
                validCaseList.add(validCase);
            }

            TopicCase fakeCase = resourceStore.getTopicCaseByStatus(topic, ResStatus.NOT_COMPLETE);
            if (fakeCase != null) {
                validCaseList.add(fakeCase);
            }
        }

        for (TopicCase downloadCase : validCaseList) {
            ResStatusCalculator.collectResources(appContext, downloadCase, new ResStatusCalculator.ResourceCallback() {
                @Override
                public boolean onResource(@NonNull Resource resource) {
                    resourceList.add(resource);
                    return false;
                }
            });
        }

        return resourceList;
    }

    @Nullable
    @Override
    public TopicCase loadTopicCase(final String topic) {
        // If the filter checks this case and finds it valid, it is returned directly; in every
        // other case the method falls through to the lookup with true.
        final TopicCase oldCase = resourceStore.getTopicCase(topic, false);
        if (oldCase != null && filter.shouldCheck(oldCase)) {
            if (filter.isValid(oldCase)) {
                return oldCase;
            } else {
                // The stored case is no longer valid: mark it as not complete in the background.
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The store is reached through the static accessor, because this Runnable
                        // is an anonymous inner class.
                        DatabaseModel store = getResourceStore(TopicResourceManager.this);
                        TopicCaseBuilder builder = new TopicCaseBuilder(oldCase);
                        builder.setResStatus(ResStatus.NOT_COMPLETE);
                        store.updateTopicCase(builder.build());
                    }
                });
            }
        }
        TopicCase resultCase = resourceStore.getTopicCase(topic, true);

        return resultCase;
    }

    public static DatabaseModel getResourceStore(TopicResourceManager manager) {
        return manager.resourceStore;
    }
}
