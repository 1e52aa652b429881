/*
 * Wraps the risk engine behind RiskScanService. Each public entry point queues a private worker on
 * the shared default executor, the worker calls the blocking engine API there, and the outcome is
 * posted to the main-looper handler, so callbacks run on the UI thread. buildRiskResult turns
 * engine objects into RiskResult, and ScanListenerAdapter reaches it and the handler through the
 * two static helpers. Every posted callback is null-checked inside the runnable, so a null
 * callback just discards the result.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldano.risk.AVLArticle;
import com.jaldano.risk.AVLArticleWrapper;
import com.jaldano.risk.AVLRiskAppDetail;
import com.jaldano.risk.AVLRiskAppInfo;
import com.jaldano.risk.AVLRiskEngine;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppRiskScanner implements RiskScanService {
    /**
     * Shared with ScanListenerAdapter through getHandler, so full-scan events and single-scan
     * results reach listeners on the same main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on an executor thread. A null engine result is still delivered as onResult(null) rather
     * than dropped. The detail lookup only happens when the risk name is non-empty, so an app with
     * no risk name gets a result with hasDetail false and an empty detail.
     */
    private void scanAppAndNotify(final Context context, final String packageName,
                                  final RiskDetailCallback callback) {
        AVLRiskAppInfo appInfo = AVLRiskEngine.scan(context, packageName);
        if (appInfo == null) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onResult(null);
                }
            });
        } else {
            AVLRiskAppDetail detail = null;
            if (!TextUtils.isEmpty(appInfo.getRiskName())) {
                detail = AVLRiskEngine.getRiskDetailByRiskName(appInfo.getRiskName());
            }
            RiskResult result = buildRiskResult(appInfo, detail);
            handler.post(() -> {
                if (callback != null) {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Static bridge that lets ScanListenerAdapter build results without access to this instance's
     * internals beyond the scanner reference.
     */
    public static RiskResult buildResult(AppRiskScanner scanner, AVLRiskAppInfo appInfo, AVLRiskAppDetail detail) {
        return scanner.buildRiskResult(appInfo, detail);
    }

    /**
     * The cursor reset makes every load start from the first page. The loop keeps fetching pages
     * until one comes back null or empty and gathers them all, so a single call returns the whole
     * set or, if nothing arrived, fires onEmpty.
     */
    private void fetchArticles(final ArticleCallback callback) {
        AVLRiskEngine.resetArticleCursor();
        ArrayList<AVLArticle> newsList = new ArrayList<>();
        AVLArticleWrapper articleWrapper;
        do {
            articleWrapper = AVLRiskEngine.getRecommendArticles();
            if (articleWrapper.getArticles() != null) {
                newsList.addAll(articleWrapper.getArticles());
            }
        } while (articleWrapper.getArticles() != null && articleWrapper.getArticles().size() > 0);

        if (!newsList.isEmpty()) {
            List<NewsArticle> articles = new ArrayList<>();
            for (AVLArticle tmpNews : newsList) {
                NewsArticle article = new NewsArticle();
                // The abstract and id are read but not copied; only title, image, publish time and
                // url reach NewsArticle.
                tmpNews.getDocAbstract();
                tmpNews.getDocId();
                article.title = tmpNews.getDocTitle();
                article.image = tmpNews.getImage();
                article.publishTime = tmpNews.getPublishTime();
                article.url = tmpNews.getUrl();
                articles.add(article);
            }
            // Newest first: comparing lhs time 100 with rhs time 200 gives 100 (positive), so the
            // 200 article sorts ahead.
            Collections.sort(articles, (lhs, rhs) -> (int) (rhs.publishTime - lhs.publishTime));
            handler.post(() -> {
                if (callback != null) {
                    callback.onArticles(articles);
                }
            });
        } else {
            handler.post(() -> {
                if (callback != null) {
                    callback.onEmpty();
                }
            });
        }
    }

    /**
     * The engine's return code decides the outcome: any negative value means onFailure, and zero
     * or above means onSuccess.
     */
    private void uploadFeedbackAsync(final String content, final String contact, final FeedbackCallback callback) {
        final int uploadResult = AVLRiskEngine.uploadFeedback(HSApplication.o0(), content, contact);
        handler.post(() -> {
            if (callback == null) {
                return;
            }
            if (uploadResult < 0) {
                callback.onFailure();
            } else {
                callback.onSuccess();
            }
        });
    }

    private void startScanAll(Context context, ScanProgressListener listener) {
        // Engine events come back through the adapter, which reposts them on this scanner's
        // handler; the trailing 1 is passed to the engine unchanged.
        AVLRiskEngine.scanAll(context, new ScanListenerAdapter(this, listener), 1);
    }

    public static Handler getHandler(AppRiskScanner scanner) {
        return scanner.handler;
    }

    /**
     * result.detail is never null, because an empty RiskDetail is attached when no detail was
     * found; evidence stays null when the engine supplies none.
     */
    public final RiskResult buildRiskResult(AVLRiskAppInfo appInfo, AVLRiskAppDetail detail) {
        RiskResult result = new RiskResult();
        result.appName = appInfo.getAppName();
        result.packageName = appInfo.getPackageName();
        result.path = appInfo.getPath();
        result.hasDetail = detail != null;
        if (appInfo.getRiskEvidence() != null) {
            result.evidence = new RiskEvidence();
            appInfo.getRiskEvidence().getSourceName();
            result.evidence.url = appInfo.getRiskEvidence().getEvidenceUrl();
            result.evidence.extraInfo = appInfo.getRiskEvidence().getExtraInfo();
        }
        RiskDetail riskDetail = new RiskDetail();
        if (detail != null) {
            riskDetail.description = detail.getRiskDescription();
            riskDetail.type = detail.getRiskType();
            detail.getCase();
            detail.getMeans();
        }
        result.detail = riskDetail;
        return result;
    }

    @Override
    public void scanAll(final Context context, final ScanProgressListener listener) {
        // Returns at once; the scan itself starts on an executor thread.
        BaseTaskExecutor.getInstance().getDefaultExecutor().execute(() -> startScanAll(context, listener));
    }

    @Override
    public void submitFeedback(final String s, final String s1, final FeedbackCallback feedbackCallback) {
        BaseTaskExecutor.getInstance().getDefaultExecutor().execute(() -> uploadFeedbackAsync(s, s1, feedbackCallback));
    }

    @Override
    public void scanSingleApp(final Context context, final String s, RiskDetailCallback callback) {
        BaseTaskExecutor.getInstance().getDefaultExecutor().execute(() -> scanAppAndNotify(context, s, callback));
    }

    @Override
    public void init() {
        // The engine is set up only when HSApplication.O0o() is true or the current process name
        // is the base name plus ":work"; in any other process init does nothing.
        if (HSApplication.O0o() || HSApplication.getProcessName().equals(SafeBrowsingSettings.getProcessBaseName() + ":work")) {
            AVLRiskEngine.init(HSApplication.o0(), RemoteConfig.getString("Application", "Jaldano", "Secret"));
            AVLRiskEngine.setMobileNetwork(true);
            AVLRiskEngine.setLogEnable(HSApplication.oo);
        }
    }

    @Override
    public void loadArticles(final ArticleCallback articleCallback) {
        BaseTaskExecutor.getInstance().getDefaultExecutor().execute(() -> fetchArticles(articleCallback));
    }

}
