/*
 * Holds the risk-app screen's state across configuration changes and runs uninstalls one package
 * at a time. queueUninstall and queueUninstallAll append to pendingUninstalls, and uninstallNext
 * opens the system delete dialog for the head of the queue only while currentApp is null. The
 * activity registers this class as a lifecycle observer, so checkAppUninstalled runs on each
 * resume. If the package manager no longer knows the package, it posts the name through the
 * uninstalled LiveData; it then clears currentApp and starts the next queued uninstall. Each
 * LiveData field is created lazily by its getter.
 */
package com.bridazo.test.module.riskapp.detail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.RiskAppManager;
import com.drabevik.max.cleaner.booster.support.RiskAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RiskAppDetailViewModel extends ViewModel implements LifecycleObserver {
    /**
     * Created on the first getAppCountLiveData call; the activity sets the row count into it and
     * observes it for the title.
     */
    public MutableLiveData<Integer> appCountLiveData;
    public MutableLiveData<String> uninstalledPackage; // 卸载成功后把packagename传过去
    /**
     * Observed by the activity, but nothing in this class sets a value on it.
     */
    public MutableLiveData<String> ignoreRequest;
    /**
     * First-in, first-out queue consumed by uninstallNext from index 0.
     */
    public List<RiskAppInfo> pendingUninstalls = new ArrayList<>();
    /**
     * Apps in this list are skipped by queueUninstallAll; restoreApp takes an app back out.
     */
    public List<RiskAppInfo> ignoredApps = new ArrayList<>();
    /**
     * The app whose delete dialog is open. While it is non-null, uninstallNext does nothing until
     * the next resume clears it.
     */
    public RiskAppInfo currentApp;

    public void addIgnoredApp(RiskAppInfo riskAppInfo) {
        ignoredApps.add(riskAppInfo);
    }

    public List<RiskAppInfo> getIgnoredApps() {
        return ignoredApps;
    }

    public MutableLiveData<String> getUninstalledLiveData() {
        if (uninstalledPackage == null) {
            uninstalledPackage = new MutableLiveData<>();
        }
        return uninstalledPackage;
    }

    public void queueUninstall(Context context, RiskAppInfo riskAppInfo) {
        pendingUninstalls.add(riskAppInfo);
        uninstallNext(context);
    }

    /**
     * Tells the manager to drop the package, then removes only the first entry with that package
     * name from the manager's risk list.
     */
    public void removeApp(Context context, String pkgName) {
        RiskAppManager.getInstance().removeApp(context, pkgName);
        Iterator<RiskAppInfo> iterator = RiskAppManager.getInstance().getRiskApps().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().packageName, pkgName)) {
                iterator.remove();
                break;
            }
        }
    }

    public final void uninstallNext(Context context) {
        // With three apps queued, only the first dialog opens now; the other two wait for later
        // resumes.
        if (pendingUninstalls.isEmpty() || currentApp != null) {
            return;
        }
        try {
            // The app leaves the queue before the dialog starts. If no activity handles
            // ACTION_DELETE, currentApp is reset so a later call can go on with the rest.
            currentApp = pendingUninstalls.remove(0);
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + currentApp.packageName));
            // NEW_TASK is needed because checkAppUninstalled passes the application context, which
            // is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            currentApp = null;
            e.printStackTrace();
        }
    }

    public void clearAll() {
        RiskAppManager.getInstance().ignoreAll(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void checkAppUninstalled() {
        if (currentApp == null) {
            return;
        }
        try {
            // A successful lookup means the app is still installed, for example when the user
            // cancelled; only NameNotFoundException counts as removed.
            HSApplication.getContext().getPackageManager().getApplicationInfo(currentApp.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            getUninstalledLiveData().setValue(currentApp.packageName);
            RiskAppManager.getInstance().getRiskApps().remove(currentApp);
        }
        // Cleared in both cases so the next queued app can start.
        currentApp = null;
        uninstallNext(HSApplication.getContext());
    }

    public MutableLiveData<Integer> getAppCountLiveData() {
        if (appCountLiveData == null) {
            appCountLiveData = new MutableLiveData<>();
        }
        return appCountLiveData;
    }

    public void queueUninstallAll(Context context, List<RiskAppInfo> packageName) {
        for (RiskAppInfo riskAppInfo : packageName) {
            // Skips apps found in ignoredApps by RiskAppInfo equality and appends the rest after
            // anything already queued.
            if (!ignoredApps.contains(riskAppInfo)) {
                pendingUninstalls.add(riskAppInfo);
            }
        }
        uninstallNext(context);
    }

    public void ignoreApp(Context context, String pkgName) {
        RiskAppManager.getInstance().ignoreApp(context, pkgName);
    }


    public List<RiskAppInfo> getRiskApps(Context context) {
        List<RiskAppInfo> list = RiskAppManager.getInstance().getRiskApps();
        Iterator<RiskAppInfo> iterator = list.iterator();
        // Entries whose package is in the stored ignore list are removed from the list the manager
        // returned, and that same list object is returned.
        List<String> ignoreList = RiskAppManager.getInstance().getIgnoredPackages(context);
        while (iterator.hasNext()) {
            if (ignoreList.contains(iterator.next().packageName)) {
                iterator.remove();
            }
        }
        return list;
    }

    public void restoreApp(RiskAppInfo riskAppInfo) {
        ignoredApps.remove(riskAppInfo);
    }

    public MutableLiveData<String> getIgnoreLiveData() {
        if (ignoreRequest == null) {
            ignoreRequest = new MutableLiveData<>();
        }
        return ignoreRequest;
    }

}
