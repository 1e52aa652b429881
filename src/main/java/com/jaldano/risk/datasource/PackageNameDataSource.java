/*
 * Builds one ScanItem per given APK file path by parsing each archive through PackageUtil, so
 * files need not be installed. Only the list-returning load does any work. A volatile cancelled
 * flag, set through setCancelled, is checked before and during the loop.
 */
package com.jaldano.risk.datasource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.model.ScanItem.ItemInfo;
import com.jaldano.risk.util.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DataSource backed by a list of APK archive paths.
 */
public class PackageNameDataSource implements DataSource {

    private final List<String> packageNames;

    private final Context context;

    private volatile boolean cancelled;

    public PackageNameDataSource(Context context, List<String> packageNames) {
        this.context = context;
        this.packageNames = packageNames;
    }


    @Override
    public List<ScanItem> load() {
        if (cancelled) {
            return Collections.emptyList();
        }

        List<ScanItem> result = new ArrayList<>();
        // Output order and count follow the input list, so a duplicate path yields a duplicate
        // item.
        for (String name : packageNames) {
            if (cancelled) {
                return Collections.emptyList();
            }
            ScanItem item = new ScanItem();
            PackageInfo pi = PackageUtil.getArchivePackageInfo(context, name, 0);
            ItemInfo info = item.info;
            // The path is set before the parse check, so an archive that fails to parse still gets
            // an item carrying only its path, with no package name, label or version.
            info.path = name;
            if (pi != null) {
                info.setPackageInfo(pi);
                info.setPackageName(pi.packageName);
                ApplicationInfo app_info = pi.applicationInfo;
                PackageManager pm = context.getPackageManager();
                String label = pm.getApplicationLabel(app_info).toString();
                info.setLabel(label);
                info.versionName = pi.versionName;
            }

            result.add(item);
        }

        return result;
    }

    @Override
    public void load(DataSourceListener listener) {

    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
