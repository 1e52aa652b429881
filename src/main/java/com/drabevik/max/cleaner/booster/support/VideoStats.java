/*
 * Tracks which video reports a detail page still owes for one feed item, granting each one-shot
 * report once by setting its flag on the first ask. The over report waits until the play report
 * has been granted; the exit report is owed whenever a positive played time is given.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Which video reports a detail page still owes: play once, over once after a play, exit after
 * some time on the page.
 */
public class VideoStats {
    public final String category;
    public final FeedItem item;
    public final int position;
    public final String enterFrom;
    public boolean playReported;
    public boolean overReported;
    public long lastPlayTime;

    /**
     * Rejects an empty category or a null item, so item is never null in the methods below.
     */
    public VideoStats(String category, FeedItem item, int position, String enterFrom) {
        if (TextUtils.isEmpty(category) || item == null) {
            throw new IllegalArgumentException("category or feed is empty");
        }
        this.category = category;
        this.item = item;
        this.position = position;
        this.enterFrom = enterFrom;
    }

    public String getEnterFrom() {
        return enterFrom != null ? enterFrom : "";
    }

    public boolean isEnterValid() {
        return item.getGroupId() > 0;
    }

    public boolean needReportPlay() {
        if (playReported) {
            return false;
        }
        playReported = true;
        return true;
    }

    /**
     * Before any play is granted this returns false without setting overReported, so a later call
     * made after needReportPlay can still grant it.
     */
    public boolean needReportOver(long duration, long watchedDuration) {
        if (!playReported || overReported) {
            return false;
        }
        overReported = true;
        return true;
    }

    public boolean needReportExit(long playedDuration) {
        return playedDuration > 0;
    }

    public void updatePlayTime() {
        lastPlayTime = SystemClock.elapsedRealtime();
    }
}
