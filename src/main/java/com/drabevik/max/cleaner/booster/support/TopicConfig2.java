/*
 * Immutable holder for topic-related configuration: lists of topics, topic cases, cases,
 * resources, bundles and placement names, plus settings, strategy, policy and a string map of
 * extras. Builder collects the parts through chained setters, and build() passes them to the
 * constructor. The constructor wraps each list in an unmodifiable view and stores the other values
 * as given. Every part may be null, and a null part stays null.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TopicConfig2 {
    @Nullable
    public final List<TopicDescriptor> topics;
    @Nullable
    public final List<TopicCase> topicCases;
    @Nullable
    public final ConfigData settings;
    @Nullable
    public final StrategyConfig strategy;
    @Nullable
    public final AutopilotConfig3 policy;
    @Nullable
    public final List<ResourceDescriptor> resources;
    @Nullable
    public final List<AppEventTopic> bundles;
    /**
     * This is kept apart from topicCases even though both hold TopicCase lists; each setter's
     * value goes to the field of the same name.
     */
    @Nullable
    public final List<TopicCase> cases;
    @Nullable
    public final List<String> placements;

    /**
     * The map is stored as passed, not wrapped, so it can still be changed through the original
     * reference or through getExtras.
     */
    @Nullable
    public final Map<String, String> extras;

    /**
     * A mutable collector whose fields start as null. Each setter stores its argument and returns
     * this for chaining, so setters can be called in any order, and a repeated call overwrites the
     * earlier value.
     */
    public final static class Builder {
        @Nullable
        public List<TopicDescriptor> topics;
        @Nullable
        public List<AppEventTopic> bundles;
        @Nullable
        public List<ResourceDescriptor> resources;
        @Nullable
        public ConfigData settings;
        @Nullable
        public StrategyConfig strategy;
        @Nullable
        public AutopilotConfig3 policy;
        @Nullable
        public List<TopicCase> cases;
        @Nullable
        public List<TopicCase> topicCases;
        @Nullable
        public List<String> placements;

        @Nullable
        public Map<String, String> extras;

        public Builder setTopics(@Nullable List<TopicDescriptor> topics) {
            this.topics = topics;
            return this;
        }

        public Builder setTopicCases(@Nullable List<TopicCase> topicCases) {
            this.topicCases = topicCases;
            return this;
        }

        public Builder setBundles(@Nullable List<AppEventTopic> bundles) {
            this.bundles = bundles;
            return this;
        }

        public Builder setResources(@Nullable List<ResourceDescriptor> resources) {
            this.resources = resources;
            return this;
        }

        public Builder setSettings(@Nullable ConfigData settings) {
            this.settings = settings;
            return this;
        }

        public Builder setStrategy(@Nullable StrategyConfig strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setPolicy(@Nullable AutopilotConfig3 policy) {
            this.policy = policy;
            return this;
        }

        public Builder setCases(@Nullable List<TopicCase> cases) {
            this.cases = cases;
            return this;
        }

        public Builder setPlacements(@Nullable List<String> placements) {
            this.placements = placements;
            return this;
        }


        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * The arguments follow the constructor's parameter order, which starts with resources and
         * differs from the field order, so any reordering must match the constructor.
         */
        public TopicConfig2 build() {
            return new TopicConfig2(resources, topics, bundles, placements, topicCases, cases, settings, strategy, policy, extras);
        }
    }

    // Read-only view of the list; null stays null.
    public static <T> List<T> unmodifiableCopy(@Nullable List<? extends T> list) {
        if (list == null) {
            return null;
        }

        // The result is a view over the caller's list: writes through it throw
        // UnsupportedOperationException, but later changes to the original list still show
        // through.
        return Collections.unmodifiableList(list);
    }

    /**
     * Lists pass through unmodifiableCopy, while settings, strategy, policy and extras are stored
     * as given.
     */
    public TopicConfig2(@Nullable List<ResourceDescriptor> resources,
                         @Nullable List<TopicDescriptor> topics,
                         @Nullable List<AppEventTopic> bundles,
                         @Nullable List<String> placements,
                         @Nullable List<TopicCase> topicCases,
                         @Nullable List<TopicCase> cases,
                         @Nullable ConfigData settings,
                         @Nullable StrategyConfig strategy,
                         @Nullable AutopilotConfig3 policy,

                         @Nullable Map<String, String> extras) {
        this.resources = unmodifiableCopy(resources);
        this.topics = unmodifiableCopy(topics);
        this.bundles = unmodifiableCopy(bundles);
        this.placements = unmodifiableCopy(placements);
        this.cases = unmodifiableCopy(cases);
        this.topicCases = unmodifiableCopy(topicCases);
        this.settings = settings;
        this.strategy = strategy;
        this.policy = policy;
        this.extras = extras;
    }

    /**
     * The getters return the stored values, so lists come back read-only and any of them may be
     * null.
     */
    @Nullable
    public List<TopicDescriptor> getTopics() {
        return topics;
    }

    @Nullable
    public List<TopicCase> getTopicCases() {
        return topicCases;
    }


    @Nullable
    public List<ResourceDescriptor> getResources() {
        return resources;
    }

    @Nullable
    public List<AppEventTopic> getBundles() {
        return bundles;
    }

    @Nullable
    public ConfigData getSettings() {
        return settings;
    }

    @Nullable
    public StrategyConfig getStrategy() {
        return strategy;
    }

    @Nullable
    public AutopilotConfig3 getPolicy() {
        return policy;
    }

    @Nullable
    public List<TopicCase> getCases() {
        return cases;
    }

    @Nullable
    public List<String> getPlacements() {
        return placements;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

}
