/*
 * Stand-in for the device library's app junk manager (HSAppJunkCacheManager), outside code that can't
 * be had. A scan walks the shared storage by the app junk rules of JunkRules for the installed apps,
 * and finds the folders in Android/data and Android/obb of apps that are no longer installed; a clean
 * deletes the folders. Work runs off the main thread; answers come on the main thread.
 */
package com.ihs.device.clean.junk.cache.app.nonsys.junk;

import android.content.pm.ApplicationInfo;

import com.ihs.device.clean.junk.JunkRules;
import com.ihs.device.clean.junk.JunkStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HSAppJunkCacheManager {

    /** Clean. */
    public interface c {
        void o0();

        void u(int progress, int total, HSAppJunkCache item);

        void oo(List<HSAppJunkCache> caches, long totalSize);

        void o(int errorCode, String errorMessage);
    }

    /** Scan: N is told of each cache as it is found, with the count found so far. */
    public interface d {
        void N(int found, HSAppJunkCache cache);

        void oo(List<HSAppJunkCache> caches, long totalSize);

        void o(int errorCode, String errorMessage);
    }

    private static final HSAppJunkCacheManager INSTANCE = new HSAppJunkCacheManager();

    public static HSAppJunkCacheManager o() {
        return INSTANCE;
    }

    private static void addIfJunk(List<HSAppJunkCache> caches, String packageName, File path, String category) {
        long size = JunkStorage.sizeOf(path);
        if (size > 0) {
            caches.add(new HSAppJunkCache(packageName, path, category, size));
        }
    }

    private List<HSAppJunkCache> scan() {
        List<HSAppJunkCache> caches = new ArrayList<>();
        File root = JunkStorage.root();
        List<ApplicationInfo> apps = JunkStorage.installedApps();
        for (String[] rule : JunkRules.APP_JUNK) {
            for (ApplicationInfo app : apps) {
                if (rule[0].equals("*") || rule[0].equals(app.packageName)) {
                    addIfJunk(caches, app.packageName, new File(root, rule[1].replace("{pkg}", app.packageName)), rule[2]);
                }
            }
        }
        for (String parent : JunkRules.RESIDUAL_PARENTS) {
            File[] folders = new File(root, parent).listFiles(File::isDirectory);
            if (folders == null) {
                continue;
            }
            for (File folder : folders) {
                String packageName = folder.getName();
                // Folders of installed apps, and names that aren't package names, are not residual.
                if (packageName.contains(".") && !JunkStorage.isInstalled(packageName)) {
                    addIfJunk(caches, packageName, folder, JunkRules.RESIDUAL);
                }
            }
        }
        return caches;
    }

    /** Scans; the tag names the caller's scan. */
    public void O0o(final d listener, String tag) {
        JunkStorage.work(() -> {
            final List<HSAppJunkCache> caches = scan();
            long total = 0;
            for (int i = 0; i < caches.size(); i++) {
                final int found = i + 1;
                final HSAppJunkCache cache = caches.get(i);
                total += cache.getSize();
                JunkStorage.post(null, () -> listener.N(found, cache));
            }
            final long totalSize = total;
            JunkStorage.post(null, () -> listener.oo(caches, totalSize));
        });
    }

    /** Deletes the caches' folders and answers with the caches cleaned and the bytes freed. */
    public void o0(final List<HSAppJunkCache> caches, final c listener) {
        final List<HSAppJunkCache> toClean = new ArrayList<>(caches);
        JunkStorage.post(null, listener::o0);
        JunkStorage.work(() -> {
            long freed = 0;
            for (int i = 0; i < toClean.size(); i++) {
                final HSAppJunkCache cache = toClean.get(i);
                freed += JunkStorage.delete(cache.getPath());
                final int progress = i + 1;
                JunkStorage.post(null, () -> listener.u(progress, toClean.size(), cache));
            }
            final long cleaned = freed;
            JunkStorage.post(null, () -> listener.oo(toClean, cleaned));
        });
    }
}
