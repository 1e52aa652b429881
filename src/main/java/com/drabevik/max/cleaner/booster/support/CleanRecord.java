package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * The state of one clean type that SpecialCleanManager posts: its files by time range.
 */
public class CleanRecord extends CleanResult {
    private final long scanTime;

    public CleanRecord(List<CleanCategory> items, long scanTime) {
        super(items, scanTime);
        this.scanTime = scanTime;
    }

    /** The files of one time range, as a result of their own. */
    public CleanResult getResult(int timeType) {
        CleanGroup group = getGroup(timeType);
        return group == null ? null : new CleanResult(group.items, scanTime);
    }
}
