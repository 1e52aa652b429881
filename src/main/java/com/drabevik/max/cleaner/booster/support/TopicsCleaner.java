/*
 * Once per calendar day, deletes preloaded resources that are not needed by any "topic-" topic,
 * triggered by time-change events. init must run first: it stores the context and registers this
 * singleton as a PresentListener. cleanIfDue then compares the stored last clean date with today
 * and calls cleanResources. cleanResources asks the TopicProvider which resources the topics use
 * and passes that list to ResourcePreloader. The date is saved only when cleaning succeeds, so a
 * failed run is tried again on the next event.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopicsCleaner implements PresentListener {
    /**
     * Set by init; until then cleanIfDue passes a null context to AutopilotPrefs.
     */
    public Context context;

    /**
     * Holder idiom: the instance is created when the holder class is first used, and the JVM makes
     * that class initialisation thread-safe.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public final static TopicsCleaner instance = new TopicsCleaner();

        public static TopicsCleaner getInstance() {
            return instance;
        }
    }

    public static TopicsCleaner getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void onTimeChanged(long newSystemTime) {
        cleanIfDue();
    }

    public final void cleanIfDue() {
        // Long.MIN_VALUE marks that no clean has been stored, which makes the clean run right
        // away.
        long lastResourceCleanTime = AutopilotPrefs.getResourceLastCleanDate(context, Long.MIN_VALUE);

        Calendar lastCleanDateTime = Calendar.getInstance();
        if (lastResourceCleanTime != Long.MIN_VALUE) {
            lastCleanDateTime.setTimeInMillis(lastResourceCleanTime);
        }

        if (lastResourceCleanTime == Long.MIN_VALUE || isNewDay(lastCleanDateTime)) {
            boolean cleanResources = cleanResources();
            // The date is saved only on success, so after a failure the next event tries again.
            if (cleanResources) {
                AutopilotPrefs.setResourceLastCleanDate(context, System.currentTimeMillis());
            }
        }
    }

    public final boolean cleanResources() {
        ArrayList<String> topics = filterTopics(ResourcePreloader.getInstance().getTopics());
        List usefulTopics = new ArrayList<>();

        // Without a provider, the useful list passed to cleanUnusedResources is empty.
        TopicProvider topicProvider = AutopilotManager2.getInstance().getService(TopicProvider.class);
        if (topicProvider != null) {
            List<?> resources = topicProvider.getResources(topics);
            usefulTopics.addAll(resources);
        }

        DebugLog2.logDebugTagged("TopicsCleaner", "cleanResourceInternal usefulResources = " + usefulTopics.toString());
        return ResourcePreloader.getInstance().cleanUnusedResources(usefulTopics);
    }

    public void init(Context context) {
        this.context = context;
        // If the registry is missing, no listener is added and cleanIfDue never runs from time
        // changes.
        PresentListenerRegistry provider = AutopilotManager2.getInstance().getService(PresentListenerRegistry.class);
        if (provider != null) {
            provider.addListener(this);
        }
    }

    /**
     * True for a later year, or the same year with a later day of year. Example: last clean on day
     * 120 and now day 121 gives true; if the clock is moved back to day 119, it gives false and no
     * clean runs.
     */
    public final boolean isNewDay(Calendar cal) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) > cal.get(Calendar.YEAR) ||
                (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                        now.get(Calendar.DAY_OF_YEAR) > cal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Keeps only entries that start with "topic-" and preserves their order; for example,
     * ["topic-a", "x"] becomes ["topic-a"].
     */
    public final ArrayList<String> filterTopics(ArrayList<String> ArrayList) {
        ArrayList<String> result = new ArrayList<>();
        for (String entry : ArrayList) {
            if (entry.startsWith("topic-")) {
                result.add(entry);
            }
        }
        return result;
    }
}
