package com.drabevik.max.cleaner.booster.support;

/**
 * Where a scan stands (0 not started, 1 scanning, 2 finished) and, for a finished junk scan, the
 * junk it found.
 */
public class ScanResult {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_FINISHED = 2;

    private final int state;
    private final JunkSortingCenter junkInfo;

    public ScanResult(int state, JunkSortingCenter junkInfo) {
        this.state = state;
        this.junkInfo = junkInfo;
    }

    public int getState() {
        return state;
    }

    public JunkSortingCenter getJunkInfo() {
        return junkInfo;
    }
}
