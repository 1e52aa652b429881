/*
 * install starts the system installer once for each parsable APK, one activity after another, and
 * records each started APK with its package name in pendingPackages. checkInstallResults later
 * compares each package's last update time with requestTime, reports each APK as installed or
 * failed, then calls onInstallFinished with the installed count. Only checkInstallResults empties
 * the pending map.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Installs APK files through the system's package installer, one screen each. When the user is
 * back, checkInstallResults tells which of them were installed: an APK counts as installed when
 * its package was installed or updated after the request.
 */
public class ApkInstaller {
    /**
     * Appended to the app's package name to form the FileProvider authority, which has to match a
     * provider the app declares.
     */
    private static final String AUTHORITY_SUFFIX = ".apkfiles";

    public interface InstallListener {
        void onApkInstalled(HSCommonFileCache cache);

        void onInstallFinished(int count);

        void onApkInstallFailed(HSCommonFileCache cache);
    }

    private final Activity activity;
    private final InstallListener listener;
    /**
     * Insertion order keeps the result callbacks in request order.
     */
    private final Map<HSCommonFileCache, String> pendingPackages = new LinkedHashMap<>();
    private long requestTime;

    public ApkInstaller(Activity activity, InstallListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void install(List<HSCommonFileCache> apks) {
        // Taken once per install call; a package updated at or after this moment counts as
        // installed.
        requestTime = System.currentTimeMillis();
        PackageManager packageManager = activity.getPackageManager();
        for (HSCommonFileCache apk : apks) {
            PackageInfo archive = packageManager.getPackageArchiveInfo(apk.ooo(), 0);
            // An archive the PackageManager can't parse is reported as failed at once and never
            // becomes pending.
            if (archive == null) {
                listener.onApkInstallFailed(apk);
                continue;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + AUTHORITY_SUFFIX,
                                new File(apk.ooo())), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                pendingPackages.put(apk, archive.packageName);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                listener.onApkInstallFailed(apk);
            }
        }
    }

    public void checkInstallResults() {
        if (pendingPackages.isEmpty()) {
            return;
        }
        int installed = 0;
        for (Map.Entry<HSCommonFileCache, String> entry : pendingPackages.entrySet()) {
            if (installedSinceRequest(entry.getValue())) {
                installed++;
                listener.onApkInstalled(entry.getKey());
            } else {
                listener.onApkInstallFailed(entry.getKey());
            }
        }
        pendingPackages.clear();
        listener.onInstallFinished(installed);
    }

    private boolean installedSinceRequest(String packageName) {
        try {
            // Example: with a request at 1000 ms, a package updated at 1500 counts, while an older
            // install last updated at 500 does not; an absent package throws and counts as failed.
            return activity.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime >= requestTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
