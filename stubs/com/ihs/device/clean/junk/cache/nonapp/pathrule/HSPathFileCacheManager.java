/*
 * Stand-in for the device library's path rule manager (HSPathFileCacheManager), outside code that
 * can't be had. A scan looks on the shared storage for the paths of the path rules of JunkRules (ad
 * junk) and measures what it finds; a clean deletes them. Work runs off the main thread; answers come
 * on the main thread.
 */
package com.ihs.device.clean.junk.cache.nonapp.pathrule;

import com.ihs.device.clean.junk.JunkRules;
import com.ihs.device.clean.junk.JunkStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HSPathFileCacheManager {

    /** Scan or clean. */
    public interface d {
        void o0();

        void E(int progress, int total, HSPathFileCache item);

        void oo(List<HSPathFileCache> caches, long totalSize);

        void o(int errorCode, String errorMessage);
    }

    private static final HSPathFileCacheManager INSTANCE = new HSPathFileCacheManager();

    public static HSPathFileCacheManager o() {
        return INSTANCE;
    }

    private static List<HSPathFileCache> scan() {
        List<HSPathFileCache> caches = new ArrayList<>();
        for (Object[] rule : JunkRules.PATH_RULES) {
            int rootType = (Integer) rule[0];
            int pathType = (Integer) rule[1];
            File root = rootType == 0 ? JunkStorage.root() : new File(JunkStorage.root(), "Android/data");
            File path = new File(root, (String) rule[2]);
            // A folder rule matches only folders and a file rule only files.
            if (pathType == 0 ? !path.isDirectory() : !path.isFile()) {
                continue;
            }
            long size = JunkStorage.sizeOf(path);
            if (size > 0) {
                caches.add(new HSPathFileCache(rootType, pathType, path, (String) rule[3], size));
            }
        }
        return caches;
    }

    public void O0o(final d listener) {
        JunkStorage.post(null, listener::o0);
        JunkStorage.work(() -> {
            List<HSPathFileCache> caches = scan();
            long total = 0;
            for (HSPathFileCache cache : caches) {
                total += cache.getSize();
            }
            report(caches, total, listener);
        });
    }

    public void o0(final List<HSPathFileCache> caches, final d listener) {
        final List<HSPathFileCache> toClean = new ArrayList<>(caches);
        JunkStorage.post(null, listener::o0);
        JunkStorage.work(() -> {
            long freed = 0;
            for (HSPathFileCache cache : toClean) {
                freed += JunkStorage.delete(cache.getPath());
            }
            report(toClean, freed, listener);
        });
    }

    /** Reports each item, then the list with the total size found or freed. */
    private static void report(final List<HSPathFileCache> caches, final long totalSize, final d listener) {
        for (int i = 0; i < caches.size(); i++) {
            final int progress = i + 1;
            final HSPathFileCache cache = caches.get(i);
            JunkStorage.post(null, () -> listener.E(progress, caches.size(), cache));
        }
        JunkStorage.post(null, () -> listener.oo(caches, totalSize));
    }
}
