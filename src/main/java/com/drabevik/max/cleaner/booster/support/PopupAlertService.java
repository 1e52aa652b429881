/*
 * Shows a one-time popup alert for the first RTOT_POPUP topic. start uses the stored TopicSource
 * without a null check, so it relies on initialize having succeeded. start registers a present
 * listener that calls showPopup while enabled, then picks the popup topic id and queues it for
 * preload; onConfigUpdate switches to a new id. showPopup checks a shown flag, the topic's time
 * window and its body before launching the alert activity.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallara.autopilot.annotation.Service;
import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;
import net.vallara.autopilot.rtot.TestAlertActivity;

@Service(initPriority = InitPriority.LEVEL_C)
public class PopupAlertService extends BaseService implements AutopilotConfig2 {
    public boolean enabled = true;
    public String popupId;

    public TopicSource serviceRef;


    @Override
    public boolean initialize() {
        serviceRef = getService(TopicSource.class);
        // Returns false when no TopicSource is available.
        return serviceRef != null;
    }

    @Override
    public void start() {
        PresentListenerRegistry presentListeners = getService(PresentListenerRegistry.class);
        if (presentListeners != null) {
            presentListeners.addListener(new PresentListener() {
                @Override
                public void onPresent() {
                    if (enabled) {
                        showPopup();
                    }
                }
            });
        }

        List<ResourceDescriptor> resources = serviceRef.getTopicMetasByType(TopicType.RTOT_POPUP);
        // Only the first popup topic is used; with none, popupId stays empty and showPopup returns
        // early.
        if (resources.size() > 0) {
            popupId = resources.get(0).getTopicId();
            TopicProvider provider = getService(TopicProvider.class);
            if (provider != null) {
                provider.addPendingPreload(Collections.singletonList(popupId));
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showPopup() {
        // Shows at most once, because the flag set below blocks later calls.
        if (AutopilotPrefs.isRtotShown(context)) {
            return;
        }

        if (TextUtils.isEmpty(popupId)) {
            return;
        }

        TopicProvider provider = AutopilotManager2.getInstance().getService(TopicProvider.class);
        TopicConfig topic = provider != null ? provider.getTopicConfig(popupId) : null;

        String startTime = "";
        String endTime = "";
        if (topic != null) {
            startTime = topic.getStringValue(context, "start_time", "");
            endTime = topic.getStringValue(context, "end_time", "");
        }

        // check start time and end time valid
        boolean validTime = TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TimeWindowUtils.isWithin(startTime, endTime);
        // The time window is checked only when both times are set; a missing start or end time
        // lets the popup show.
        if (!validTime) {
            return;
        }

        // check topic content is not empty
        String body = topic != null ? topic.getStringValue(context, "body", "") : null;
        // A missing topic yields a null body, so the popup is skipped just as for an empty one.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        TestAlertActivity.start(context, popupId);
        // Marked as shown right after launch, before the show event is logged on a pool thread.
        AutopilotPrefs.setRtotShown(context, true);

        ThreadPoolManager.execute(new Runnable() {
            public void run() {
                AutopilotManager.getInstance().logTopicEvent(context, popupId, "show", null, "", null);
            }
        });
    }


    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        List<ResourceDescriptor> resources = config.getResources();

        if (CollectionUtils.isEmpty(resources)) {
            return;
        }

        List<String> validResources = new ArrayList<>();
        for (ResourceDescriptor resource : resources) {
            if (resource.getTopicType() == TopicType.RTOT_POPUP) {
                validResources.add(resource.getTopicId());
            }
        }

        // Acts only when the first popup id differs from the current one, so the same id is not
        // queued for preload again.
        if (validResources.size() > 0 && !validResources.get(0).equals(popupId)) {
            popupId = validResources.get(0);
            TopicProvider provider = getService(TopicProvider.class);
            if (null != provider) {
                provider.addPendingPreload(Collections.singletonList(popupId));
            }
        }
    }
}
