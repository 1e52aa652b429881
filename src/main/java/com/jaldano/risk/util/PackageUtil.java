/*
 * Wraps PackageManager calls for installed-package info, application info, archive parsing,
 * labels, icons, installer names, package lists and version data. Most calls go through one shared
 * ThrottledLock and turn NameNotFoundException into null plus a log line. Each Context overload
 * only fetches the manager and delegates to the PackageManager overload. Paths are checked by
 * extension or ZIP header before archive parsing. Signatures come from signingInfo or the older
 * signatures field depending on SDK level. The lock counts acquisitions and asks the runtime to
 * run pending finalizers when they come too fast.
 */
package com.jaldano.risk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public final class PackageUtil {
    /**
     * Query flag chosen by SDK level, used by PackageInfoFiller when it needs signature data. The
     * threshold of 28 matches the one getSignatures uses to pick signingInfo.
     */
    public static final int PACKAGE_QUERY_LIMIT = Build.VERSION.SDK_INT >= 28 ? 0x8000000 : 64;
    private static final String TAG = "PackageUtil";
    /**
     * A single lock shared by every locked PackageManager call here, so those calls run one at a
     * time across threads.
     */
    private static final ThrottledLock LOCK = new ThrottledLock();
    // PK. apk 文件的魔数
    private static final byte[] ZIP_MAGIC = {0x50, 0x4b, 0x03, 0x04};

    private PackageUtil() {
    }

    /**
     * Returns an empty array for a null PackageInfo, but null when the signing data was not
     * loaded. From SDK 28 only the current APK signers in signingInfo are used.
     */
    public static Signature[] getSignatures(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return new Signature[0];
        }
        Signature[] signatures = null;
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo != null) {
                signatures = signingInfo.getApkContentsSigners();
            }
        } else {
            signatures = packageInfo.signatures;
        }
        return signatures;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String pkgName, int flags) {
        return getApplicationInfo(context.getPackageManager(), pkgName, flags);
    }

    /**
     * NameNotFoundException is logged and becomes null. Other exceptions propagate, and the
     * finally block releases the lock in both cases.
     */
    public static ApplicationInfo getApplicationInfo(PackageManager pm, String pkgName, int flags) {
        LOCK.lock();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, flags);
            return applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            RiskLog.e("PackageUtil getApplicationInfo " + e.getMessage());
            return null;
        } finally {
            LOCK.unlock();
        }
    }

    public static long getCurrentVersionCode(Context context) {
        // Version code of the running app itself, or 0 when its own PackageInfo cannot be read.
        return getVersionCode(getPackageInfo(context, context.getPackageName(), 0));
    }

    public static long getVersionCode(PackageInfo PackageInfo) {
        if (PackageInfo == null) {
            return 0L;
        }
        // getLongVersionCode exists from SDK 28; older levels use the int versionCode, widened to
        // long.
        if (Build.VERSION.SDK_INT >= 28) {
            return PackageInfo.getLongVersionCode();
        }
        return PackageInfo.versionCode;
    }

    /**
     * Decodes the app's icon resource into a Bitmap. Returns null when the icon id is 0, the icon
     * is larger than the limits, or the app's resources cannot be found. Limits of 0 or less turn
     * the size check off.
     */
    public static Bitmap getIconBitmap(PackageManager pm, ApplicationInfo applicationInfo, int limitWidth, int limitHeight) {
        Bitmap bitmap = null;
        try {
            Resources resources = pm.getResourcesForApplication(applicationInfo);
            int icon = applicationInfo.icon;

            if (icon != 0 && resources != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // A bounds-only decode fills outWidth and outHeight without allocating pixels. For
                // example, with limits of 96x96 (9216 pixels) a 192x192 icon (36864 pixels) is
                // rejected below.
                BitmapFactory.decodeResource(resources, icon, opts);
                // 控制尺寸，避免分配巨大内存
                if (limitWidth > 0 && limitHeight > 0 && opts.outWidth * opts.outHeight > limitWidth * limitHeight) {
                    // 尺寸过大，忽略
                    return null;
                }
                // The same options are reused with bounds-only turned off, so this second call
                // does the real decode.
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(resources, icon, opts);
            } else {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            RiskLog.e("PackageUtil getDrawable " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * archive 为 true 时按 APK 文件路径解析，否则按已安装包名查询。
     */
    public static PackageInfo getPackageInfoByMode(Context context, boolean archive, String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        // In archive mode the packageName argument is passed on as the APK file path.
        if (archive) {
            return getArchivePackageInfo(pm, packageName, flags);
        } else {
            return getPackageInfo(pm, packageName, flags);
        }
    }

    public static PackageInfo getPackageInfoByMode(PackageManager pm, boolean archive, String packageName, int flags) {
        if (archive) {
            return getArchivePackageInfo(pm, packageName, flags);
        } else {
            return getPackageInfo(pm, packageName, flags);
        }
    }

    public static Bitmap getAppIcon(PackageManager pm, ApplicationInfo applicationInfo) {
        // Limits of 0 turn the size check off, so the icon is decoded at full size.
        return getIconBitmap(pm, applicationInfo, 0, 0);
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), 0);
        // An empty string, not null, when the app's own PackageInfo cannot be read.
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public static String getAppLabel(Context context, ApplicationInfo applicationInfo) {
        return getAppLabel(context.getPackageManager(), applicationInfo);
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo applicationInfo) {
        LOCK.lock();
        try {
            // Runs under the shared lock; unlike the lookups, any exception here propagates to the
            // caller.
            return applicationInfo.loadLabel(pm).toString();
        } finally {
            LOCK.unlock();
        }
    }

    public static PackageInfo getPackageInfo(Context context, String pkgName, int flags) {
        return getPackageInfo(context.getPackageManager(), pkgName, flags);
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String pkgName, int flags) {
        return getPackageInfoSafe(pm, pkgName, flags, true);
    }

    /**
     * With logIfError false, callers can probe for a package that may be absent without writing an
     * error line; PackageInfoFiller does this when checking whether an archive's package is
     * installed.
     */
    public static PackageInfo getPackageInfoSafe(PackageManager pm, String pkgName, int flags, boolean logIfError) {
        LOCK.lock();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, flags);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            if (logIfError) {
                RiskLog.e("PackageUtil getPackageInfo " + e.getMessage());
            }
            return null;
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * 获取安装器
     */
    public static String getInstallerPackageName(Context context, String pkgName) {

        return getInstallerPackageName(context.getPackageManager(), pkgName);
    }

    /**
     * Any exception, not just NameNotFoundException, is logged and yields null.
     */
    public static String getInstallerPackageName(PackageManager pm, String pkgName) {
        LOCK.lock();
        try {
            return pm.getInstallerPackageName(pkgName);
        } catch (Exception e) {
            RiskLog.e(e.getMessage());
        } finally {
            LOCK.unlock();
        }

        return null;
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        return getInstalledPackages(context.getPackageManager(), flags);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        // Starts as an empty list, so a RuntimeException from the package manager still yields an
        // empty, non-null list.
        List<PackageInfo> pkgInfoList = new ArrayList<>();
        LOCK.lock();
        try {
            pkgInfoList = pm.getInstalledPackages(flags);
        } catch (RuntimeException e) {
            RiskLog.e("PackageUtil getInstalledPkgInfoList " + e.getMessage());
        } finally {
            LOCK.unlock();
        }
        return pkgInfoList;
    }

    /**
     * 判断是否为系统应用（带 FLAG_SYSTEM 标志）。
     */
    public static boolean isSystemApp(PackageInfo pkgInfo, boolean scanSysDir) {
        // pkgInfo must be non-null; a missing applicationInfo counts as not a system app.
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (appInfo == null) {
            return false;
        }
        boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        if (scanSysDir) {
            String sourceDir = appInfo.sourceDir;
            if (isSystem && !TextUtils.isEmpty(sourceDir) && !sourceDir.startsWith("/data/app")) {
                return true;
            }
        }
        return isSystem;
    }

    /**
     * A name ending in .apk in any case, e.g. "base.APK", is accepted without touching the file.
     * Otherwise the file must be longer than 4 bytes and start with ZIP_MAGIC; a short or
     * unreadable file returns false.
     */
    private static boolean isApkFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // 检查文件后缀。
        String lowerCaseName = fileName.toLowerCase(Locale.US);
        if (lowerCaseName.endsWith(".apk")) {
            return true;
        }
        File file = new File(fileName);
        if (file.length() > 4) {
            try {
                byte[] header = IOUtils.readBytes(file, 0, 4);
                return Arrays.equals(ZIP_MAGIC, header);
            } catch (IOException e) {
                RiskLog.e("PackageUtil read header failed");
            }
        }
        return false;
    }

    public static PackageInfo getArchivePackageInfo(Context context, String path, int flags) {
        return getArchivePackageInfo(context.getPackageManager(), path, flags);
    }

    public static PackageInfo getArchivePackageInfo(PackageManager pm, String path, int flags) {
        PackageInfo packageInfo = null;
        // Paths that fail the APK check return null without calling the package manager.
        if (isApkFile(path)) {
            LOCK.lock();
            try {
                packageInfo = pm.getPackageArchiveInfo(path, flags);
            } finally {
                LOCK.unlock();
            }
        }
        return packageInfo;
    }


    /**
     * 加锁过于频繁时触发 finalization 的锁。
     */
    public static final class ThrottledLock extends ReentrantLock {
        /**
         * The first 50 acquisitions are only recorded. After that, each acquisition removes the
         * oldest timestamp and uses the span from it to now to decide what to do.
         */
        private static final int FREE_LOCK_COUNT = 50;
        private static final int SHORT_WINDOW_MS = 5000;
        private static final int LONG_WINDOW_MS = 100000;
        private static final int GC_INTERVAL_MS = 2000;
        /**
         * Timestamps of acquisitions, oldest first. Once 50 are stored, each lock adds one and
         * polls one, so the list stays at 50 after every lock.
         */
        private final LinkedList<Long> recentLocks = new LinkedList<>();
        private int lockCount;
        private long lastGcTime;

        private void runFinalizationIfDue(long currentMs) {
            // Runs finalization at most once every 2 s. lastGcTime starts at 0, so the first due
            // call runs at once.
            if ((currentMs - lastGcTime) > GC_INTERVAL_MS) {
                System.runFinalization();
                lastGcTime = currentMs;
            }
        }

        @Override
        public void lock() {
            // The base lock is taken first, so the bookkeeping below always runs while holding the
            // lock and needs no other synchronization.
            super.lock();
            long currentTime = System.currentTimeMillis();
            recentLocks.add(currentTime);
            if (lockCount < FREE_LOCK_COUNT) {
                lockCount += 1;
            } else {
                Long tooOld = recentLocks.poll();
                if (tooOld != null) {
                    // The polled timestamp lies 50 acquisitions back. For example, 50 locks within
                    // 3 s give a span under 5 s and trigger finalization. A span over 100 s resets
                    // the counting, and anything in between changes nothing.
                    long span = currentTime - tooOld;
                    if (span < SHORT_WINDOW_MS) {
                        runFinalizationIfDue(currentTime);
                    } else if (span > LONG_WINDOW_MS) {
                        recentLocks.clear();
                        lockCount = 0;
                    }
                }
            }
        }
    }
}
