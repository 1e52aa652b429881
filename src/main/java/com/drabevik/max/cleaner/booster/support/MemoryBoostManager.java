package com.drabevik.max.cleaner.booster.support;

import android.text.format.DateUtils;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The running apps the last power-boost scan found, largest first. The details screen shows this very
 * list, and removeCleaned takes each app out as it is stopped.
 */
public class MemoryBoostManager {
    /** How long a finished boost counts as recent. */
    public static final long INTERVAL_MILLIS = 5 * DateUtils.MINUTE_IN_MILLIS;

    public static final MemoryBoostManager instance = new MemoryBoostManager();

    public final List<HSAppMemory> appMemoryList = new ArrayList<>();

    public static MemoryBoostManager getInstance() {
        return instance;
    }

    public List<HSAppMemory> getAppMemoryList() {
        return appMemoryList;
    }

    public void removeCleaned(String packageName) {
        for (HSAppMemory app : appMemoryList) {
            if (app.getPackageName().equals(packageName)) {
                appMemoryList.remove(app);
                return;
            }
        }
    }

    public void scan(Runnable onDone) {
        scanInto(appMemoryList, onDone);
    }

    /**
     * Scans the running apps into the list, largest first, then runs onDone (also after a failed
     * scan, with none).
     */
    public static void scanInto(final List<HSAppMemory> list, final Runnable onDone) {
        HSAppMemoryManager.o().o0(MemoryFilterFactory.createFilter(false));
        HSAppMemoryManager.o().OO0(new HSAppMemoryManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void C(int processed, int total, HSAppMemory app) {
            }

            @Override
            public void oo(List<HSAppMemory> apps, long totalSize) {
                list.clear();
                list.addAll(apps);
                Collections.sort(list, (a, b) -> Long.compare(b.getSize(), a.getSize()));
                onDone.run();
            }

            @Override
            public void o(int code, String message) {
                list.clear();
                onDone.run();
            }
        });
    }
}
