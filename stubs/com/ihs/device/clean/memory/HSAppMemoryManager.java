/*
 * Stand-in for the device library's memory cleaner (com.ihs.device.clean.memory.HSAppMemoryManager),
 * outside code that can't be had. It runs the app's memory service interface (IMemoryService) in this
 * process: a scan lists the packages that ActivityManager reports running (processes and services),
 * less this app and what the filter leaves out, each sized by the PSS of its processes; a clean stops
 * each given package with ActivityManager.killBackgroundProcesses and adds up the sizes. Work goes one
 * app per main-thread message, reported through the callback c:
 *   o0() started;  C(done, total, app) after each app;  oo(apps, total size) finished;  o(code, text) failed.
 * o0(filter) sets the scan filter; OO0(c) scans; oo(apps, c) cleans; ooO() drops the work under way.
 */
package com.ihs.device.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.drabevik.max.cleaner.booster.support.IMemoryCallback;
import com.drabevik.max.cleaner.booster.support.IMemoryService;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HSAppMemoryManager {
    public static final int ERROR_SERVICE = 3;

    public interface c {
        void o0();

        void C(int processed, int total, HSAppMemory app);

        void oo(List<HSAppMemory> apps, long totalSize);

        void o(int code, String message);
    }

    private static HSAppMemoryManager instance;

    private final IMemoryService service = new MemoryService();
    private HSAppFilter filter = new HSAppFilter();

    public static synchronized HSAppMemoryManager o() {
        if (instance == null) {
            instance = new HSAppMemoryManager();
        }
        return instance;
    }

    public void o0(HSAppFilter filter) {
        this.filter = filter != null ? filter : new HSAppFilter();
    }

    public void OO0(c callback) {
        try {
            service.registerCallback(new CallbackBinder(callback));
            service.requestScan();
        } catch (RemoteException e) {
            callback.o(ERROR_SERVICE, e.getMessage());
        }
    }

    public void oo(List<HSAppMemory> apps, c callback) {
        try {
            service.cleanAppMemory(apps, new CallbackBinder(callback));
        } catch (RemoteException e) {
            callback.o(ERROR_SERVICE, e.getMessage());
        }
    }

    public void ooO() {
        try {
            service.stopMonitoring();
        } catch (RemoteException ignored) {
        }
    }

    /** Hands the service's binder calls on to a caller's callback. */
    private static final class CallbackBinder extends IMemoryCallback.Stub {
        private final c callback;

        CallbackBinder(c callback) {
            this.callback = callback;
        }

        @Override
        public void onStarted() {
            callback.o0();
        }

        @Override
        public void onProgress(int processed, int total, HSAppMemory app) {
            callback.C(processed, total, app);
        }

        @Override
        public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
            callback.oo(apps, totalSize);
        }

        @Override
        public void onFailed(int code, String message) {
            callback.o(code, message);
        }
    }

    private final class MemoryService extends IMemoryService.MemoryServiceStub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<IMemoryCallback> scanCallbacks = new ArrayList<>();
        /** Bumped by stopMonitoring; steps of older work see it changed and stop. */
        private int generation;

        private ActivityManager activityManager() {
            return (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public void boostWithFilter(boolean killBackground, boolean zipProcess, HSAppFilter appFilter,
                                    IMemoryCallback callback) {
            List<HSAppMemory> running = scan(appFilter != null ? appFilter : filter);
            if (killBackground) {
                cleanAppMemory(running, callback);
            } else {
                report(running, callback, false);
            }
        }

        @Override
        public void requestScan() {
            List<IMemoryCallback> callbacks = new ArrayList<>(scanCallbacks);
            scanCallbacks.clear();
            List<HSAppMemory> running = scan(filter);
            for (IMemoryCallback callback : callbacks) {
                report(running, callback, false);
            }
        }

        @Override
        public void cleanAppMemory(List<HSAppMemory> memories, IMemoryCallback callback) {
            report(memories != null ? new ArrayList<>(memories) : new ArrayList<>(), callback, true);
        }

        @Override
        public void registerCallback(IBinder callback) {
            IMemoryCallback memoryCallback = IMemoryCallback.Stub.asInterface(callback);
            if (memoryCallback != null) {
                scanCallbacks.add(memoryCallback);
            }
        }

        @Override
        public void stopMonitoring() {
            generation++;
            scanCallbacks.clear();
        }

        /** The running packages the filter accepts, this app left out, sized by their processes' PSS. */
        private List<HSAppMemory> scan(HSAppFilter appFilter) {
            ActivityManager am = activityManager();
            String self = HSApplication.getContext().getPackageName();
            Map<String, HSAppMemory> apps = new LinkedHashMap<>();
            Map<Integer, List<HSAppMemory>> byPid = new LinkedHashMap<>();
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                    for (String packageName : packages) {
                        add(apps, byPid, packageName, process.pid, self, appFilter);
                    }
                }
            }
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo service : services) {
                    if (service.service != null) {
                        add(apps, byPid, service.service.getPackageName(), service.pid, self, appFilter);
                    }
                }
            }
            int[] pids = new int[byPid.size()];
            int i = 0;
            for (int pid : byPid.keySet()) {
                pids[i++] = pid;
            }
            Debug.MemoryInfo[] infos = pids.length > 0 ? am.getProcessMemoryInfo(pids) : null;
            if (infos != null) {
                for (i = 0; i < pids.length && i < infos.length; i++) {
                    List<HSAppMemory> owners = byPid.get(pids[i]);
                    long bytes = infos[i].getTotalPss() * 1024L / owners.size();
                    for (HSAppMemory app : owners) {
                        app.setSize(app.getSize() + bytes);
                    }
                }
            }
            return new ArrayList<>(apps.values());
        }

        private void add(Map<String, HSAppMemory> apps, Map<Integer, List<HSAppMemory>> byPid, String packageName,
                         int pid, String self, HSAppFilter appFilter) {
            if (packageName == null || packageName.equals(self) || !appFilter.accepts(packageName)) {
                return;
            }
            HSAppMemory app = apps.get(packageName);
            if (app == null) {
                app = new HSAppMemory(packageName);
                apps.put(packageName, app);
            }
            if (pid > 0 && !app.getPids().contains(pid)) {
                app.getPids().add(pid);
                List<HSAppMemory> owners = byPid.get(pid);
                if (owners == null) {
                    owners = new ArrayList<>();
                    byPid.put(pid, owners);
                }
                owners.add(app);
            }
        }

        /** Posts started, one step per app (stopping it when kill is set), then the total. */
        private void report(final List<HSAppMemory> apps, final IMemoryCallback callback, final boolean kill) {
            final int started = generation;
            handler.post(() -> {
                if (started != generation) return;
                try {
                    callback.onStarted();
                } catch (RemoteException ignored) {
                }
                step(apps, 0, 0L, callback, kill, started);
            });
        }

        private void step(final List<HSAppMemory> apps, final int index, final long total, final IMemoryCallback callback,
                          final boolean kill, final int started) {
            handler.post(() -> {
                if (started != generation) return;
                try {
                    if (index == apps.size()) {
                        callback.onSucceeded(apps, total);
                        return;
                    }
                    HSAppMemory app = apps.get(index);
                    if (kill) {
                        activityManager().killBackgroundProcesses(app.getPackageName());
                    }
                    callback.onProgress(index + 1, apps.size(), app);
                    step(apps, index + 1, total + app.getSize(), callback, kill, started);
                } catch (RemoteException ignored) {
                } catch (SecurityException e) {
                    try {
                        callback.onFailed(ERROR_SERVICE, e.getMessage());
                    } catch (RemoteException ignored) {
                    }
                }
            });
        }
    }
}
