package com.drabevik.max.cleaner.booster.support;

/**
 * Hears a risk scan of the installed apps (RiskScanService.scanAll), on the main thread.
 */
public interface ScanProgressListener {
    void scanStart();

    void scanCount(int count);

    void scanSingleIng(String packageName, String appName, String path);

    void onSingleResult(RiskResult result);

    void scanFinished();

    void scanStop();

    void onCrash();
}
