/*
 * Keeps at most one scan running through the scanning flag: refresh returns early while the flag
 * is set, and the scan callback clears it before updating the view. If the view is detached
 * mid-scan the result is not shown, but because the provider has stored it, the next refresh
 * within a minute shows it without scanning.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * Drives the home page: without storage permission it asks for it; cleaned a short while ago, it
 * tells when; else it shows the junk a scan finds (a scan less than a minute old is shown as is).
 */
public class HomePresenter {
    /**
     * One minute in milliseconds.
     */
    public static final long SCAN_LIFETIME = 60 * 1000L;

    public final HomeDataProvider provider;
    public HomeView view;
    public boolean scanning;

    public HomePresenter(HomeDataProvider provider) {
        this.provider = provider;
    }

    public void attachView(HomeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public List<FunctionItemData> getFunctionItems() {
        return provider.getFunctionItems();
    }

    public void start() {
        refresh();
    }

    public void onVisible() {
        if (view == null) {
            return;
        }
        view.onAuthorityStateChanged();
        // Coming back to the page while a scan runs starts the scan animation again.
        if (scanning) {
            view.startScanAnimation();
        }
    }

    public void refresh() {
        if (view == null || scanning) {
            return;
        }
        if (!provider.hasStoragePermission()) {
            view.stopScanAnimation();
            view.resetAuthorityCenter();
            view.showPermissionNeeded();
            return;
        }
        if (provider.isRecentlyCleaned()) {
            view.stopScanAnimation();
            view.showSlideUpHint(provider.getLastCleanedText());
            return;
        }
        // For example, a scan 30 s ago gives 30 000 < 60 000, so the stored size is shown without
        // the count-up animation.
        if (System.currentTimeMillis() - provider.getLastScanTime() < SCAN_LIFETIME) {
            showResult(provider.getLastJunkSize(), false);
            return;
        }
        scanning = true;
        view.onScanStart();
        provider.scanJunk(size -> {
            // Cleared even when the view is gone, so a later refresh can scan again.
            scanning = false;
            if (view != null) {
                view.stopScanAnimation();
                showResult(size, true);
            }
        });
    }

    private void showResult(long size, boolean needAnim) {
        // Zero means the scan found nothing, and storage use is shown instead.
        if (size > 0) {
            view.showJunkFound(size, needAnim);
        } else {
            view.resetJunk(provider.getStorageUsedText());
        }
    }
}
