/*
 * Part of the stand-in for the device library's junk scanners (com.ihs.device.clean.junk.*), outside
 * code that can't be had: the file work they share. Scans and cleans run on one worker thread and
 * answer on the main thread; sizes are the bytes of the real files under the app's storage root.
 */
package com.ihs.device.clean.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JunkStorage {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "junk-scan");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JunkStorage() {
    }

    public static Context context() {
        return HSApplication.o0();
    }

    /** The shared storage the scanners walk. */
    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    public static List<ApplicationInfo> installedApps() {
        return context().getPackageManager().getInstalledApplications(0);
    }

    public static boolean isInstalled(String packageName) {
        try {
            context().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void work(Runnable task) {
        WORKER.execute(task);
    }

    /** Runs on the given handler, or on the main thread when it is null. */
    public static void post(Handler handler, Runnable task) {
        (handler != null ? handler : MAIN).post(task);
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes a file or a whole folder and returns the bytes freed. */
    public static long delete(File file) {
        long freed = deleteContents(file);
        if (file != null && file.exists()) {
            long length = file.isFile() ? file.length() : 0;
            if (file.delete()) {
                freed += length;
            }
        }
        return freed;
    }

    /** Empties a folder, keeping the folder itself, and returns the bytes freed. */
    public static long deleteContents(File dir) {
        long freed = 0;
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
        }
        return freed;
    }
}
