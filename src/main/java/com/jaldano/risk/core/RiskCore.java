/*
 * Implements the SDK's operations around one single-thread executor named "risk-scan". start()
 * creates it, and every instance method first goes through scanManager(). Until the executor
 * exists, scanManager() records NOT_INITIALIZED as the last error and refuses the call. Scans are
 * queued on the executor and report through a ScanCallback, while single queries run on the
 * caller's thread through RiskManager's ScanManager. release() stops the scan and drops the
 * executor, and calls then fail again until start() runs. The static requestConfig and
 * uploadFeedback do not use the executor.
 */
package com.jaldano.risk.core;

import android.content.Context;

import com.jaldano.risk.AVLArticle;
import com.jaldano.risk.AVLArticleWrapper;
import com.jaldano.risk.AVLRiskAppDetail;
import com.jaldano.risk.AVLRiskError;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.config.ScanConfig;
import com.jaldano.risk.datasource.DataSource;
import com.jaldano.risk.datasource.InstalledAppDataSource;
import com.jaldano.risk.datasource.PackageNameDataSource;
import com.jaldano.risk.exception.RiskException;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan2.CloudScanRequest;
import com.jaldano.risk.scan2.ScanAllTask;
import com.jaldano.risk.scan2.ScanCallback;
import com.jaldano.risk.scan2.ScanManager;
import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.util.NamedThreadFactory;
import com.jaldano.risk.util.RiskLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's work behind RiskManager. Nothing runs before start(), which RiskManager.init calls
 * only once the app key has been verified.
 */
public class RiskCore implements RiskApi {
    private static final int ERROR = -1;
    /**
     * start and release change this field under the instance lock. Null means not started yet, or
     * released.
     */
    private ExecutorService executor;

    public synchronized void start() {
        // A repeated start() keeps the existing executor, so all scans stay on one thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("risk-scan"));
        }
    }

    private ScanManager scanManager() {
        // The executor doubles as the started flag; its absence is the only reason this returns
        // null.
        if (executor == null) {
            RiskManager.getInstance().setLastError(AVLRiskError.NOT_INITIALIZED, "risk sdk not initialized");
            return null;
        }
        return RiskManager.getInstance().getSdkConfig();
    }

    /**
     * The request settings every cloud call shares, from the SDK config.
     */
    public static ScanConfig requestConfig(RiskConfig config) {
        // A new config is built for each call, so an updated config or key applies to the very
        // next request.
        return new ScanConfig.Builder().setServerUrl(config.getServerUrl()).setAppKey(config.getAppKey())
                .setAppVersion(config.getAppVersion()).setSdkVersion(config.getSdkVersion())
                .setAuthKey(RiskManager.getInstance().getValidKey()).setDeviceId(config.getDeviceId())
                .setConnectTimeout(config.getConnectTimeout()).setLanguage(config.getLanguage())
                .setDebug(config.isDebug()).setExtraParams(config.getExtraParams()).build();
    }

    /**
     * Scans the installed apps in the background; results land in the cache.
     */
    @Override
    public int startScan() {
        ScanManager manager = scanManager();
        if (manager == null) {
            return ERROR;
        }
        Context context = RiskManager.getInstance().getConfigManager().getContext();
        // Every callback ignores the items, so the results are kept only through the cache the
        // scan writes.
        return scan(new InstalledAppDataSource(context, true, 0), new ScanCallback() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onTotalCount(int count) {
            }

            @Override
            public void onItemScanned(ScanItem item) {
            }

            @Override
            public void onScanFinished() {
                RiskLog.d("background scan finished");
            }

            @Override
            public void onScanInterrupted() {
                RiskLog.d("background scan interrupted");
            }
        });
    }

    /**
     * Runs the scan on the SDK's scan thread. A crash of the scan is reported through the
     * callback's onCrash.
     */
    @Override
    public int scan(DataSource dataSource, ScanCallback callback) {
        ScanManager manager = scanManager();
        if (manager == null || dataSource == null || callback == null) {
            return ERROR;
        }
        manager.resumeScan();
        ScanAllTask task = new ScanAllTask.Builder().setDataSource(dataSource).setCallback(callback)
                .setScanManager(manager).build();
        // With a single thread, scans run one at a time in the order they were submitted. A
        // RuntimeException from the task is caught here and handed to onCrash; other throwables
        // are not caught.
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                RiskLog.e("scan crashed " + e);
                callback.onCrash(e);
            }
        });
        // 0 means the scan was queued, not finished; the outcome arrives through the callback.
        return 0;
    }

    /**
     * Keeps a level setting (such as the log level) for the device dev.
     */
    @Override
    public int setLevel(String dev, String level) {
        if (scanManager() == null) {
            return ERROR;
        }
        // The value is kept under "level." plus dev; for example, dev "x" gives "level.x".
        RiskManager.getInstance().getConfigManager().putCache("level." + dev, level);
        // Logging turns on only for "debug" in any letter case. Any other level, null included,
        // turns it off.
        RiskLog.setEnabled("debug".equalsIgnoreCase(level));
        return 0;
    }

    /**
     * One page of articles of the type, from the paging version given; an empty page when the
     * SDK is not initialized or the cloud can't be reached.
     */
    @Override
    public AVLArticleWrapper getArticles(int docType, int version) {
        if (scanManager() == null) {
            return new AVLArticleWrapper(null, version);
        }
        try {
            // The request runs on the caller's thread, with a body that names the type and the
            // version.
            JSONObject reply = CloudScanRequest.request(requestConfig(RiskManager.getInstance().getRiskConfig()),
                    "/articles", new JSONObject().put("type", docType).put("version", version), 0);
            JSONArray array = reply.optJSONArray("articles");
            List<AVLArticle> articles = new ArrayList<>();
            // A reply without an "articles" array gives an empty list. An element that is not an
            // object throws, and the whole page then comes back empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                articles.add(new AVLArticle(array.getJSONObject(i)));
            }
            // Example: asking for version 0 and getting a reply with version 7 yields a wrapper of
            // version 7. A reply without a version keeps 0.
            return new AVLArticleWrapper(articles, reply.optInt("version", version));
        } catch (RiskException | JSONException e) {
            RiskLog.e("articles " + e.getMessage());
            return new AVLArticleWrapper(null, version);
        }
    }

    /**
     * Sends a user's feedback; returns 0 when the cloud took it, -1 otherwise.
     */
    public static int uploadFeedback(String content, String contact) {
        // This method is static and cannot see the executor, so it checks RiskManager's
        // initialized state instead.
        if (!RiskManager.getInstance().isInitialized()) {
            return ERROR;
        }
        try {
            CloudScanRequest.request(requestConfig(RiskManager.getInstance().getRiskConfig()), "/feedback",
                    new JSONObject().put("content", content).put("contact", contact), 0);
            // The reply is not inspected: any request that returns without an exception counts as
            // taken.
            return 0;
        } catch (RiskException | JSONException e) {
            RiskLog.e("feedback " + e.getMessage());
            return ERROR;
        }
    }

    @Override
    public ScanItem scanFile(Context context, String filePath) {
        ScanManager manager = scanManager();
        if (manager == null) {
            return null;
        }
        // The path is the data source's single entry. Only the first loaded item is scanned, and
        // an empty load gives null.
        List<ScanItem> items = new PackageNameDataSource(context, Collections.singletonList(filePath)).load();
        return items.isEmpty() ? null : manager.scanItem(items.get(0));
    }

    @Override
    public ScanItem queryApp(String packageName) {
        ScanManager manager = scanManager();
        if (manager == null) {
            return null;
        }
        // The item carries only the name and the installed flag, which is all scanItem receives to
        // work from.
        ScanItem item = new ScanItem();
        item.appInfo.setPackageName(packageName);
        item.appInfo.installed = true;
        return manager.scanItem(item);
    }

    public AVLRiskAppDetail queryAppDetail(String packageName) {
        ScanManager manager = scanManager();
        return manager == null ? null : manager.getAppDetail(packageName);
    }

    @Override
    public void release() {
        // stopScan has to run first: once executor is null, scanManager() returns null and the
        // scan manager can no longer be reached here.
        ScanManager manager = scanManager();
        if (manager != null) {
            manager.stopScan();
        }
        synchronized (this) {
            if (executor != null) {
                // shutdown accepts no new tasks but lets tasks already queued run. Setting the
                // field to null makes later calls fail as not initialized.
                executor.shutdown();
                executor = null;
            }
        }
    }

    @Override
    public AVLArticleWrapper getLatestArticles() {
        // This asks for type 1 from version 0, the first page of that type.
        return getArticles(1, 0);
    }
}
