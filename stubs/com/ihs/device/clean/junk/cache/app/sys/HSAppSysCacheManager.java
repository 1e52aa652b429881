/*
 * Stand-in for the device library's system cache manager (HSAppSysCacheManager), outside code that
 * can't be had. It asks the package manager for the installed apps, measures each one's cache folders
 * (the cache under its data folder and Android/data/<pkg>/cache on the shared storage) and empties
 * them on clean. Work runs off the main thread; answers come on the given handler or the main thread.
 */
package com.ihs.device.clean.junk.cache.app.sys;

import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.ihs.device.clean.junk.JunkStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HSAppSysCacheManager {

    /** Scan or clean with progress. */
    public interface e {
        void o0();

        void l(int progress, int total, HSAppSysCache item);

        void oo(List<HSAppSysCache> caches, long totalSize);

        void o(int errorCode, String errorMessage);
    }

    /** Scan without progress. */
    public interface f {
        void oo(List<HSAppSysCache> caches, long totalSize);

        void o(int errorCode, String errorMessage);
    }

    /** Clean of the external caches of every installed app. */
    public interface d {
        void o0();

        void ooO(long cleanedSize);

        void o(int errorCode, String errorMessage);
    }

    private static final HSAppSysCacheManager INSTANCE = new HSAppSysCacheManager();
    private final Set<e> removedListeners = new CopyOnWriteArraySet<>();

    public static HSAppSysCacheManager o() {
        return INSTANCE;
    }

    public static File externalCacheFolder(String packageName) {
        return new File(JunkStorage.root(), "Android/data/" + packageName + "/cache");
    }

    private static List<File> cacheFolders(ApplicationInfo info) {
        List<File> folders = new ArrayList<>();
        if (info.dataDir != null) {
            folders.add(new File(info.dataDir, "cache"));
        }
        folders.add(externalCacheFolder(info.packageName));
        return folders;
    }

    /** Scans on the worker thread; apps without cache are left out. */
    private List<HSAppSysCache> scan() {
        List<HSAppSysCache> caches = new ArrayList<>();
        for (ApplicationInfo info : JunkStorage.installedApps()) {
            List<File> folders = cacheFolders(info);
            long size = 0;
            for (File folder : folders) {
                size += JunkStorage.sizeOf(folder);
            }
            if (size > 0) {
                caches.add(new HSAppSysCache(info.packageName, folders, size));
            }
        }
        return caches;
    }

    private static long total(List<HSAppSysCache> caches) {
        long total = 0;
        for (HSAppSysCache cache : caches) {
            total += cache.getSize();
        }
        return total;
    }

    /** Scan with progress; the listener hears nothing more once it is passed to O. */
    public void Ooo(final e listener, final Handler handler) {
        removedListeners.remove(listener);
        JunkStorage.post(handler, listener::o0);
        JunkStorage.work(() -> {
            final List<HSAppSysCache> caches = scan();
            for (int i = 0; i < caches.size(); i++) {
                final int progress = i + 1;
                final HSAppSysCache cache = caches.get(i);
                JunkStorage.post(handler, () -> {
                    if (!removedListeners.contains(listener)) {
                        listener.l(progress, caches.size(), cache);
                    }
                });
            }
            JunkStorage.post(handler, () -> {
                if (!removedListeners.contains(listener)) {
                    listener.oo(caches, total(caches));
                }
            });
        });
    }

    public void O(e listener) {
        removedListeners.add(listener);
    }

    /** Scan without progress. */
    public void OoO(final f listener) {
        JunkStorage.work(() -> {
            final List<HSAppSysCache> caches = scan();
            JunkStorage.post(null, () -> listener.oo(caches, total(caches)));
        });
    }

    public void o0(List<HSAppSysCache> caches, e listener) {
        oo(caches, listener, null);
    }

    /** Empties the caches' folders and answers with the caches cleaned and the bytes freed. */
    public void oo(final List<HSAppSysCache> caches, final e listener, final Handler handler) {
        final List<HSAppSysCache> toClean = new ArrayList<>(caches);
        JunkStorage.post(handler, listener::o0);
        JunkStorage.work(() -> {
            long freed = 0;
            for (int i = 0; i < toClean.size(); i++) {
                final HSAppSysCache cache = toClean.get(i);
                for (File folder : cache.getFolders()) {
                    freed += JunkStorage.deleteContents(folder);
                }
                final int progress = i + 1;
                JunkStorage.post(handler, () -> listener.l(progress, toClean.size(), cache));
            }
            final long cleaned = freed;
            JunkStorage.post(handler, () -> listener.oo(toClean, cleaned));
        });
    }

    /** Empties Android/data/<pkg>/cache of every installed app. */
    public void o00(final d listener) {
        JunkStorage.post(null, listener::o0);
        JunkStorage.work(() -> {
            long freed = 0;
            for (ApplicationInfo info : JunkStorage.installedApps()) {
                freed += JunkStorage.deleteContents(externalCacheFolder(info.packageName));
            }
            final long cleaned = freed;
            JunkStorage.post(null, () -> listener.ooO(cleaned));
        });
    }
}
