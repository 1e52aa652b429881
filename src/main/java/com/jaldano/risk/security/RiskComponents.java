/*
 * Builds the SDK's configuration manager and scan manager for a context and queues an
 * installed-app data source on the scan manager; the getters return null until initComponents has
 * run, and its result is always 0.
 */
package com.jaldano.risk.security;

import android.content.Context;

import com.jaldano.risk.datasource.InstalledAppDataSource;
import com.jaldano.risk.scan2.ScanManager;

public class RiskComponents {
    private SdkConfigManager configManager;
    private ScanManager sdkInstance;

    public int initComponents(Context context) {

        configManager = new SdkConfigManager(context);

        InstalledAppDataSource appDataSource = new InstalledAppDataSource(context, true, 4);

        sdkInstance = new ScanManager(configManager);
        sdkInstance.enqueueDownload(appDataSource);

        return 0;
    }

    public ScanManager getSdkInstance() {
        return sdkInstance;
    }

    public SdkConfigManager getConfigManager() {
        return configManager;
    }
}
