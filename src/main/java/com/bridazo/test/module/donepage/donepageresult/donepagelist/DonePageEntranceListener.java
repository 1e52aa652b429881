/*
 * Reacts to the done page's entrance card. When the card is clicked, it logs the interstitial
 * placement and asks InterstitialAdManager whether the activity's interstitial may show. It then
 * either reveals the card at once or shows the ad first, and the card appears when the ad closes
 * through one of two callback classes. When the card reports it is shown, it starts the activity's
 * header and spacing animations and logs view events. Each entry point returns early once the
 * activity is finishing, so no ad or animation starts on a closing screen.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.EntranceListener;
import com.drabevik.max.cleaner.booster.support.InterstitialAdManager;
import com.drabevik.max.cleaner.booster.support.LoadingDialog;
import com.drabevik.max.cleaner.booster.support.NetworkUtils;

public class DonePageEntranceListener implements EntranceListener {
    /**
     * Public so the ad callbacks can reach the activity whose entrance card they reveal.
     */
    public final DonePageListActivity activity;

    public DonePageEntranceListener(DonePageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEntranceClicked() {
        if (activity.isFinishing()) {
            return;
        }
        AnalyticsTracker.logEvent("DonePage_InterstitialAdPlacement_Viewed",
                "Entrance", DonePageListActivity.getEntrance(activity),
                "Origin", DonePageListActivity.getOriginForAd(activity));
        // The interstitial passed here may be null, because the activity creates it only when its
        // intent extra and remote config switch allow it; the decision comes back through the
        // two-flag callback.
        InterstitialAdManager.getInstance().checkAd(DonePageListActivity.getInterstitialAd(activity), (ifAllowedToShow, allowDelay) -> handleAdResult(ifAllowedToShow, allowDelay));
    }

    private void handleAdResult(boolean ifAllowedToShow, boolean allowDelay) {
        // Ad not allowed: the card shows at once and no ad callback is involved.
        if (!ifAllowedToShow) {
            DonePageListActivity.getEntranceCard(activity).show();
        } else {
            if (allowDelay && TextUtils.equals("space08", "exampleShieldBuild")) {
                activity.showDialog(new LoadingDialog(activity));
                // After 2000 ms, showInterstitialAfterDelay dismisses the loading dialog and shows
                // the ad, unless the activity is finishing by then.
                DonePageListActivity.getHandler(activity).postDelayed(this::showInterstitialAfterDelay, 2000L);
            } else {
                // Immediate path: the card is revealed only when the ad closes, since the
                // callback's onAdFailed does nothing.
                InterstitialAdManager.getInstance().showInterstitial(activity, new InterstitialAdFallbackCallback(this));
            }
        }
    }

    private void showInterstitialAfterDelay() {
        if (activity.isFinishing()) {
            return;
        }
        activity.playEntranceAnimation();
        InterstitialAdManager.getInstance().showInterstitial(activity, new InterstitialAdCallback(this));
    }

    @Override
    public void onEntranceShown() {
        if (activity.isFinishing()) {
            return;
        }
        // The header expansion sets headerAnimationDone when it ends, which unblocks touches and
        // the app bar offset handling in the activity.
        activity.expandHeader();
        activity.collapseSpacing();
        AnalyticsTracker.logEvent("DonePage_Viewed",
                "Entrance", DonePageListActivity.getEntranceForViewed(activity),
                "Content", activity.getContentType(),
                "origin", DonePageListActivity.getOriginForViewed(activity),
                "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()));
        DonePageLauncher.recordView();
        // The extra event fires only when the origin extra equals CardList; Content is CardList in
        // both events because that is the page's fixed content type.
        if (TextUtils.equals(DonePageListActivity.getOriginForCardList(activity), "CardList")) {
            AnalyticsTracker.logEvent("DonePage_Viewed_FromCardList",
                    "Entrance", DonePageListActivity.getEntranceForCardList(activity),
                    "Content", activity.getContentType(),
                    "origin", DonePageListActivity.getOrigin(activity),
                    "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()));
        }
        AnalyticsReporter.report("donepage_viewed");
    }
}
