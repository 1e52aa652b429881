/*
 * Registers one receiver on the application context for package added, replaced and removed
 * broadcasts when the singleton is built, and forwards each package name to AppActionTracker and
 * the matching monitor. Each action remembers the last package name and which receiver type
 * reported it, so a TYPE_DEFAULT report of a package just handled by the TYPE_STATIC receiver is
 * dropped. Added and removed broadcasts flagged as replacing are ignored, leaving an update to be
 * reported once as replaced.
 */
package com.bridazo.test.module.appinstallationmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.IntDef;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.AppActionTracker;
import com.drabevik.max.cleaner.booster.support.AppInstallMonitor;
import com.drabevik.max.cleaner.booster.support.AppUninstallMonitor;
import com.drabevik.max.cleaner.booster.support.AppReplaceMonitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppActionMonitorManager {

    /**
     * Last package name per action, paired with the type that reported it; empty until that action
     * first dispatches.
     */
    public String removedPkgName = "";
    public String addedPkgName = "";
    public String replacedPkgName = "";
    public int removedPkgReceiverType = ReceiverType.TYPE_DEFAULT;
    public int addedPkgReceiverType = ReceiverType.TYPE_DEFAULT;
    public int replacedPkgReceiverType = ReceiverType.TYPE_DEFAULT;

    public static AppActionMonitorManager getInstance() {
        return AppActionMonitorManager.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Built once, when the holder class initialises, so the receiver registration in the
         * constructor runs once for this instance.
         */
        public static final AppActionMonitorManager INSTANCE = new AppActionMonitorManager();

        public static AppActionMonitorManager getInstance() {
            return INSTANCE;
        }
    }

    public AppActionMonitorManager() {
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An app update also sends removed and added with EXTRA_REPLACING true; skipping
                // those leaves only the replaced branch to report it.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    onPackageAdded(intent.getData().getSchemeSpecificPart(), ReceiverType.TYPE_STATIC);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    onPackageRemoved(intent.getData().getSchemeSpecificPart(), ReceiverType.TYPE_STATIC);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    onPackageReplaced(intent.getData().getSchemeSpecificPart(), ReceiverType.TYPE_STATIC);
                }
            }
        };
        // Registered on the application context, so the receiver is not tied to any activity's
        // lifecycle.
        HSApplication.getContext().registerReceiver(r, filter);
    }

    // Skips a default-type report of a package already handled by the registered receiver
    public void onPackageAdded(String pkgName, int receiverType) {
        // Example: a static report of "com.a" dispatches; a following default report of "com.a" is
        // skipped; another static report of "com.a", or a default report of "com.b", dispatches.
        // Null names are always ignored.
        if (pkgName != null && !(pkgName.equals(addedPkgName) && receiverType == ReceiverType.TYPE_DEFAULT && addedPkgReceiverType == ReceiverType.TYPE_STATIC)) {
            addedPkgName = pkgName;
            addedPkgReceiverType = receiverType;
            AppActionTracker.onAdded();
            AppInstallMonitor.getInstance().dispatch(pkgName);
        }
    }

    public void onPackageRemoved(String pkgName, int receiverType) {
        if (pkgName != null && !(pkgName.equals(removedPkgName) && receiverType == ReceiverType.TYPE_DEFAULT && removedPkgReceiverType == ReceiverType.TYPE_STATIC)) {
            removedPkgName = pkgName;
            removedPkgReceiverType = receiverType;
            AppActionTracker.onRemoved();
            AppUninstallMonitor.getInstance().dispatch(pkgName);
        }
    }

    public void onPackageReplaced(String pkgName, int receiverType) {
        if (pkgName != null && !(pkgName.equals(replacedPkgName) && receiverType == ReceiverType.TYPE_DEFAULT && replacedPkgReceiverType == ReceiverType.TYPE_STATIC)) {
            replacedPkgName = pkgName;
            replacedPkgReceiverType = receiverType;
            AppActionTracker.onReplaced();
            AppReplaceMonitor.getInstance().dispatch(pkgName);
        }
    }

    /**
     * Source-only IntDef that lets lint limit receiverType arguments to these two values.
     */
    @IntDef({ReceiverType.TYPE_DEFAULT, ReceiverType.TYPE_STATIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReceiverType {
        int TYPE_DEFAULT = 0;
        int TYPE_STATIC = 1;
    }
}
