/*
 * Opens this app's store page in the device vendor's app market, falling back to the Tencent
 * downloader app and then to a caller's Runnable. getMarketPackage picks the vendor store from
 * RomUtils checks, and openMarket launches it. An empty package or a failed launch drops to
 * openQqDownloader.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ihs.app.framework.HSApplication;

import java.util.HashSet;
import java.util.List;

public class MarketHelper {
    @NonNull
    public static String getMarketPackage() {
        // ROM checks run in this order. An Oppo device with neither Oppo store installed goes on
        // to the Vivo check and then gets the empty string.
        if (RomUtils.isMiui()) {
            return "com.xiaomi.market";
        } else if (RomUtils.isEmui()) {
            return "com.huawei.appmarket";
        } else {
            if (RomUtils.isOppo()) {
                if (PackageUtils.isAppInstalled(HSApplication.o0(),"com.oppo.market")) {
                    return "com.oppo.market";
                }

                if (PackageUtils.isAppInstalled(HSApplication.o0(),"com.heytap.market")) {
                    return "com.heytap.market";
                }
            }

            if (RomUtils.isVivo()) {
                return "com.bbk.appstore";
            }

            return "";
        }
    }

    /**
     * True when a vendor store is known or the Tencent downloader is installed.
     */
    public static boolean hasMarket(@NonNull Context context) {
        return !TextUtils.isEmpty(getMarketPackage()) || isQqDownloaderInstalled(context);
    }

    public static void openQqDownloader(@NonNull Context context, @Nullable Runnable fallback) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
            // This is FLAG_ACTIVITY_NEW_TASK, which lets the launch work when the context is not
            // an Activity.
            intent.addFlags(268435456);
            intent.setPackage("com.tencent.android.qqdownloader");
            context.startActivity(intent);
        } catch (Exception e) {
            if (fallback != null) {
                fallback.run();
            }
        }

    }

    public static boolean isQqDownloaderInstalled(@NonNull Context context) {
        // Scans every installed package and returns true only on an exact package name match.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        HashSet packageNames = new HashSet();

        for (int i = 0; i < installedPackages.size(); ++i) {
            packageNames.add(installedPackages.get(i).packageName);
        }

        return packageNames.contains("com.tencent.android.qqdownloader");
    }

    public static void openMarket(@NonNull Context context, String marketPackage, @Nullable Runnable fallback) {
        // An empty or null package skips straight to the Tencent downloader, which in turn runs
        // the fallback if it fails.
        if (TextUtils.isEmpty(marketPackage)) {
            openQqDownloader(context, fallback);
        } else {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
                intent.addFlags(268435456);
                intent.setPackage(marketPackage);
                context.startActivity(intent);
            } catch (Exception e) {
                openQqDownloader(context, fallback);
            }
        }
    }
}
