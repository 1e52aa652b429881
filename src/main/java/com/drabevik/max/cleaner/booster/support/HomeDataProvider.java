/*
 * Puts the static stores the home page reads (CleanStats, JunkCleanManager, the permission check)
 * behind one object bound to an activity. It also starts junk scans, and a successful scan's
 * result is written back into those stores so later reads see it. The function grid is built as a
 * new list on each call, and each item launches its page from the bound activity.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.text.format.DateUtils;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the home page shows: the storage permission, the junk clean's records, a junk scan and the
 * six items of its function grid.
 */
public class HomeDataProvider {
    /**
     * Receives the scan's total junk size, or 0 after a failed scan.
     */
    public interface ScanCallback {
        void onScanned(long junkSize);
    }

    public final Activity activity;

    public HomeDataProvider(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        return PermissionChecker2.hasStoragePermission(activity);
    }

    public boolean isRecentlyCleaned() {
        return CleanStats.isRecentlyCleaned();
    }

    /** Such as "5 minutes ago". */
    public String getLastCleanedText() {
        // With minute resolution, a span shorter than a minute is not given in seconds.
        return DateUtils.getRelativeTimeSpanString(CleanStats.getLastCleanTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public long getLastScanTime() {
        return CleanStats.getLastScanTime();
    }

    public long getLastJunkSize() {
        return JunkCleanManager.getLastJunkSize();
    }

    /** Such as "20.5 GB / 64.0 GB". */
    public String getStorageUsedText() {
        long total = JunkCleanManager.getTotalStorage();
        // Used space is total minus free; for example, 64 GB total with 43.5 GB free gives "20.5
        // GB / 64.0 GB".
        return new FileSizeFormatter(total - JunkCleanManager.getFreeStorage()).sizeText + " / " + new FileSizeFormatter(total).sizeText;
    }

    /** Scans the junk and keeps the result as the junk clean's last scan; a failed scan finds 0. */
    public void scanJunk(ScanCallback callback) {
        JunkScanner.getInstance().startScan(new JunkScanner.ScanListener() {
            @Override
            public void onError(JunkScanner.ScanError error) {
                // The error is dropped, so the caller cannot tell a failure from a scan that found
                // nothing.
                callback.onScanned(0);
            }

            @Override
            public void onSuccess(ScanResult result) {
                long size = result.getJunkInfo().getTotalSize();
                // The scan time and size are both stored before the callback runs, so
                // HomePresenter's one-minute reuse check sees this result on its next refresh.
                CleanStats.setLastScanTime(System.currentTimeMillis());
                JunkCleanManager.setLastJunkSize(size);
                callback.onScanned(size);
            }
        });
    }

    public List<FunctionItemData> getFunctionItems() {
        List<FunctionItemData> items = new ArrayList<>();
        // The third argument is the module name that the red point follows and the fourth is its
        // priority; the security item passes null.
        items.add(item(R.drawable.ic_more_func_power_boost, R.string.home_function_boost, "Boost", 0, v -> CleanPageLauncher.startBoost(activity)));
        items.add(item(R.drawable.ic_home_security, R.string.home_function_security, null, 0, v -> CleanPageLauncher.startSecurity(activity)));
        items.add(item(R.drawable.ic_more_func_cpu_cooler, R.string.more_func_cpu_cooler_name, "CpuCooler", 1, v -> CleanPageLauncher.startCpuCooler(activity)));
        items.add(item(R.drawable.ic_more_func_battery, R.string.more_func_battery_name, "Battery", 2, v -> CleanPageLauncher.startBatteryBoost(activity)));
        items.add(item(R.drawable.ic_more_func_app_lock, R.string.more_func_app_lock_name, "AppLock", 3, v -> CleanPageLauncher.startAppLock(activity)));
        items.add(item(R.drawable.ic_more_func_wifi_safe, R.string.more_func_wifi_safe_name, "WifiSafe", 4, v -> WifiSafeUtils.startWifiSafe(activity)));
        return items;
    }

    private FunctionItemData item(int icon, int title, String module, int priority, android.view.View.OnClickListener listener) {
        // A null module gives the item no HomeFunctionCard at all.
        return new FunctionItemData(icon, activity.getString(title), module == null ? null : new HomeFunctionCard(module, priority), listener);
    }
}
