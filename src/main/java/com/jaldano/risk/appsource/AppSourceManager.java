package com.jaldano.risk.appsource;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jaldano.risk.model.AppSourceInfo;
import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.util.PackageUtil;

/**
 * Finds, for each installed app, the app that started its install (a browser or a store behind
 * the package installer), from Android 11 on where the platform records it.
 */
public final class AppSourceManager {
    private static final AppSourceManager INSTANCE = new AppSourceManager();

    private AppSourceManager() {
    }

    public static AppSourceManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || RiskManager.getInstance().getConfigManager() == null) {
            return;
        }
        Context context = RiskManager.getInstance().getConfigManager().getContext();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : PackageUtil.getInstalledPackages(pm, 0)) {
            try {
                InstallSourceInfo source = pm.getInstallSourceInfo(info.packageName);
                if (!TextUtils.isEmpty(source.getInitiatingPackageName())) {
                    AppSourceRegistry.put(info.packageName, new AppSourceInfo(source.getInitiatingPackageName()));
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // uninstalled meanwhile, or not visible
            }
        }
    }
}
