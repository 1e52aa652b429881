/*
 * Keeps the SDK configuration file sdk.conf in the app's files directory, seeding it from assets,
 * and caches the parsed ConfigData. updateConfig asks the update URL for module metadata and, when
 * the server version is newer, applyUpdate downloads into sdk.conf.update, moves the live file to
 * sdk.conf.bak, promotes the download and reparses, rolling back to the backup if parsing fails.
 * It also resolves private SDK subdirectories and holds a key-value cache.
 */
package com.jaldano.risk.security;

import android.content.Context;
import android.text.TextUtils;

import com.jaldano.risk.config.ConfigData;
import com.jaldano.risk.config.ConfigReader;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.exception.RiskException;
import com.jaldano.risk.util.FileUtil;
import com.jaldano.risk.util.IOUtils;
import com.jaldano.risk.util.RiskLog;
import com.jaldano.risk.util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigManager {

    public static final String CONF_FILE_NAME = "sdk.conf";
    public static final String SDK_DIR_NAME = "sdk";
    private static final String LIBS_DIR_NAME = "sdk_libs";
    private static final String LOG_DIR_NAME = "sdk_log";
    private static final String CONF_DIR_NAME = "sdk_conf";
    private static final String TEMP_DIR_NAME = "sdk_temp";

    private static final String DOWNLOAD_URL_ERROR = "get download url error";

    private final Context context;
    /**
     * The cache is a plain HashMap, so every access goes through this lock: many readers at once,
     * or one writer alone.
     */
    private final ReentrantReadWriteLock cacheLock;
    private final Map<String, Object> cache;
    private final String confPath;
    private final String confBackupPath;
    private final String confUpdatePath;
    private ConfigData currentConfig;

    public SdkConfigManager(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        this.context = context;
        this.cache = new HashMap<String, Object>();
        this.cacheLock = new ReentrantReadWriteLock();
        // Three sibling paths in the files directory: the live file, its backup, and the
        // downloaded candidate.
        confPath = context.getFilesDir() + File.separator + CONF_FILE_NAME;
        confBackupPath = context.getFilesDir() + File.separator + CONF_FILE_NAME + ".bak";
        confUpdatePath = context.getFilesDir() + File.separator + CONF_FILE_NAME + ".update";
        // currentConfig is still null here, so this reads, or first seeds, the file on disk.
        currentConfig = this.loadConfig();
    }

    /**
     * Order matters: an old backup is deleted first so the live file can be renamed to its name,
     * then the download takes the live name. Any step that fails returns false, and the finally
     * block logs every unsuccessful run.
     */
    private synchronized boolean applyUpdate(RiskConfig riskConfig, String url) {
        if (riskConfig == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (com.jaldano.risk.network.HttpUtils.download(riskConfig, url, confUpdatePath) == null) {
            return false;
        }
        boolean updated = false;
        try {
            final String tempPath = confUpdatePath;
            if (!new File(tempPath).exists()) {
                return false;
            }
            final File backup = new File(confBackupPath);
            if (backup.exists() && (!backup.delete())) {
                return false;
            }
            if (!FileUtil.renameFile(confPath, confBackupPath)) {
                return false;
            }

            if (!FileUtil.renameFile(tempPath, confPath)) {
                return false;
            }
            // 切换到新配置并重新加载
            currentConfig = null;
            // reloadConfig always rereads the file, unlike loadConfig, which would return a cached
            // object.
            currentConfig = reloadConfig();

            // 更新配置失败，回滚
            if (currentConfig == null) {
                // Parsing the new file failed, so the backup is renamed back over the live file
                // and reloaded.
                rollbackConfig();
                RiskLog.v("rollback over");
                return false;
            }

            updated = true;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (!updated) {
                RiskLog.e("AVL RiskSDK update error " + updated);
            }
        }
    }

    /**
     * Returns the cached config when present; otherwise a missing or empty file is first copied
     * from assets, and null results when that copy or the read fails. Unlike reloadConfig it is
     * not synchronized.
     */
    public ConfigData loadConfig() {
        if (this.currentConfig != null) {
            return currentConfig;
        }

        File file = new File(confPath);
        if (!file.exists() || file.length() == 0) {
            if (!FileUtil.extractFileFromAssets(context, CONF_FILE_NAME, file)) {
                RiskLog.e("配置文件加载失败");
                return null;
            }
        }

        String config = new ConfigReader().read(confPath);
        RiskLog.v("mconfPath " + confPath);
        if (config != null) {
            return new ConfigData(config);
        }
        return null;
    }

    public synchronized ConfigData reloadConfig() {
        String config = new ConfigReader().read(confPath);
        RiskLog.v("mconfPath " + confPath);
        if (config != null) {
            return new ConfigData(config);
        }
        return null;
    }

    /**
     * Expects a body like {"module_info":[{"url":...,"version":...}]} and uses only the first
     * entry; a non-200 status, an empty body, a missing field or a parse error returns false. Only
     * a positive compareVersions result, meaning the server version is ahead of the config's,
     * leads to applyUpdate.
     */
    public synchronized boolean updateConfig() {
        RiskManager riskManager = RiskManager.getInstance();
        RiskConfig riskConfig = riskManager.getRiskConfig();
        String strUrl = riskConfig.getUpdateUrl();

        // url为空, 不需要继续下面步骤
        if (strUrl == null) {
            RiskLog.e("AVL RiskSDK updateUrl is null");
            return false;
        }

        HttpURLConnection conn = null;

        boolean isUpdate = false;
        String url = "";
        // An empty update URL fails in the URL constructor with an IOException and so also returns
        // false.
        try {
            conn = com.jaldano.risk.network.HttpUtils.openConnection(new URL(strUrl), riskConfig.getTimeout(), riskConfig.getTimeout(),
                    riskConfig.getConnectionConfig(), "");
            conn.setRequestProperty("UPDATEAUTHORIZATION", riskConfig.getUpdateAuthorization());
            int responseCode = conn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream inputStream = conn.getInputStream();
            String encoding = conn.getHeaderField("Content-Encoding");
            // The body is unzipped only when Content-Encoding says gzip, ignoring case.
            String content = IOUtils.readString("gzip".equalsIgnoreCase(encoding)
                    ? new GZIPInputStream(inputStream) : inputStream);
            inputStream.close();
            if (TextUtils.isEmpty(content)) {
                throw new RiskException("response body is empty");
            }
            JSONObject js = new JSONObject(content);
            if (!js.has("module_info")) {
                throw new RiskException(DOWNLOAD_URL_ERROR);
            }
            JSONArray ja = js.getJSONArray("module_info");
            if (ja.length() == 0) {
                throw new RiskException(DOWNLOAD_URL_ERROR);
            }
            JSONObject item = ja.getJSONObject(0);
            if (!item.has("url")) {
                throw new RiskException(DOWNLOAD_URL_ERROR);
            }
            url = item.getString("url");
            // config conf_version
            RiskLog.d("conf version " + riskConfig.getConfVersion());
            String versionFromServer = item.getString("version");
            // server conf_version
            int compareVer = VersionUtils.compareVersions(versionFromServer, riskConfig.getConfVersion());
            if (compareVer <= 0) {
                RiskLog.d("AVL RiskSDK conf no need update");
            } else {
                isUpdate = true;
            }

        } catch (IOException e) {
            RiskLog.e(e.getMessage());
            return false;
        } catch (JSONException e) {
            RiskLog.e(e.getMessage());
            return false;
        } catch (RiskException e) {
            RiskLog.e(e.getMessage());
            return false;
        } finally {
            // Runs on every path, including the early return on a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (!isUpdate) {
            return false;
        }

        // applyUpdate is synchronized too; the monitor is reentrant, so calling it while holding
        // the lock does not block.
        return this.applyUpdate(riskConfig, url);
    }

    /**
     * currentConfig is cleared so that loadConfig reads the restored file from disk instead of
     * returning the cached object.
     */
    public synchronized void rollbackConfig() {
        FileUtil.renameFile(confBackupPath, confPath);
        currentConfig = null;
        currentConfig = loadConfig();
    }

    public String getChannel() {
        String channel = (String) currentConfig.get("risk.cloudScan.channel");
        return channel;
    }

    public String getBaseDirName() {
        return SDK_DIR_NAME;
    }

    public String getBaseDir() {
        // Mode 0 is private mode; Android places the directory in the app's data directory under
        // an "app_" prefix.
        File file = context.getDir(this.getBaseDirName(), 0);
        return file.getAbsolutePath();
    }

    /**
     * Creates the folder and any parents if absent; the result of mkdirs is not checked, so the
     * path is returned either way.
     */
    public String getSubDir(String folderName) {
        File file2 = new File(getBaseDir(), folderName);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return file2.getAbsolutePath();
    }

    public String getLibsDir() {
        return getSubDir(LIBS_DIR_NAME);
    }

    public String getLogDir() {
        return getSubDir(LOG_DIR_NAME);
    }

    public String getConfDir() {
        return getSubDir(CONF_DIR_NAME);
    }

    public String getTempDir() {
        return getSubDir(TEMP_DIR_NAME);
    }

    /**
     * 写入内存缓存
     */
    public void putCache(String key, Object value) {
        Lock writeLock = cacheLock.writeLock();
        writeLock.lock();
        try {
            this.cache.put(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object getCache(String key) {
        Lock readLock = cacheLock.readLock();
        readLock.lock();
        try {
            return this.cache.get(key);
        } finally {
            readLock.unlock();
        }
    }

    public Context getContext() {
        return context;
    }

    public SdkConfigManager getSelf() {
        return this;
    }

}
