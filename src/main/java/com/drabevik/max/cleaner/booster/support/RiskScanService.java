/*
 * RiskAppManager calls init once before handing the service out. Every other operation reports
 * through a listener or callback rather than a return value.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * The risk-app scanning service: scans, risk news and feedback.
 */
public interface RiskScanService {
    void init();

    void scanAll(Context context, ScanProgressListener listener);

    void scanSingleApp(Context context, String packageName, RiskDetailCallback callback);

    void loadArticles(ArticleCallback callback);

    void submitFeedback(String content, String contact, FeedbackCallback callback);
}
