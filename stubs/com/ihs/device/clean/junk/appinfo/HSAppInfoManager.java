/*
 * Stand-in for the device library's app size query (HSAppInfoManager), outside code that can't be
 * had. It asks the package manager for the installed apps that pass the filter, measures each one
 * (its package file, its data folder and Android/data/<pkg> on the shared storage) and answers with
 * them largest first. Work runs off the main thread; answers come on the main thread.
 */
package com.ihs.device.clean.junk.appinfo;

import android.content.pm.ApplicationInfo;

import com.ihs.device.clean.junk.JunkStorage;
import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HSAppInfoManager {

    /** q is told of each app as it is measured: the app count, its index and the app. */
    public interface b {
        void o0();

        void q(int total, int index, HSAppInfo appInfo);

        void oo(List<HSAppInfo> apps, long elapsedRealtime);

        void o(int errorCode, String errorMessage);
    }

    private static final HSAppInfoManager INSTANCE = new HSAppInfoManager();
    private final Set<b> removedListeners = new CopyOnWriteArraySet<>();
    private volatile HSAppFilter filter = new HSAppFilter();

    public static HSAppInfoManager o() {
        return INSTANCE;
    }

    /** Sets the filter that the next queries use. */
    public void o0(HSAppFilter filter) {
        this.filter = filter != null ? filter : new HSAppFilter();
    }

    /** The listener hears nothing more. */
    public void O0o(b listener) {
        removedListeners.add(listener);
    }

    public void ooo(final b listener) {
        removedListeners.remove(listener);
        final HSAppFilter appFilter = filter;
        final long start = android.os.SystemClock.elapsedRealtime();
        answer(listener, listener::o0);
        JunkStorage.work(() -> {
            List<ApplicationInfo> apps = new ArrayList<>();
            for (ApplicationInfo info : JunkStorage.installedApps()) {
                if (appFilter.accepts(info.packageName)) {
                    apps.add(info);
                }
            }
            final List<HSAppInfo> measured = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                ApplicationInfo info = apps.get(i);
                final HSAppInfo appInfo = new HSAppInfo(info.packageName);
                long size = JunkStorage.sizeOf(new File(JunkStorage.root(), "Android/data/" + info.packageName));
                if (info.sourceDir != null) {
                    size += new File(info.sourceDir).length();
                }
                if (info.dataDir != null) {
                    size += JunkStorage.sizeOf(new File(info.dataDir));
                }
                appInfo.setSize(size);
                measured.add(appInfo);
                final int index = i;
                final int total = apps.size();
                answer(listener, () -> listener.q(total, index, appInfo));
            }
            Collections.sort(measured, (a, c) -> Long.compare(c.getSize(), a.getSize()));
            final long elapsed = android.os.SystemClock.elapsedRealtime() - start;
            answer(listener, () -> listener.oo(measured, elapsed));
        });
    }

    private void answer(final b listener, final Runnable call) {
        JunkStorage.post(null, () -> {
            if (!removedListeners.contains(listener)) {
                call.run();
            }
        });
    }
}
