package com.drabevik.max.cleaner.booster.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.avl.engine.AVLEngine;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's verdicts for this process, keyed by the scanned file (an app: its APK) and that
 * file's size and modification time, so a changed file is scanned again.
 */
public class VirusResultCache {
    private static final VirusResultCache INSTANCE = new VirusResultCache();
    private final Map<String, AVLEngine.Result> results = new ConcurrentHashMap<>();

    public static VirusResultCache getInstance() {
        return INSTANCE;
    }

    private static String keyOf(HSSecurityInfo info) {
        String path = info.getPath();
        if (info.OOo() && !TextUtils.isEmpty(info.getPackageName())) {
            try {
                ApplicationInfo app = HSApplication.getContext().getPackageManager().getApplicationInfo(info.getPackageName(), 0);
                path = app.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return path + "|" + file.length() + "|" + file.lastModified();
    }

    /**
     * Whether the info's file has a verdict; if so, the info takes it.
     */
    public boolean isCached(HSSecurityInfo info) {
        String key = keyOf(info);
        AVLEngine.Result result = key == null ? null : results.get(key);
        if (result == null) {
            return false;
        }
        info.oOo(result, info.OOo());
        return true;
    }

    public void cacheResult(HSSecurityInfo info) {
        String key = keyOf(info);
        if (key != null) {
            results.put(key, new AVLEngine.Result(info.getPath(), info.getVirusName(), info.o0(), info.getDangerLevel()));
        }
    }
}
