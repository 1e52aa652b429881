/*
 * Builds a RemoteConfigManager from six registered services and passes config triggers on to it.
 * initialize must return true before start runs, because manager is set only there. start runs the
 * manager's own start, then turns each present event into trigger 1001, as onTopicsReset also
 * does.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.List;

import net.vallara.autopilot.annotation.Service;

/**
 * The remote config service: it runs RemoteConfigManager and passes it the triggers. Each new
 * session is a 1001 trigger.
 */
@Service
public class ConfigNotifier extends BaseService {
    public RemoteConfigManager manager;

    @Override
    public boolean initialize() {
        TopicProvider topicProvider = getService(TopicProvider.class);
        AutopilotConfig userProperties = getService(AutopilotConfig.class);
        TopicSource topics = getService(TopicSource.class);
        RecommendItem settings = getService(RecommendItem.class);
        DatabaseModel cases = getService(DatabaseModel.class);
        PresentListenerRegistry sessions = getService(PresentListenerRegistry.class);
        // If any service is missing, this service reports failure and manager stays null.
        if (topicProvider == null || userProperties == null || topics == null || settings == null || cases == null || sessions == null) {
            return false;
        }
        manager = new RemoteConfigManager(context, AutopilotManager2.getInstance(), new ConfigFetcher(context, topicProvider),
                userProperties, topics, settings, cases, sessions, topicProvider);
        return true;
    }

    @Override
    public void start() {
        manager.onStart();
        // The listener is registered after onStart, so no present trigger reaches the manager
        // before it has started.
        getService(PresentListenerRegistry.class).addListener(new PresentListener() {
            @Override
            public void onPresent() {
                notifyChange(1001);
            }
        });
    }

    public void notifyChange(int code) {
        manager.onTrigger(code);
    }

    /**
     * Reset one-day topics get their next cases with the next due request.
     */
    public void onTopicsReset(List<String> topicIds) {
        // The topic ids are not used; a reset raises the same trigger as a new session.
        notifyChange(1001);
    }
}
