/*
 * Process-wide entry point for the risk SDK: scanning, lookups and articles are forwarded to one
 * RiskCore, while init gates startup. init builds RiskComponents, checks an app id against the
 * package and a channel through a native check, compares the caller's app key with the config,
 * then starts the core, launches a config update thread, refreshes the OAID and loads app sources.
 * The last error, network policy, update flag and a counter live on the single instance reached
 * through getInstance.
 */
package com.jaldano.risk.security;

import android.content.Context;

import com.jaldano.risk.AVLArticleWrapper;
import com.jaldano.risk.AVLRiskAppDetail;
import com.jaldano.risk.AVLRiskError;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.config.UpdateConfRunnable;
import com.jaldano.risk.core.RiskApi;
import com.jaldano.risk.core.RiskCore;
import com.jaldano.risk.datasource.DataSource;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan2.ScanCallback;
import com.jaldano.risk.scan2.ScanManager;
import com.jaldano.risk.util.NetworkUtils;
import com.jaldano.risk.util.RiskLog;
import com.jaldano.risk.util.RiskNativeUtil;
import com.jaldano.risk.util.SpUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Risk API
 */
public final class RiskManager implements RiskApi {

    private static final int SUCCESS = 0;
    private static final int ERROR = -1;
    private final RiskCore riskCore = new RiskCore();
    private RiskComponents components = null;
    /**
     * Set only after both key checks pass in init and cleared by release, so a later init repeats
     * the whole setup.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context = null;
    private AtomicBoolean updating = new AtomicBoolean(false);
    private AtomicInteger counter = new AtomicInteger(0);
    private String appKey;
    private String validKey;
    private AVLRiskError lastError;
    private boolean mobileAllowed;
    private boolean debugMode;

    private RiskConfig riskConfig;

    private RiskManager() {
    }

    /**
     * 获取{@link RiskManager}
     */
    public static final RiskManager getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public int startScan() {
        return riskCore.startScan();
    }

    @Override
    public int scan(DataSource dataSource, ScanCallback callback) {
        return riskCore.scan(dataSource, callback);
    }

    @Override
    public int setLevel(String dev, String level) {

        return riskCore.setLevel(dev, level);
    }

    @Override
    public AVLArticleWrapper getArticles(int docType, int version) {
        return riskCore.getArticles(docType, version);
    }

    @Override
    public ScanItem scanFile(Context context, String filePath) {
        return riskCore.scanFile(context, filePath);
    }

    @Override
    public ScanItem queryApp(String packageName) {
        return riskCore.queryApp(packageName);
    }

    public AVLRiskAppDetail queryAppDetail(String packageName) {
        return riskCore.queryAppDetail(packageName);
    }

    @Override
    public void release() {
        riskCore.release();
        initialized.set(false);
    }

    @Override
    public AVLArticleWrapper getLatestArticles() {
        return riskCore.getLatestArticles();
    }


    /**
     * Compares the key given to init with the config's app key ignoring case, so "AbC" matches
     * "abc"; a missing config also fails.
     */
    private int checkAppKeyMatch() {
        RiskConfig riskConfig = getRiskConfig();
        if (riskConfig == null) {
            return ERROR;
        }
        if (!appKey.equalsIgnoreCase(riskConfig.getAppKey())) {
            return ERROR;
        }
        return SUCCESS;
    }

    /**
     * Passes the config's app id, this package name and the channel from sdk.conf to navlb, where
     * any nonzero result counts as a match and stores the id as validKey; fails when no config
     * manager exists yet.
     */
    private int verifyAppKey(Context context) {
        String appkey = getRiskConfig().getAppId();
        String pkgName = context.getPackageName();
        SdkConfigManager configManager = getConfigManager();
        if (configManager == null) {
            return ERROR;
        }
        String channel = configManager.getChannel();
        if (appkey != null && RiskNativeUtil.navlb(appkey, pkgName, channel) != 0) {
            validKey = appkey;
            return SUCCESS;
        }
        return ERROR;
    }

    /**
     * Tries the configured app id first; if that fails it walks getAppIds in order, pairing each
     * with the default channel, and keeps the first one navlb accepts. Only when all fail is the
     * error logged and returned.
     */
    private int verifyAppId(Context context) {
        int findCode = verifyAppKey(context);
        if (findCode == SUCCESS) {
            return SUCCESS;
        } else {
            RiskConfig riskConfig = getRiskConfig();
            String pkgName = context.getPackageName();
            String appid = riskConfig.getDefaultChannel();
            String[] found_keys = riskConfig.getAppIds();
            if (found_keys != null) {
                for (String k : found_keys) {
                    if (RiskNativeUtil.navlb(k, pkgName, appid) != 0) {
                        validKey = k;
                        return SUCCESS;
                    }
                }
            }
        }
        if (findCode == ERROR) {
            RiskLog.e("Appid not correct");
        }
        return findCode;
    }

    public void setUpdating(boolean updating) {
        synchronized (this.updating) {
            this.updating.set(updating);
        }
    }


    /**
     * Fresh means scanned less than the config's cache expiry ago, measured in
     * System.currentTimeMillis units; with an expiry of 3600000, an item scanned 10 minutes
     * earlier is fresh and one scanned 2 hours earlier is not.
     */
    public boolean isResultFresh(ScanItem newItem) {
        if (newItem == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now - newItem.scanTime < riskConfig.getCacheExpiry();
    }

    public void setMobileAllowed(boolean value) {
        this.mobileAllowed = value;
    }

    public void setDebugMode(boolean flag) {
        this.debugMode = flag;
    }

    public int init(Context context, String appKey) {
        // The context is stored even when already initialized, so readOaid and the network checks
        // use the latest one passed in.
        this.context = context;
        if (initialized.get()) {
            return SUCCESS;
        }
        this.appKey = appKey;
        components = new RiskComponents();
        // Each failing step records its own AVLRiskError for getLastError and returns before the
        // core starts.
        if (components.initComponents(context) != 0) {
            setLastError(AVLRiskError.PARAM_NULL, null);
            return ERROR;
        }

        int ret = verifyAppId(context);
        if (ret != SUCCESS) {
            setLastError(AVLRiskError.INIT_APPID_ERROR, null);
            return ret;
        }
        ret = checkAppKeyMatch();
        if (ret != SUCCESS) {
            setLastError(AVLRiskError.INIT_APPKEY_ERROR, null);
            return ret;
        }
        // The core starts before the flag is set, and the config update runs on a new thread so
        // init does not wait on the network.
        riskCore.start();
        initialized.set(true);
        // 初始化完成后更新配置文件
        Thread t = new Thread(new UpdateConfRunnable());
        t.start();
        // 初始化完成后刷新oaid
        refreshOaid();
        com.jaldano.risk.appsource.AppSourceManager.getInstance().load();
        return SUCCESS;
    }

    /**
     * The counter is atomic, and its add, read and reset methods also synchronize on the manager,
     * so they never interleave.
     */
    public synchronized void addCounter(int toAdd) {
        counter.addAndGet(toAdd);
    }

    public void setLastError(AVLRiskError error, String msg) {
        if (msg != null) {
            RiskLog.e(msg);
        }
        this.lastError = error;
    }

    public void clearUpdating() {
        synchronized (this.updating) {
            this.updating.set(false);
        }
        release();
    }

    public boolean isUpdating() {
        synchronized (this.updating) {
            return updating.get();
        }
    }

    public synchronized int getCounter() {
        return counter.get();
    }

    public synchronized void resetCounter() {
        counter.set(0);
    }

    public AVLRiskError getLastError() {
        return lastError;
    }

    public void clearLastError() {
        lastError = null;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public ScanManager getSdkConfig() {
        return (components != null) ? components.getSdkInstance() : null;
    }

    public SdkConfigManager getConfigManager() {
        return (components != null) ? components.getConfigManager() : null;
    }

    /**
     * Built lazily from the loaded config once components exist; before init it stays null, and
     * afterwards the same object is returned on every call.
     */
    public RiskConfig getRiskConfig() {
        if (riskConfig == null) {
            SdkConfigManager configManager = getConfigManager();
            if (configManager != null) {
                riskConfig = new RiskConfig(configManager.loadConfig());
            }
        }
        return riskConfig;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Wi-Fi always counts as available; a mobile connection counts only after
     * setMobileAllowed(true).
     */
    public boolean isNetworkAvailable() {
        boolean isNetworkAvailable = NetworkUtils.isWifiConnected(context);
        if (isNetworkAvailable) {
            return true;
        }

        boolean isNetWork2g3g = NetworkUtils.isMobileConnected(context);
        return isNetWork2g3g && mobileAllowed;
    }

    public boolean checkNetworkOrFail() {
        if (!isNetworkAvailable()) {
            // The empty message is not null, so an empty line is logged along with the error.
            RiskManager.getInstance().setLastError(AVLRiskError.NETWORK_CONNECT_ERROR, "");
            return false;
        }
        return true;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getValidKey() {
        return validKey;
    }

    /**
     * Returns null before init has stored a context, or when no OAID was saved in the avl_risk_ids
     * preferences.
     */
    public String readOaid(){
        return !(this.context == null) ? SpUtils.getInstance(this.context, "avl_risk_ids").getString("avl_risk_oaid", null) : null;
    }

    public void refreshOaid(){
        SpUtils spUtils = SpUtils.getInstance(this.context, "avl_risk_ids");
        // Skipping needs both the OAID and its write time to exist; a value written 3 hours ago
        // means no fetch, one written 25 hours ago triggers a new fetch, and a stored time of 0
        // always refetches.
        if (spUtils.contains("avl_risk_oaid") && spUtils.contains("avl_risk_oaid_write_time")) {
            long lastWriteTime = spUtils.getLong("avl_risk_oaid_write_time", 0);
            // 一天内已写入过则不再刷新
            if (lastWriteTime != 0 && System.currentTimeMillis() - lastWriteTime < 86400000L ){
                return;
            }
        }
        try {
            new com.jaldano.risk.identifier.OaidHelper(new com.jaldano.risk.callback.OaidCallback()).fetch(this.context);
        } catch (Exception e) {
            // Appending "" turns a null message into the text "null" for the log.
            RiskLog.e(e.getMessage() + "");
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RiskFlag {
    }


    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and thread-safely on the first call to get.
     */
    public static class InstanceHolder {
        private static final RiskManager instance = new RiskManager();

        private InstanceHolder() {
        }

        public static RiskManager get() {
            return instance;
        }
    }

}
