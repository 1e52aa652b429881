package com.jaldano.risk;

/**
 * Hears a full scan of the installed apps (AVLRiskEngine.scanAll).
 */
public interface AVLRiskScanListener {
    void scanStart();

    void scanCount(int count);

    /**
     * The app now being scanned: its package name, label and path.
     */
    void scanSingleIng(String packageName, String appName, String path);

    void scanSingleEnd(AVLRiskAppInfo appInfo);

    void scanFinished();

    void scanStop();

    void onCrash();
}
