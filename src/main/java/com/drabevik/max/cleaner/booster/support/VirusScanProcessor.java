/*
 * Checks one HSSecurityInfo with AVLEngine on the AsyncProcessor background path, scanning either
 * a file path or a package name. When a virus name results, it adds the engine's description of
 * that virus. In engine ability mode 2 every call scans. Otherwise VirusResultCache is consulted:
 * a miss scans and caches the result, while a hit only refreshes the description.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.avl.engine.AVLEngine;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.async.AsyncProcessor;

import java.io.File;

public class VirusScanProcessor extends AsyncProcessor<HSSecurityInfo, Void, HSSecurityInfo> {
    public VirusScanProcessor(@NonNull AsyncProcessor.h<Void, HSSecurityInfo> callback) {
        super(callback);
    }

    @Override
    public HSSecurityInfo doInBackground(HSSecurityInfo... params) {
        // Only params[0] is used; with no argument the task yields null.
        if (null == params || 0 == params.length) {
            return null;
        }

        //是否是文件
        HSSecurityInfo info = params[0];

        if (!TextUtils.isEmpty(info.getPath())) {
            info.OO0(new File(info.getPath()));
            info.O0O(2);
            if (!info.OOO()) {
                return info;
            }
        }

        // A processor that is no longer running returns the info without scanning.
        if (!isRunning()) {
            return info;
        }

        // Stays 1 when the linked engine lacks getAbilityMode, which routes the scan through the
        // cache.
        int abilityMode = 1;
        try {
            abilityMode = AVLEngine.getAbilityMode();
        } catch (NoSuchMethodError ignored) {
            // continue
        }
        if (abilityMode == 2) {
            scanInfo(info);
        } else {
            if (!VirusResultCache.getInstance().isCached(info)) {
                scanInfo(info);
                VirusResultCache.getInstance().cacheResult(info);
            } else {
                if (!TextUtils.isEmpty(info.getVirusName())) {
                    info.b(AVLEngine.getDescriptionByVirusName(HSApplication.o0(), info.getVirusName()));
                }
            }
        }

        return info;
    }

    /**
     * The path branch is tried before the package branch, passing false to oOo for a path scan and
     * true for a package scan; a null input gives null.
     */
    public final HSSecurityInfo scanInfo(HSSecurityInfo virusScanResult) {
        if (null == virusScanResult) {
            return null;
        }

        if (virusScanResult.OoO() && !TextUtils.isEmpty(virusScanResult.getPath())) {
            virusScanResult.oOo(AVLEngine.Scan(virusScanResult.getPath()), false);
        } else if (virusScanResult.OOo() && !TextUtils.isEmpty(virusScanResult.getPackageName())) {
            virusScanResult.oOo(AVLEngine.Scan(HSApplication.o0(), virusScanResult.getPackageName()), true);
        }

        if (!TextUtils.isEmpty(virusScanResult.getVirusName())) {
            //将病毒名转成病毒描述信息
            virusScanResult.b(AVLEngine.getDescriptionByVirusName(HSApplication.o0(), virusScanResult.getVirusName()));
        }
        return virusScanResult;
    }

}
