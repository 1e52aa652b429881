/*
 * Receives the risk engine's full-scan callbacks, which arrive on the engine's thread, and reposts
 * each one to the scanner's main-looper handler for the app's ScanProgressListener. A finished
 * single app is turned into a RiskResult through the scanner's static helpers. A null listener
 * silently drops every event.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.jaldano.risk.AVLRiskAppDetail;
import com.jaldano.risk.AVLRiskAppInfo;
import com.jaldano.risk.AVLRiskEngine;
import com.jaldano.risk.AVLRiskScanListener;

public class ScanListenerAdapter implements AVLRiskScanListener {


    private final ScanProgressListener listener;
    private final AppRiskScanner scanner;

    public ScanListenerAdapter(AppRiskScanner scanner, ScanProgressListener listener1) {
        this.scanner = scanner;
        listener = listener1;
    }

    /**
     * Runs on the main thread and skips null app info, so onSingleResult is never called with a
     * result built from null.
     */
    private void notifySingleResult(ScanProgressListener listener, AVLRiskAppInfo appInfo, AVLRiskAppDetail detail) {
        if (listener == null || appInfo == null) {
            return;
        }
        listener.onSingleResult(AppRiskScanner.buildResult(scanner, appInfo, detail));
    }

    @Override
    public void onCrash() {
        AppRiskScanner.getHandler(scanner).post(() -> {
            if (listener != null) {
                listener.onCrash();
            }
        });
    }

    @Override
    public void scanCount(int count) {
        AppRiskScanner.getHandler(scanner).post(() -> {
            if (listener != null) {
                listener.scanCount(count);
            }
        });
    }

    @Override
    public void scanFinished() {
        AppRiskScanner.getHandler(scanner).post(() -> {
            if (listener != null) {
                listener.scanFinished();
            }
        });
    }

    @Override
    public void scanSingleEnd(AVLRiskAppInfo appInfo) {
        // The detail lookup runs on the engine's callback thread before posting, so only result
        // building and delivery happen on the main thread.
        AVLRiskAppDetail detail = null;
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getRiskName())) {
            detail = AVLRiskEngine.getRiskDetailByRiskName(appInfo.getRiskName());
        }
        // Copied into an effectively final local so the lambda can capture it.
        AVLRiskAppDetail finalDetail = detail;
        AppRiskScanner.getHandler(scanner).post(() -> notifySingleResult(listener, appInfo, finalDetail));
    }

    /**
     * The three strings are forwarded unchanged and in their original order.
     */
    @Override
    public void scanSingleIng(String s, String s1, String s2) {
        AppRiskScanner.getHandler(scanner).post(() -> {
            if (listener != null) {
                listener.scanSingleIng(s, s1, s2);
            }
        });
    }

    @Override
    public void scanStart() {
        AppRiskScanner.getHandler(scanner).post(() -> {
            if (listener != null) {
                listener.scanStart();
            }
        });
    }

    @Override
    public void scanStop() {
        AppRiskScanner.getHandler(scanner).post(() -> {
            if (listener != null) {
                listener.scanStop();
            }
        });
    }

}
