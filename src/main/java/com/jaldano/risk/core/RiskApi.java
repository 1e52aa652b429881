/*
 * Declares the operations RiskCore runs behind RiskManager once it is initialized: scans, file and
 * app queries, article pages, level settings and release. In RiskCore, the int results are 0 on
 * success and -1 on failure.
 */
package com.jaldano.risk.core;

import android.content.Context;

import com.jaldano.risk.AVLArticleWrapper;
import com.jaldano.risk.datasource.DataSource;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan2.ScanCallback;

/**
 * What the risk SDK offers once it is initialized.
 */
public interface RiskApi {
    int startScan();

    int scan(DataSource dataSource, ScanCallback callback);

    int setLevel(String dev, String level);

    AVLArticleWrapper getArticles(int docType, int version);

    ScanItem scanFile(Context context, String filePath);

    ScanItem queryApp(String packageName);

    void release();

    AVLArticleWrapper getLatestArticles();
}
