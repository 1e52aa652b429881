/*
 * Declares how topic cases are fetched, archived, marked as downloaded and how their downloaded
 * resources are listed. getTopicCase and loadTopicCase may return null, while
 * getDownloadedResources is declared non-null.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

/**
 * The cases the topics' values are read from, and their resources.
 */
public interface ResourceManager {
    @Nullable
    TopicCase getTopicCase(String topicId);

    void archiveTopicCases(List<String> topicIds);

    void setRemoteDownloaded(TopicCase topicCase, boolean downloaded);

    @NonNull
    List<Resource> getDownloadedResources(List<String> topicIds);

    @Nullable
    TopicCase loadTopicCase(String topicId);
}
