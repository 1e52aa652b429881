/*
 * Resolves one root cache folder named dpsdk, under the external cache dir when usable or the
 * internal one otherwise, caches its path statically and builds fixed subfolder paths under it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class CacheDirectories {

    public static String cacheRoot;

    public static String getRootCacheDir(Context context) {
        // Once set, the stored path is returned for every later call, whatever context is passed.
        if (!TextUtils.isEmpty(cacheRoot)) {
            return cacheRoot;
        }
        
        if (context == null) {
            return null;
        }

        String state = Environment.getExternalStorageState();
        // External storage counts as usable when mounted or not removable; getExternalCacheDir can
        // still return null, which falls back to the internal cache dir.
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(state)
                || !Environment.isExternalStorageRemovable();

        File cacheDir = null;
        if (externalStorageAvailable) {
            cacheDir = context.getExternalCacheDir();
        }

        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        File rootDir = new File(cacheDir, "dpsdk");
        cacheRoot = rootDir.getAbsolutePath();

        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        
        return cacheRoot;
    }

    /**
     * Only the root folder is created, never these subfolders. With no cached root and a null
     * context the parent is null, and File then yields a relative path such as net.
     */
    public static File getNetCacheDir(Context context) {
        return new File(getRootCacheDir(context), "net");
    }

    public static File getImgCacheDir(Context context) {
        return new File(getRootCacheDir(context), "img");
    }

    public static File getWebNewsCacheDir(Context context) {
        return new File(getRootCacheDir(context), "web-news");
    }

    public static File getVodCacheDir(Context context) {
        return new File(getRootCacheDir(context), "vod");
    }

}
