/*
 * Stand-in for the device library's security scanner (com.ihs.device.clean.security.HSSecurityManager),
 * outside code that can't be had. oo0(listener) starts (or joins) one scan of every installed non-system
 * app's APK and every file under external storage, done by the antivirus engine (AVLEngine); the
 * listener hears, on the main thread, the total (M), each scanned record (H), then the threats found
 * (oo) or a failure (o). O0o(listener) removes a listener; the scan stops when none is left.
 */
package com.ihs.device.clean.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.avl.engine.AVLEngine;
import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HSSecurityManager {
    /** Hears a scan. */
    public interface b {
        /** The number of records the scan will report. */
        void M(int total);

        /** One more record scanned; progress counts from 1. */
        void H(int progress, HSSecurityInfo info);

        /** The scan ended; these records hold threats. */
        void oo(List<HSSecurityInfo> threats);

        /** The scan failed. */
        void o(int code, String error);
    }

    private static final HSSecurityManager INSTANCE = new HSSecurityManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<b> listeners = new CopyOnWriteArrayList<>();
    private volatile Thread scan;

    private HSSecurityManager() {
    }

    public static HSSecurityManager o() {
        return INSTANCE;
    }

    /** Adds the listener and starts a scan unless one is running. */
    public synchronized void oo0(b listener) {
        listeners.add(listener);
        if (scan == null) {
            scan = new Thread(this::runScan, "hs-security-scan");
            scan.start();
        }
    }

    /** Removes the listener; with none left the running scan stops. */
    public synchronized void O0o(b listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && scan != null) {
            scan.interrupt();
            scan = null;
        }
    }

    private void runScan() {
        Thread self = Thread.currentThread();
        try {
            Context context = HSApplication.getContext();
            List<HSSecurityInfo> targets = new ArrayList<>();
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && app.sourceDir != null) {
                    targets.add(new HSSecurityInfo(app.packageName, app.sourceDir, HSSecurityInfo.TYPE_APP));
                }
            }
            collectFiles(Environment.getExternalStorageDirectory(), targets);
            int total = targets.size();
            post(self, listener -> listener.M(total));
            List<HSSecurityInfo> threats = new ArrayList<>();
            for (int i = 0; i < total && !self.isInterrupted(); i++) {
                HSSecurityInfo info = targets.get(i);
                if (info.OOo()) {
                    info.oOo(AVLEngine.Scan(context, info.getPackageName()), true);
                } else {
                    info.OO0(new File(info.getPath()));
                    info.oOo(AVLEngine.Scan(info.getPath()), false);
                }
                if (info.getDangerLevel() > 0) {
                    info.b(AVLEngine.getDescriptionByVirusName(context, info.getVirusName()));
                    threats.add(info);
                }
                int progress = i + 1;
                post(self, listener -> listener.H(progress, info));
            }
            post(self, listener -> listener.oo(threats));
        } catch (RuntimeException e) {
            post(self, listener -> listener.o(1, String.valueOf(e.getMessage())));
        } finally {
            synchronized (this) {
                if (scan == self) {
                    scan = null;
                }
            }
        }
    }

    private static void collectFiles(File dir, List<HSSecurityInfo> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else {
                out.add(new HSSecurityInfo(null, child.getPath(), HSSecurityInfo.TYPE_FILE));
            }
        }
    }

    private interface Report {
        void to(b listener);
    }

    /** Reports on the main thread, unless this scan was stopped meanwhile. */
    private void post(Thread self, Report report) {
        handler.post(() -> {
            if (!self.isInterrupted()) {
                for (b listener : listeners) {
                    report.to(listener);
                }
            }
        });
    }
}
