/*
 * Turns the device's installed packages into ScanItem records, either as one list through load()
 * or one at a time through load(listener). Both paths query PackageUtil once and can drop packages
 * whose FLAG_SYSTEM bit is set. They fill each item's info from its PackageInfo and apply a
 * positive priority override. A volatile cancelled flag, set from another thread through
 * setCancelled, is checked before the query and before each package, so a cancel takes effect at
 * the next package.
 */
package com.jaldano.risk.datasource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.model.ScanItem.ItemInfo;
import com.jaldano.risk.util.PackageUtil;
import com.jaldano.risk.util.RiskLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DataSource backed by all installed applications.
 */
public class InstalledAppDataSource implements DataSource {

    private static final String LOG_TAG = "InstalledAppDataSource";

    private final Context context;

    private final boolean skipSystemApps;

    private volatile boolean cancelled;

    /**
     * Only values above zero replace an item's priority; zero or a negative value keeps the
     * ScanItem default.
     */
    private final int priority;

    public InstalledAppDataSource(Context context, boolean skipSystemApps, int priority) {
        this.context = context;
        this.skipSystemApps = skipSystemApps;
        this.priority = priority;
    }

    private void applyPriority(ScanItem item) {
        if (priority > 0) {
            item.priority = priority;
        }
    }

    @Override
    public List<ScanItem> load() {
        // A cancel yields an empty list rather than a partial one, here and inside the loop.
        if (cancelled) {
            return Collections.emptyList();
        }
        List<PackageInfo> infoList = PackageUtil.getInstalledPackages(context, 0);
        List<ScanItem> result = new ArrayList<>();
        for (PackageInfo pi : infoList) {
            if (cancelled) {
                return Collections.emptyList();
            }
            boolean isSystem = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // Keeps a package unless it is a system app and system apps are being skipped; e.g. a
            // system package with skipSystemApps false is kept.
            if (!isSystem || !skipSystemApps) {
                ScanItem item = new ScanItem();
                ItemInfo info = item.info;
                info.system = isSystem;
                info.setPackageInfo(pi);
                info.path = pi.applicationInfo.sourceDir;
                info.setPackageName(pi.packageName);
                ApplicationInfo app_info = pi.applicationInfo;
                // Unlike the listener path, this path also resolves the label and version name,
                // with one PackageManager lookup per kept package.
                PackageManager pm = context.getPackageManager();
                String label = pm.getApplicationLabel(app_info).toString();
                info.setLabel(label);
                info.versionName = pi.versionName;
                info.installed = true;
                applyPriority(item);
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void load(DataSourceListener listener) {
        // onStart is sent even when already cancelled, and that cancel then returns without
        // onCount or onEnd.
        listener.onStart();

        if (cancelled) {
            return;
        }

        List<PackageInfo> infoList = PackageUtil.getInstalledPackages(context, 0);

        // Without filtering, the total is known before the loop and reported up front; with
        // filtering it is only known afterwards, so onCount is sent at the end instead.
        if (!skipSystemApps) {
            RiskLog.d(LOG_TAG + " no filter system app.");
            listener.onCount(infoList.size());
        }

        int count = 0;
        for (PackageInfo pi : infoList) {
            if (cancelled) {
                return;
            }
            boolean isSystem = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystem || !skipSystemApps) {
                count++;
                ScanItem item = new ScanItem();
                ItemInfo info = item.info;
                info.system = isSystem;
                info.setPackageInfo(pi);
                info.path = pi.applicationInfo.sourceDir;
                info.setPackageName(pi.packageName);
                info.installed = true;
                applyPriority(item);
                // A false return from onItem stops the scan at once, with no final onCount or
                // onEnd.
                if (!listener.onItem(item)) {
                    return;
                }
            }
        }
        if (skipSystemApps) {
            listener.onCount(count);
        }
        // count holds only delivered items: 40 packages of which 30 are system apps give onEnd(10)
        // when skipping.
        listener.onEnd(count);
    }
    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
