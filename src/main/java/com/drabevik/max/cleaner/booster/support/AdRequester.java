/*
 * Loads a single native ad for the news feed and hands the outcome to an ApiCallback once the
 * loader finishes.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * Requests one ad for the news feed, from its "DailyNewsFeed" placement.
 */
public class AdRequester {
    public static final String PLACEMENT = "DailyNewsFeed";
    private static final AdRequester INSTANCE = new AdRequester();

    public static AdRequester getInstance() {
        return INSTANCE;
    }

    public void request(final ApiCallback<AdResult> callback) {
        AdManager.getInstance().createNativeAdLoader(PLACEMENT).load(1, new NativeAdLoader.Listener() {
            // Separate for each request, since each call makes its own listener. It holds the ad
            // until the finish callback decides between success and failure.
            private AdResult result;

            @Override
            public void onAdReceived(NativeAdLoader adLoader, List<NativeAd> ads) {
                result = new AdResult(ads.get(0));
            }

            @Override
            public void onAdFinished(NativeAdLoader adLoader, AcbError error) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    // No ad means failure, reported with the error's code and message and a null
                    // third argument.
                    callback.onFailure(error.getCode(), error.getMessage(), null);
                }
            }
        });
    }
}
