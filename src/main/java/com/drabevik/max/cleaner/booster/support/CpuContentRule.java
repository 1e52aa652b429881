/*
 * Decides whether CPU content may be recommended, and builds that content for the app-lock and
 * smart-lock screens. isValid and the result callback both use the same check. Remote config must
 * enable it, and the CPU temperature must reach the alarm threshold, 40 by default. More than the
 * configured interval, 6 hours by default, must also have passed since the stored last display
 * time.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

public class CpuContentRule implements AppLockContentProvider, SmartLockContentProvider {

    @Override
    public AppLockContent createAppLockItem() {
        return new CpuContent("AppLock");
    }

    @Override
    public SmartLockContent createSmartLockItem(String lockerCaseString) {
        return new CpuContent("SmartLock", lockerCaseString);
    }

    @Override
    public void fillResult(ContentChecker.ResultCallback resultBuilder) {
        resultBuilder.onResult(shouldShowCpuContent());
    }

    public final boolean shouldShowCpuContent() {
        boolean enable = RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Cpu", "Enable");
        if (!enable) {
            return false;
        }

        // The temperature is truncated to int first, so a reading of 39.9 becomes 39 and stays
        // below a threshold of 40.
        int cpuTemperature = (int) CpuMonitor.getInstance().getCpuTemperature();
        int cpuAlarm = RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", "Cpu", "CpuAlarm");
        if (cpuTemperature < cpuAlarm) {
            return false;
        }

        long now = System.currentTimeMillis();
        // A missing timestamp reads as 0, so unless the interval is enormous the time check passes
        // the first time.
        long lastDisplayTimestamp = PreferenceStore.open(HSApplication.o0(), "optimizer_cpu_content").getLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", 0L);
        // Hours become milliseconds: the default 6 gives 6 × 3600000 = 21600000 ms, and 0.5 gives
        // 1800000 ms.
        long intervalInMillis = (long) (RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", "Cpu", "TimeIntervalInHour") * 60 * 60 * 1000);
        if (now - lastDisplayTimestamp > intervalInMillis) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isValid() {
        return shouldShowCpuContent();
    }

    @Override
    public String getName() {
        return "Cpu";
    }
}
