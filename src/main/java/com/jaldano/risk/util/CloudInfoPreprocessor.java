package com.jaldano.risk.util;

import android.content.Context;
import android.text.TextUtils;

import com.jaldano.risk.cache.RiskCache;
import com.jaldano.risk.datasource.DataSource;
import com.jaldano.risk.model.ScanItem;

import java.io.File;

/**
 * Fills and caches the package details (hashes, signature, installer) of a data source's items in
 * the background, so a later cloud scan finds them ready.
 */
public class CloudInfoPreprocessor {
    private final RiskCache cache;

    public CloudInfoPreprocessor(RiskCache cache) {
        this.cache = cache;
    }

    /**
     * Files larger than maxFileSize are not hashed. Returns false when there is nothing to do.
     */
    public boolean preprocess(Context context, DataSource dataSource, long maxFileSize, int priority) {
        if (context == null || dataSource == null || !cache.isEnabled()) {
            return false;
        }
        Thread thread = new Thread(() -> {
            for (ScanItem item : dataSource.load()) {
                if (cache.query(item, 2, false) != null) {
                    continue;
                }
                String path = item.appInfo.path;
                boolean hash = !TextUtils.isEmpty(path) && new File(path).length() <= maxFileSize;
                PackageInfoFiller.fillOptional(item, context, null, hash);
                cache.update(item, 2, false, priority);
            }
        }, "risk-preprocess");
        thread.setDaemon(true);
        thread.start();
        return true;
    }
}
