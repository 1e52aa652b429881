/*
 * Offers three static antivirus helpers: an MD5 hex digest of a file, setup of the AVL engine that
 * maps its init result to 1000 or 1001, and a background scan of an installed package.
 * scanInstalledApp calls initAntivirusEngine itself, so a scan starts only after the engine
 * reports success. It then hands a package-type HSSecurityInfo to VirusScanProcessor and opens the
 * alert activity from the result callback.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

import com.avl.engine.AVLEngine;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.appsecurityinspection.AppVirusFondAlertActivity;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.async.AsyncProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class AntivirusHelper {
    /**
     * Returns null for anything that is not a regular file, or when hashing fails. Otherwise it
     * streams the file in 1024-byte chunks, so the whole file is never held in memory.
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        // Signum 1 keeps the value non-negative, and %032x pads leading zeros. A digest whose
        // first byte is 0x0f therefore still yields 32 lowercase hex digits rather than 31.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    public static int initAntivirusEngine() {
        int result = -1;
        try {
            result = AVLEngine.init(HSApplication.o0());
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        if (result == 0) {
            AVLEngine.setLanguage(HSApplication.o0(), "en");
            AVLEngine.setNetworkEnabled(true);
            // 1000 means init returned 0 and the engine was configured. scanInstalledApp goes on
            // only with this code.
            return 1000;
        } else {
            return 1001;
        }
    }

    /**
     * Scans a newly installed app in the background; a threat opens the virus alert, unless the app
     * is ignored.
     */
    public static void scanInstalledApp(final String packageName) {
        final Context context = HSApplication.getContext();
        if (VirusIgnoreHelper.isIgnored(packageName) || SecurityProvider.isAppIgnored(context, packageName)
                || initAntivirusEngine() != 1000) {
            return;
        }
        new VirusScanProcessor(new AsyncProcessor.h<Void, HSSecurityInfo>() {
            @Override
            public void o0() {
            }

            @Override
            public void o(Void progress) {
            }

            @Override
            public void oo(HSSecurityInfo info) {
                // Only a non-null result with danger level above zero opens the alert.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a Context that is
                // not known to be an activity.
                if (info != null && info.getDangerLevel() > 0) {
                    context.startActivity(new Intent(context, AppVirusFondAlertActivity.class)
                            .putExtra("EXTRA_KEY_VIRUS_INFO", info).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void ooo(int code, Exception e) {
                e.printStackTrace();
            }
        }).execute(new HSSecurityInfo(packageName, null, HSSecurityInfo.TYPE_APP));
    }
}
