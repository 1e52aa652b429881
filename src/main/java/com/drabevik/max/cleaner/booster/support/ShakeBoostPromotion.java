/*
 * Decides whether to show the shake-to-boost guide and opens it when chosen. canShow returns false
 * at the first failing check: guide switch, shake boost already enabled with guide state 0, guide
 * availability, the remote switch, the promoted count and the time since the last promotion.
 * showInterstitial opens the guide activity with no transition and then records the promotion
 * through LocaleHelper.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.shakeboost.ShakeBoostGuideActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class ShakeBoostPromotion implements ContentPlacement {

    /**
     * Logs the view and records the promotion with LocaleHelper; it runs after the activity has
     * been started.
     */
    public final void onInterstitialShown() {
        AnalyticsTracker.logSimpleEvent("ShakeToBoost_InterstitialAnim_Viewed");
        LocaleHelper.recordPromotion();
    }

    @Override
    public void showInterstitial(final HSAppCompatActivity activity) {
        activity.startActivity(new Intent(activity, ShakeBoostGuideActivity.class));
        // Passing 0 and 0 turns off both the enter and exit animations.
        activity.overridePendingTransition(0, 0);
        onInterstitialShown();
    }

    @Override
    public boolean canShow(String sceneName) {
        if (!LocaleHelper.isGuideEnabled()) {
            return false;
        }

        // Skipped when shake boost is already turned on and the guide state is 0.
        if (SettingProvider.isShakeBoostOpened(HSApplication.o0()) && LocaleHelper.getGuideState() == 0) {
            return false;
        }

        if (!LocaleHelper.isGuideAvailable()) {
            return false;
        }

        // Defaults to false, so the guide stays off unless remote config enables it.
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "Enable")) {
            // Remote config
            return false;
        }

        int hasPromotedCount = LocaleHelper.getPromotedCount();
        // Defaults to 2: after two promotions canShow always returns false.
        int countLimit = RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "DisplayCountLimit");
        if (hasPromotedCount >= countLimit) {
            new StringBuilder("ShakeBoostDoneBackMainContent return false. count limit, hasPromotedCount=")
                    .append(hasPromotedCount).append(", timeInterval=").append(countLimit);
            return false;
        }

        long lastPromoteTime = LocaleHelper.getLastPromoteTime();
        // Default 36 hours: 36 × 60 × 60 = 129,600, then × 1000L gives 129,600,000 ms as a long.
        long duration = RemoteConfig.getInt(36, "Application", "ContentRecommendRule", "Content",
                "ShakeBoostGuide", "TimeIntervalInHour") * 60 * 60 * 1000L;
        // With the default, a promotion 24 hours ago (86,400,000 ms) is still too recent.
        if (System.currentTimeMillis() - lastPromoteTime < duration) {
            new StringBuilder("ShakeBoostDoneBackMainContent return false. time limit, lastPromoteTime=")
                    .append(lastPromoteTime).append(", timeInterval=").append(duration);
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    public String getName() {
        return "ShakeBoostGuide";
    }
}
