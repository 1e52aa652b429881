package com.drabevik.max.cleaner.booster.support;

/**
 * The home page as HomePresenter drives it (both home fragments implement it): the junk figure
 * and its states, the scan animation and the authority center's entrance.
 */
public interface HomeView {
    /** A scan starts: the figure shows 0. */
    void onScanStart();

    void startScanAnimation();

    void stopScanAnimation();

    /** The junk found; needAnim counts up to it. */
    void showJunkFound(long size, boolean needAnim);

    /** The scan found nothing: the figure gives way to the storage in use. */
    void resetJunk(String storageUsed);

    /** Cleaned a short while ago: the figure gives way to when. */
    void showSlideUpHint(String lastCleanedPeriod);

    /** No storage permission: nothing can be scanned. */
    void showPermissionNeeded();

    void onAuthorityStateChanged();

    void resetAuthorityCenter();
}
