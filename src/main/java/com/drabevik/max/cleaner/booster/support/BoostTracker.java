package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;

/**
 * Follows one power boost on the details screen: logs its start, each app reached and how long it
 * took; when it finishes, the screen opens the done page, or shows what was stopped when unticked
 * apps remain; when it fails, the screen lists the apps again for another try.
 */
public class BoostTracker {
    public final PowerBoostDetailsActivity activity;
    public long startTime;

    public BoostTracker(PowerBoostDetailsActivity activity) {
        this.activity = activity;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        AnalyticsTracker.logEvent("PowerBoost_Clean_Start");
    }

    /**
     * Called with the next app to stop (first set for the first one), or with finished set once all
     * the count apps are done.
     */
    public void recordResult(String packageName, boolean first, boolean finished, int count) {
        if (!finished) {
            return;
        }
        AnalyticsTracker.logEvent("PowerBoost_Clean_Finished", "AppNum", String.valueOf(count),
                "Seconds", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        if (activity.isFinishing()) {
            return;
        }
        activity.finishIfNoApps(count);
        if (!activity.isFinishing()) {
            activity.showCleanDoneView(count);
        }
    }

    public void recordFailure() {
        AnalyticsTracker.logEvent("PowerBoost_Clean_Failed");
        if (!activity.isFinishing()) {
            activity.refreshAppList();
        }
    }
}
