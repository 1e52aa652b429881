/*
 * Stand-in for the device library's memory cleaner (HSAppMemoryManager), outside code that can't be
 * had: it stops the background processes of the given apps through the ActivityManager and reports
 * the memory they held. (The boost helper writes the full one; this is what JunkCleaner needs.)
 */
package com.ihs.device.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class HSAppMemoryManager {
    public interface c {
        void o0();

        void C(int processed, int total, HSAppMemory app);

        void oo(List<HSAppMemory> apps, long totalSize);

        void o(int code, String message);
    }

    private static HSAppMemoryManager instance;

    public static synchronized HSAppMemoryManager o() {
        if (instance == null) {
            instance = new HSAppMemoryManager();
        }
        return instance;
    }

    public void oo(List<HSAppMemory> apps, final c callback) {
        final List<HSAppMemory> cleaned = new ArrayList<>(apps);
        new Handler(Looper.getMainLooper()).post(() -> {
            ActivityManager manager = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            callback.o0();
            long total = 0;
            for (int i = 0; i < cleaned.size(); i++) {
                HSAppMemory app = cleaned.get(i);
                manager.killBackgroundProcesses(app.getPackageName());
                total += app.getSize();
                callback.C(i + 1, cleaned.size(), app);
            }
            callback.oo(cleaned, total);
        });
    }
}
