/*
 * Stand-in for the device library's file scanner (HSCommonFileCacheManager), outside code that can't
 * be had. It walks the shared storage for the files that match the caller's rule (a list of
 * extensions, or a minimal size with paths to skip), answers with them grouped by extension, and
 * deletes files on request. Work runs off the main thread; answers come on the main thread.
 */
package com.ihs.device.clean.junk.cache.nonapp.commonrule;

import com.ihs.device.clean.junk.JunkStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HSCommonFileCacheManager {

    /** Delete. */
    public interface c {
        void o0();

        void oOO(int progress, int total, HSCommonFileCache file);

        void oo(List<HSCommonFileCache> deleted, long deletedSize);

        void o(int errorCode, String errorMessage);
    }

    /** Scan: oo gets the files grouped by extension and their total size. */
    public interface d {
        void o0();

        void oOO(int progress, int total, HSCommonFileCache file);

        void oo(Map<String, List<HSCommonFileCache>> filesByExtension, long totalSize);

        void o(int errorCode, String errorMessage);
    }

    private interface Rule {
        boolean matches(File file);
    }

    private static final HSCommonFileCacheManager INSTANCE = new HSCommonFileCacheManager();
    private final Set<d> removedListeners = new CopyOnWriteArraySet<>();
    private volatile int scanId;

    public static HSCommonFileCacheManager o() {
        return INSTANCE;
    }

    /** Scans for files whose extension (without the dot, in any case) is in the list. */
    public void O0o(List<String> extensions, d listener) {
        final List<String> wanted = new ArrayList<>();
        for (String extension : extensions) {
            wanted.add(extension.toLowerCase(Locale.ROOT));
        }
        scan(file -> wanted.contains(new HSCommonFileCache(file).o0().toLowerCase(Locale.ROOT)), listener);
    }

    /** Scans for files of at least minSize bytes whose path contains none of the skipped paths. */
    public void oo0(List<String> skippedPaths, final long minSize, d listener) {
        final List<String> skipped = new ArrayList<>(skippedPaths);
        scan(file -> {
            for (String path : skipped) {
                if (file.getAbsolutePath().contains(path)) {
                    return false;
                }
            }
            return file.length() >= minSize;
        }, listener);
    }

    /** The listener hears nothing more. */
    public void OoO(d listener) {
        removedListeners.add(listener);
    }

    /** Stops the running scan; its listener hears nothing more. */
    public void OOo() {
        scanId++;
    }

    private void scan(final Rule rule, final d listener) {
        removedListeners.remove(listener);
        final int id = ++scanId;
        JunkStorage.post(null, listener::o0);
        JunkStorage.work(() -> {
            List<HSCommonFileCache> found = new ArrayList<>();
            walk(JunkStorage.root(), rule, found, id);
            Map<String, List<HSCommonFileCache>> byExtension = new LinkedHashMap<>();
            long total = 0;
            for (int i = 0; i < found.size(); i++) {
                final HSCommonFileCache file = found.get(i);
                final int progress = i + 1;
                total += file.oo0();
                List<HSCommonFileCache> group = byExtension.get(file.o0().toLowerCase(Locale.ROOT));
                if (group == null) {
                    group = new ArrayList<>();
                    byExtension.put(file.o0().toLowerCase(Locale.ROOT), group);
                }
                group.add(file);
                answer(id, listener, () -> listener.oOO(progress, found.size(), file));
            }
            final long totalSize = total;
            answer(id, listener, () -> listener.oo(byExtension, totalSize));
        });
    }

    private void answer(final int id, final d listener, final Runnable call) {
        JunkStorage.post(null, () -> {
            if (id == scanId && !removedListeners.contains(listener)) {
                call.run();
            }
        });
    }

    private void walk(File dir, Rule rule, List<HSCommonFileCache> found, int id) {
        File[] children = dir.listFiles();
        if (children == null || id != scanId) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, rule, found, id);
            } else if (rule.matches(child)) {
                found.add(new HSCommonFileCache(child));
            }
        }
    }

    /** Deletes the files and answers with the ones deleted and the bytes freed. */
    public void o0(List<HSCommonFileCache> files, final c listener) {
        final List<HSCommonFileCache> toDelete = new ArrayList<>(files);
        JunkStorage.post(null, listener::o0);
        JunkStorage.work(() -> {
            final List<HSCommonFileCache> deleted = new ArrayList<>();
            long freed = 0;
            for (int i = 0; i < toDelete.size(); i++) {
                final HSCommonFileCache file = toDelete.get(i);
                if (new File(file.ooo()).delete()) {
                    deleted.add(file);
                    freed += file.oo0();
                }
                final int progress = i + 1;
                JunkStorage.post(null, () -> listener.oOO(progress, toDelete.size(), file));
            }
            final long deletedSize = freed;
            JunkStorage.post(null, () -> listener.oo(deleted, deletedSize));
        });
    }
}
