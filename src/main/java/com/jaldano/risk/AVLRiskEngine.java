package com.jaldano.risk;

import android.content.Context;

import com.jaldano.risk.core.RiskCore;
import com.jaldano.risk.datasource.InstalledAppDataSource;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan2.ScanCallback;
import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.util.RiskLog;

/**
 * The risk SDK's entry point for the app. Every call goes through RiskManager, so none does any
 * work before init has verified the app key.
 */
public final class AVLRiskEngine {
    /** Article type of the recommended security news. */
    public static final int DOC_TYPE_RECOMMEND = 1;
    private static int articleCursor;

    private AVLRiskEngine() {
    }

    /**
     * Returns 0 when the SDK is ready, -1 when it refused (see RiskManager.getLastError).
     */
    public static int init(Context context, String appKey) {
        return RiskManager.getInstance().init(context.getApplicationContext(), appKey);
    }

    public static void setMobileNetwork(boolean allowed) {
        RiskManager.getInstance().setMobileAllowed(allowed);
    }

    public static void setLogEnable(boolean enable) {
        RiskLog.setEnabled(enable);
        RiskManager.getInstance().setDebugMode(enable);
    }

    /**
     * Scans one installed app; null when it can't be scanned.
     */
    public static AVLRiskAppInfo scan(Context context, String packageName) {
        ScanItem item = RiskManager.getInstance().queryApp(packageName);
        return item == null ? null : AVLRiskAppInfo.of(item);
    }

    public static AVLRiskAppDetail getRiskDetailByRiskName(String riskName) {
        return RiskManager.getInstance().queryAppDetail(riskName);
    }

    public static void resetArticleCursor() {
        articleCursor = 0;
    }

    /**
     * The next page of recommended articles; an empty page ends the paging.
     */
    public static AVLArticleWrapper getRecommendArticles() {
        AVLArticleWrapper wrapper = RiskManager.getInstance().getArticles(DOC_TYPE_RECOMMEND, articleCursor);
        articleCursor = wrapper.getVersion();
        return wrapper;
    }

    public static int uploadFeedback(Context context, String content, String contact) {
        return RiskCore.uploadFeedback(content, contact);
    }

    /**
     * Scans every installed non-system app, reporting to listener; returns -1 (and stops the
     * listener) when the scan can't start.
     */
    public static int scanAll(Context context, final AVLRiskScanListener listener, int priority) {
        int result = RiskManager.getInstance().scan(new InstalledAppDataSource(context, true, priority), new ScanCallback() {
            @Override
            public void onScanStart() {
                listener.scanStart();
            }

            @Override
            public void onTotalCount(int count) {
                listener.scanCount(count);
            }

            @Override
            public void onItemScanned(ScanItem item) {
                listener.scanSingleIng(item.appInfo.getPackageName(), item.appInfo.getLabel(), item.appInfo.path);
                listener.scanSingleEnd(AVLRiskAppInfo.of(item));
            }

            @Override
            public void onScanFinished() {
                listener.scanFinished();
            }

            @Override
            public void onScanInterrupted() {
                listener.scanStop();
            }

            @Override
            public void onCrash(Throwable error) {
                listener.onCrash();
            }
        });
        if (result < 0) {
            listener.scanStop();
        }
        return result;
    }
}
