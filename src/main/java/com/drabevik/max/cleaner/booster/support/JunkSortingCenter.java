/*
 * Sorts a scan's caches into four lists and keeps a selection map keyed by object identity, so two
 * distinct cache objects keep separate choices even if they compare equal. The add methods decide
 * where an item goes and whether it starts selected, and they skip items on the user's ignore
 * lists. The size getters sum the lists, and startClean passes only the selected items to
 * JunkCleaner. setInstance replaces the static instance as a whole.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.clean.junk.JunkRules;
import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk a scan found, sorted into system cache, app junk, residual files of uninstalled apps
 * and ad junk, with the user's selection. The scan suggests cleaning everything but the residual
 * files, which may still hold what an app left on purpose. getInstance() holds the result of the
 * last scan of the junk pages.
 */
public class JunkSortingCenter {
    private static JunkSortingCenter instance = new JunkSortingCenter();

    public final List<HSAppSysCache> systemJunk = new ArrayList<>();
    public final List<HSAppJunkCache> appJunk = new ArrayList<>();
    public final List<HSAppJunkCache> residualJunk = new ArrayList<>();
    public final List<HSPathFileCache> adJunk = new ArrayList<>();
    /**
     * The map is keyed by the cache objects themselves and wrapped synchronized so that access
     * from several threads is serialized; only items added through the add methods ever get an
     * entry.
     */
    private final Map<Object, Boolean> selected = Collections.synchronizedMap(new IdentityHashMap<>());

    public static JunkSortingCenter getInstance() {
        return instance;
    }

    public static void setInstance(JunkSortingCenter center) {
        instance = center;
    }

    public void addSystemJunk(HSAppSysCache cache) {
        systemJunk.add(cache);
        selected.put(cache, true);
    }

    public void addAppJunk(HSAppJunkCache cache) {
        // A cache goes to the residual list when o() equals JunkRules.RESIDUAL; every other app
        // cache goes to appJunk and starts selected.
        if (JunkRules.RESIDUAL.equals(cache.o())) {
            // A residual cache whose absolute path is on the ignore list is left out entirely: it
            // is neither listed nor given a selection entry.
            if (!CleanStats.getIgnoredResidualJunk().contains(cache.getPath().getAbsolutePath())) {
                residualJunk.add(cache);
                selected.put(cache, false);
            }
        } else {
            appJunk.add(cache);
            selected.put(cache, true);
        }
    }

    public void addAdJunk(HSPathFileCache cache) {
        if (!CleanStats.getIgnoredAdJunk().contains(cache.getName())) {
            adJunk.add(cache);
            selected.put(cache, true);
        }
    }

    public boolean isSelected(Object item) {
        // Boolean.TRUE.equals makes an item with no entry read as unselected, instead of failing
        // when a null is unboxed.
        return Boolean.TRUE.equals(selected.get(item));
    }

    public void setSelected(Object item, boolean isSelected) {
        // Only items already known are updated, so calling this for an item the scan never added
        // has no effect.
        if (selected.containsKey(item)) {
            selected.put(item, isSelected);
        }
    }

    public long getSystemJunkSize() {
        long size = 0;
        for (HSAppSysCache cache : systemJunk) {
            size += cache.getSize();
        }
        return size;
    }

    public long getAppJunkSize() {
        return sizeOf(appJunk);
    }

    public long getResidualJunkSize() {
        return sizeOf(residualJunk);
    }

    public long getAdJunkSize() {
        long size = 0;
        for (HSPathFileCache cache : adJunk) {
            size += cache.getSize();
        }
        return size;
    }

    private static long sizeOf(List<HSAppJunkCache> caches) {
        long size = 0;
        for (HSAppJunkCache cache : caches) {
            size += cache.getSize();
        }
        return size;
    }

    public long getTotalSize() {
        // Counts all four lists regardless of selection. For example, 100 MB of system cache plus
        // 40 MB of residual files gives a total of 140 MB, while the selected size is 100 MB
        // because residual files start unselected.
        return getSystemJunkSize() + getAppJunkSize() + getResidualJunkSize() + getAdJunkSize();
    }

    public long getSelectedJunkSize() {
        long size = 0;
        for (HSAppSysCache cache : systemJunk) {
            size += isSelected(cache) ? cache.getSize() : 0;
        }
        for (HSAppJunkCache cache : appJunk) {
            size += isSelected(cache) ? cache.getSize() : 0;
        }
        for (HSAppJunkCache cache : residualJunk) {
            size += isSelected(cache) ? cache.getSize() : 0;
        }
        for (HSPathFileCache cache : adJunk) {
            size += isSelected(cache) ? cache.getSize() : 0;
        }
        return size;
    }

    /** Hands the selected junk to JunkCleaner; the result keeps describing what the scan found. */
    public void startClean() {
        List<HSAppJunkCache> appCaches = selectedOf(appJunk);
        // selectedOf returns a new list, so adding the residual items here leaves appJunk
        // unchanged.
        appCaches.addAll(selectedOf(residualJunk));
        JunkCleaner.cleanSysCaches(selectedOf(systemJunk));
        JunkCleaner.cleanAppJunkCaches(appCaches);
        JunkCleaner.cleanPathFileCaches(selectedOf(adJunk));
    }

    /**
     * Keeps the order of the input list and builds a fresh list on each call.
     */
    private <T> List<T> selectedOf(List<T> items) {
        List<T> chosen = new ArrayList<>();
        for (T item : items) {
            if (isSelected(item)) {
                chosen.add(item);
            }
        }
        return chosen;
    }
}
