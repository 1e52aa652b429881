/*
 * Fills the empty fields of a ScanItem from the package manager and from the APK file at its path,
 * using a bit mask to choose which fields. Every public entry point ends in fillByFlags, which
 * runs three stages in a fixed order. The signature stage may load a PackageInfo with signature
 * data. The basic stage reuses that PackageInfo or loads a cheaper one, and the archive stage
 * reads the file itself. Fields that already hold a value are left alone, so repeated calls only
 * fill gaps. PackageInfo loads lock on the item's itemInfo, which also caches the PackageInfo of
 * an uninstalled archive.
 */
package com.jaldano.risk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.jaldano.risk.appsource.AppSourceRegistry;
import com.jaldano.risk.config.ScanOptions;
import com.jaldano.risk.model.AppSourceInfo;
import com.jaldano.risk.model.ScanItem;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public final class PackageInfoFiller {
    /**
     * Bits combined into the mask given to fill; each bit selects one field. The source dir,
     * signature and installer bits are private but still set by fillOptional, fillDefault and
     * FLAG_ALL_BASIC.
     */
    public static final int FLAG_PACKAGE_NAME = 0x2;
    public static final int FLAG_LABEL = 0x4;
    public static final int FLAG_FILE_HASH = 0x8;
    public static final int FLAG_ARCHIVE_META = 0x10;
    public static final int FLAG_ARCHIVE_DIGEST = 0x20;
    public static final int FLAG_VERSION_NAME = 0x40;
    private static final String TAG = "ExtraUtil";
    private static final int FLAG_SOURCE_DIR = 0x1;
    private static final int FLAG_SIGNATURE = 0x80;
    private static final int FLAG_INSTALLER = 0x100;
    // 基本信息。签名相关内容需单独处理。
    private static final int FLAG_ALL_BASIC =
            FLAG_SOURCE_DIR | FLAG_PACKAGE_NAME | FLAG_LABEL | FLAG_INSTALLER;
    /**
     * Mask used by fillDefault. The version bit alone is enough to make the basic stage run, so
     * lastUpdateTime is refreshed as well.
     */
    private static final int FLAG_SIGNATURE_AND_VERSION = FLAG_SIGNATURE | FLAG_VERSION_NAME;
    /**
     * A null installer, or one whose name contains this substring, makes getInstallerName look up
     * AppSourceRegistry instead.
     */
    private static final String INSTALLER_PACKAGE_NAME = "packageinstaller";

    private PackageInfoFiller() {
    }

    /**
     * Returns the package manager's installer unless it is null or contains the package-installer
     * substring. In that case the registry name replaces it when the registry knows the package;
     * otherwise the original value, possibly null, is returned.
     */
    private static String getInstallerName(Context context, String pkgName) {
        String installerName = PackageUtil.getInstallerPackageName(context, pkgName);
        if (installerName == null || installerName.contains(INSTALLER_PACKAGE_NAME)) {
            AppSourceInfo info = AppSourceRegistry.getAppSource(pkgName);
            if (info != null) {
                installerName = info.getName();
            }
        }
        return installerName;
    }

    /**
     * flags 为 0 时优先使用缓存的 PackageInfo
     */
    private static PackageInfo loadPackageInfo(Context context, ScanItem info, int flags) {
        // Locking on the item's itemInfo stops concurrent fills of the same item from loading or
        // replacing its cached PackageInfo at the same time.
        synchronized (info.itemInfo) {
            // Only a flags-0 request may be answered from the cache, because a cached entry may
            // lack data that a non-zero request asks for.
            if (flags == 0) {
                // 无需签名信息
                PackageInfo packageInfo = info.itemInfo.getCachedInfo();
                if (packageInfo != null) {
                    return packageInfo;
                }
            }
            // Without a Context nothing can be loaded, so null is returned unless the cache
            // already answered.
            if (context == null) {
                return null;
            }
            PackageInfo packageInfo;
            // Installed items are queried by package name; all others are parsed from the file at
            // their path.
            if (info.itemInfo.installed) {
                packageInfo = PackageUtil.getPackageInfo(context, info.itemInfo.getPackageName(), flags);
            } else {
                packageInfo = PackageUtil.getArchivePackageInfo(context, info.itemInfo.path, flags);
                // Only archive results are cached, and the new result replaces the cache even when
                // it is null.
                info.itemInfo.setCachedInfo(packageInfo);
            }
            return packageInfo;
        }
    }

    /**
     * Hashes the encoded bytes of the first signer only. Returns null when the signer array is
     * null, empty or starts with null.
     */
    private static String getSignatureHash(PackageInfo packageInfo) {
        Signature[] signatures = PackageUtil.getSignatures(packageInfo);
        if (signatures != null && signatures.length > 0 && signatures[0] != null) {
            // 只取第一个签名
            return DigestUtils.toHexDigest(signatures[0].toByteArray());
        }
        return null;
    }

    /**
     * 仅填充默认信息
     */
    public static boolean fillDefault(Context context, ScanItem info, ScanOptions options) {
        if (info == null) {
            return false;
        }
        boolean modified = false;
        // Requests only the signature hash and version name; the signature part still needs
        // options to allow it, see fillSignature.
        modified = fillByFlags(info, context, options, FLAG_SIGNATURE_AND_VERSION);
        return modified;
    }

    /**
     * 按标志位填充信息
     */
    public static boolean fill(ScanItem info, Context context, int flags, ScanOptions options) {
        if (info == null) {
            return false;
        }
        boolean modified = fillByFlags(info, context, options, flags);
        return modified;
    }

    /**
     * 填充除归档元信息外的所有信息。
     *
     * @param fileHash 是否计算文件哈希
     */
    public static boolean fillOptional(ScanItem info, Context context, ScanOptions options, boolean fileHash) {
        if (info == null) {
            return false;
        }
        // Every flag except FLAG_ARCHIVE_META. With fileHash false the 0x8 bit is cleared next, so
        // no file hash is computed.
        int flags = FLAG_SOURCE_DIR | FLAG_PACKAGE_NAME | FLAG_LABEL | FLAG_FILE_HASH | FLAG_ARCHIVE_DIGEST
                | FLAG_VERSION_NAME | FLAG_SIGNATURE | FLAG_INSTALLER;
        if (!fileHash) {
            flags &= ~FLAG_FILE_HASH;
        }
        return fillByFlags(info, context, options, flags);
    }

    /**
     * Fills path, version name, package name, installed state, installer and label. It uses
     * packageInfo from the signature stage or, when that is null, a flags-0 load that may come
     * from the cache. Returns true when path, version, package name or label was set;
     * lastUpdateTime and the installer are written without affecting the result.
     */
    private static boolean fillFromPackageInfo(ScanItem info, Context context, int flags, PackageInfo packageInfo) {
        // Skips loading entirely when no basic or version bit is set, e.g. a mask holding only
        // FLAG_FILE_HASH.
        if ((flags & (FLAG_ALL_BASIC | FLAG_VERSION_NAME)) == 0) {
            return false;
        }
        if (packageInfo == null) {
            // 注意：不要求签名
            packageInfo = loadPackageInfo(context, info, 0);
        }
        if (packageInfo == null) {
            return false;
        }
        boolean result = false;
        // Overwritten on every run that gets a PackageInfo, whatever the flags.
        info.lastUpdateTime = packageInfo.lastUpdateTime;
        if ((flags & FLAG_SOURCE_DIR) != 0 && TextUtils.isEmpty(info.itemInfo.path)) {
            info.itemInfo.path = packageInfo.applicationInfo.sourceDir;
            result = true;
        }
        if ((flags & FLAG_VERSION_NAME) != 0 && TextUtils.isEmpty(info.itemInfo.versionName)) {
            info.itemInfo.versionName = packageInfo.versionName;
            result = true;
        }
        if ((flags & FLAG_PACKAGE_NAME) != 0 && TextUtils.isEmpty(info.itemInfo.getPackageName())) {
            String packageName = packageInfo.packageName;
            info.itemInfo.setPackageName(packageName);
            // An archive whose package is also installed counts as installed only when the
            // installed copy's sourceDir equals this item's path. The lookup passes false so a
            // missing package is not logged, and installed stays unchanged when nothing is found.
            if (!info.itemInfo.installed) {
                PackageInfo installedInfo = PackageUtil.getPackageInfoSafe(context.getPackageManager(), packageName, 0, false);
                if (installedInfo != null) {
                    ApplicationInfo applicationInfo = installedInfo.applicationInfo;
                    info.itemInfo.installed = applicationInfo != null
                            && info.itemInfo.path.equals(applicationInfo.sourceDir);
                }
            }
            result = true;
        }
        // Runs after the package-name step, so an archive just found to be installed also gets its
        // installer name; uninstalled items never get one.
        if ((flags & FLAG_INSTALLER) != 0 && info.itemInfo.installed && TextUtils.isEmpty(info.itemInfo.installerName)) {
            // 已安装
            String packageName = info.itemInfo.getPackageName();
            info.itemInfo.installerName = getInstallerName(context, packageName);
        }
        if ((flags & FLAG_LABEL) != 0 && TextUtils.isEmpty(info.itemInfo.getLabel())) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Label loading resolves resources through the source dirs, so both are pointed at the
            // item's path and the package name is copied in first. This writes into packageInfo's
            // own ApplicationInfo, which may be the cached instance.
            applicationInfo.publicSourceDir = applicationInfo.sourceDir = info.itemInfo.path;
            applicationInfo.packageName = packageInfo.packageName;
            info.itemInfo.setLabel(PackageUtil.getAppLabel(context, applicationInfo));
            result = true;
        }
        return result;
    }

    /**
     * Reads the file at the item's path and skips everything when the path is empty. An
     * IOException from the archive is logged, and fields set before it keep their values. Only
     * meta and digest writes count toward the return value.
     */
    private static boolean fillArchiveInfo(ScanItem info, int flags) {
        if (TextUtils.isEmpty(info.itemInfo.path)) {
            return false;
        }
        boolean changed = false;
        // The hash is computed before the archive is opened, so it is still filled when opening
        // the archive fails.
        if ((flags & FLAG_FILE_HASH) != 0 && TextUtils.isEmpty(info.fileHash)) {
            info.fileHash = FileHashes.computeFileHash(info.itemInfo.path);
        }
        try (ApkArchive archive = new ApkArchive(info.itemInfo.path)) {
            if ((flags & FLAG_ARCHIVE_META) != 0 && TextUtils.isEmpty(info.archiveMeta)) {
                info.archiveMeta = archive.getMeta();
                changed = true;
            }
            if ((flags & FLAG_ARCHIVE_DIGEST) != 0 && TextUtils.isEmpty(info.archiveDigest)) {
                info.archiveDigest = archive.getDigest();
                changed = true;
            }
        } catch (IOException e) {
            RiskLog.e(TAG + " " + e.getMessage());
        }
        return changed;
    }

    /**
     * Loads signature data only when the signature bit is set, options has flag 1 and no hash is
     * stored yet. The loaded PackageInfo, even null, is handed back through outInfo so the basic
     * stage can reuse it instead of loading again.
     */
    private static boolean fillSignature(ScanItem info, Context context, int flags, ScanOptions options, AtomicReference<PackageInfo> outInfo) {
        boolean changed = false;
        if ((flags & FLAG_SIGNATURE) != 0 && options != null && options.hasFlag(1) && TextUtils.isEmpty(info.itemInfo.signatureHash)) {
            // 需要签名
            PackageInfo packageInfo = loadPackageInfo(context, info, PackageUtil.PACKAGE_QUERY_LIMIT);
            if (packageInfo != null) {
                info.itemInfo.signatureHash = getSignatureHash(packageInfo);
                changed = true;
            }
            outInfo.set(packageInfo);
        }
        return changed;
    }

    /**
     * Order matters: the signature stage comes first so its PackageInfo, carried in ref, feeds the
     * basic stage. The archive stage comes last because the basic stage may have just filled the
     * path it reads. A zero mask does nothing.
     */
    private static boolean fillByFlags(ScanItem info, Context context, ScanOptions options, int flags) {
        if (flags == 0) {
            return false;
        }
        boolean changed = false;
        AtomicReference<PackageInfo> ref = new AtomicReference<>();
        changed |= fillSignature(info, context, flags, options, ref);
        changed |= fillFromPackageInfo(info, context, flags, ref.get());
        changed |= fillArchiveInfo(info, flags);
        return changed;
    }
}
