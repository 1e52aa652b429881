/*
 * A static fake phone shared by the boost tests. Installed packages go into Robolectric's package
 * manager, running processes into a list with their memory kept by pid, and each stop request into
 * an ordered list. run and setMemory push that state into the shadow ActivityManager.
 * ShadowMemoryActivityManager, registered through each test class's @Config, reads pssKb for
 * process memory and records kills in stopped. All state is static, so tests call reset first; it
 * also wipes app singletons and preference files that would otherwise carry over between tests in
 * one process.
 */
package com.bridazo.test.module.memoryboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The phone the boost tests run on: installed apps, running processes with the memory they hold, the
 * device's memory and the apps' usage. Stopping an app (killBackgroundProcesses) ends its processes and
 * is recorded in order.
 */
public class BoostDevice {
    /**
     * Mirrors the process list handed to the shadow ActivityManager. run appends and the kill
     * override removes, and each change is pushed as a fresh copy.
     */
    public static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    /**
     * Memory per pid in kilobytes, read by getProcessMemoryInfo; a pid with no entry reports 0.
     */
    public static final Map<Integer, Integer> pssKb = new HashMap<>();
    /**
     * Package names in the order killBackgroundProcesses was called, duplicates kept, so tests can
     * assert the exact stop order.
     */
    public static final List<String> stopped = new ArrayList<>();
    /**
     * The next uid handed out by install. reset does not rewind it, so uids keep rising across the
     * tests in one run.
     */
    public static int nextUid = 10100;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preference files the boost features keep their state in. */
    public static final String[] STATE_FILES = {"optimizer_normal_boost", "optimizer_power_boost", "optimizer_session",
            "optimizer_power_boost_detail_ui", "optimizer_main_page_memory_ui", "optimizer_cpu_cooler",
            "optimizer_cpu_cooler_content", "optimizer_cpu_content", "optimizer_battery_saver_content",
            "optimizer_battery_too_low_content", "optimizer_normal_boost_content", "optimizer_shake_boost_guide",
            "optimizer_game_boost", "optimizer_external_auto_boost", "optimizer_battery_over_consumed_external_content"};

    /**
     * A fresh phone: no processes, and none of the boost state an earlier test left in the app's
     * process-wide stores (the preference files the PreferenceStore keeps open, the scan lists).
     */
    public static void reset() {
        processes.clear();
        pssKb.clear();
        stopped.clear();
        // Each boost preference file is cleared through its PreferenceStore. commit rather than
        // apply makes the clearing finish before the test goes on.
        for (String file : STATE_FILES) {
            com.drabevik.max.cleaner.booster.support.PreferenceStore.getInstance(context(), file).preferences.edit().clear().commit();
        }
        com.drabevik.max.cleaner.booster.support.MemoryBoostManager.getInstance().getAppMemoryList().clear();
        com.bridazo.test.module.cpucooler.CpuCoolerManager.getInstance().getCoolableApps().clear();
        com.bridazo.test.module.batterysaver.BatterySaverManager.getInstance().appUsageInfoList = null;
        com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider.setRunning(false);
        // A thermal directory that doesn't exist leaves no temperature to read unless a test calls
        // cpuTemperature.
        com.drabevik.max.cleaner.booster.support.CpuTemperatureProvider.getInstance().thermalDir = new java.io.File("/nonexistent");
    }

    public static ApplicationInfo install(String packageName, boolean system) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.uid = nextUid++;
        // Only FLAG_SYSTEM or no flags at all are set.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The label is the part after the last dot, e.g. com.example.game gives game. A name with
        // no dot keeps all of it, since lastIndexOf then returns -1.
        app.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(context().getPackageManager()).installPackage(info);
        return app;
    }

    /**
     * Installs the package as a normal app and registers a main/home resolve entry for it, named
     * package plus ".Home", so a home-screen query finds it.
     */
    public static void installHome(String packageName) {
        install(packageName, false);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = packageName;
        home.activityInfo.name = packageName + ".Home";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /** The package runs in one process holding the given memory. */
    public static void run(String packageName, int pid, int memoryKb) {
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName});
        // The process name equals the package name, which the kill override matches on. The shadow
        // gets a copy, so later changes to processes reach it only through setProcesses.
        processes.add(process);
        pssKb.put(pid, memoryKb);
        activityManager().setProcesses(new ArrayList<>(processes));
    }

    /**
     * Both values are in bytes; for example, 4,000,000,000 total and 1,000,000,000 available is
     * 75% in use.
     */
    public static void setMemory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        activityManager().setMemoryInfo(info);
    }

    /** The package was in the foreground for the given minutes today. */
    public static void used(String packageName, long foregroundMinutes) {
        // The stats span the last hour up to a minute ago. Foreground time is converted from
        // minutes to milliseconds, e.g. 5 gives 300000.
        long now = System.currentTimeMillis();
        UsageStats stats = org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(now - 3_600_000L)
                .setLastTimeStamp(now - 60_000L)
                .setLastTimeUsed(now - 60_000L)
                .setTotalTimeInForeground(foregroundMinutes * 60_000L)
                .build();
        UsageStatsManager manager = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    public static ShadowMemoryActivityManager activityManager() {
        // The result type is inferred from the return type, so this works only where @Config
        // registers ShadowMemoryActivityManager; elsewhere the cast fails.
        return Shadow.extract(context().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Sets a remote config value (the path's maps are made as needed); null removes it. */
    @SuppressWarnings("unchecked")
    public static void config(Object value, String... path) {
        // Walks all but the last path element, replacing a missing or non-map value with a new
        // map. For example, config(true, "A", "B", "C") ensures maps at A and A.B and then sets C.
        // path needs at least one element, since its last index is used below.
        Map<String, Object> map = com.drabevik.max.cleaner.booster.support.RemoteConfig.getRoot();
        for (int i = 0; i < path.length - 1; i++) {
            Object next = map.get(path[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                map.put(path[i], next);
            }
            map = (Map<String, Object>) next;
        }
        // A null value removes the key instead of storing null.
        if (value == null) {
            map.remove(path[path.length - 1]);
        } else {
            map.put(path[path.length - 1], value);
        }
    }

    /** A CPU thermal zone at the given millidegrees, in a kernel-like directory the temperature reader uses. */
    public static void cpuTemperature(java.io.File dir, int milliDegrees) throws java.io.IOException {
        // Writes a thermal_zone0 folder whose type file reads cpu-0-0 and whose temp file holds
        // the millidegrees as text, e.g. 45000 for 45 degrees. It then points the temperature
        // provider at dir.
        java.io.File zone = new java.io.File(dir, "thermal_zone0");
        zone.mkdirs();
        java.nio.file.Files.write(new java.io.File(zone, "type").toPath(), "cpu-0-0".getBytes());
        java.nio.file.Files.write(new java.io.File(zone, "temp").toPath(), String.valueOf(milliDegrees).getBytes());
        com.drabevik.max.cleaner.booster.support.CpuTemperatureProvider.getInstance().thermalDir = dir;
    }

    /** A copy of the intent as another activity receives it, through a parcel. */
    public static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is moved back to 0 before the intent is
        // read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is made before recycle returns the parcel to the pool.
        parcel.recycle();
        return copy;
    }

    /** Runs the main thread's queue, its clock going on, until the condition holds; fails after ten seconds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // The ten-second deadline is on the real clock. Each round advances the main looper 100 ms
        // of simulated time, so delayed posts run in far less real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                // The real sleep gives background threads time to progress; an interrupt fails the
                // test.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one MemoryInfo per pid, in the same order, with the pid's pssKb value in
            // otherPss. For example, a pid run with 102400 KB reports 102400, and an unknown pid
            // reports 0.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = pssKb.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The package is recorded even when no process matches, so stopped lists every
            // request.
            stopped.add(packageName);
            // Removes every process whose name equals the package; the iterator allows removal
            // during the loop.
            for (Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator(); it.hasNext(); ) {
                if (it.next().processName.equals(packageName)) {
                    it.remove();
                }
            }
            // The shrunk list goes back to the shadow, so later process queries no longer show the
            // app. The base shadow's killBackgroundProcesses then runs as well.
            setProcesses(new ArrayList<>(processes));
            super.killBackgroundProcesses(packageName);
        }
    }
}
