/*
 * Turns what happens to a feed ad (shown, clicked or played) into named events. Every public
 * reporter is a one-line call to report with a fixed event name.
 */
package com.drabevik.max.cleaner.booster.support;

/**
 * Reports what happens to the feed's ads, as feed events with the ad's code id and category.
 */
public final class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportShow(AdRequest request) {
        report("ad_show", request);
    }

    public void reportClick(AdRequest request) {
        report("ad_click", request);
    }

    public void reportPlayStart(AdRequest request) {
        report("ad_play_start", request);
    }

    public void reportPlayPause(AdRequest request) {
        report("ad_play_pause", request);
    }

    public void reportPlayContinue(AdRequest request) {
        report("ad_play_continue", request);
    }

    public void reportPlayComplete(AdRequest request) {
        report("ad_play_complete", request);
    }

    /**
     * A null request sends nothing. Otherwise the event is created under the request's category
     * and the event name, with ad_id set to the code id, and then sent.
     */
    public void report(String event, AdRequest request) {
        if (request == null) {
            return;
        }
        EventBuilder.create(request.category, event).put("ad_id", request.codeId).send();
    }
}
