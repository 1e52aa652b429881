package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.recommendrule.external.ExternalAppLockAlertActivity;
import com.ihs.app.framework.HSApplication;

/**
 * Newly installed apps: each one is scanned for viruses, then handed to the listeners; the app
 * lock offers to lock it.
 */
public class AppInstallMonitor extends AppActionMonitor {
    private static final AppInstallMonitor INSTANCE = new AppInstallMonitor();

    public static AppInstallMonitor getInstance() {
        return INSTANCE;
    }

    private AppInstallMonitor() {
        addListener(AntivirusHelper::scanInstalledApp);
        addListener(AppInstallMonitor::offerAppLock);
    }

    /** The alert that asks whether to lock the app just installed. */
    private static void offerAppLock(String packageName) {
        Context context = HSApplication.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            CharSequence label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
            context.startActivity(new Intent(context, ExternalAppLockAlertActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("INTENT_EXTRA_APP_LABEL", label.toString())
                    .putExtra("INTENT_EXTRA_APP_PACKAGE_NAME", packageName)
                    .putExtra("INTENT_EXTRA_APP_DESC", context.getString(R.string.security_danger_app_lock_description))
                    .putExtra("INTENT_EXTRA_PLACEMENT_NAME", "AppInstalled"));
        } catch (PackageManager.NameNotFoundException e) {
            // Removed again before the offer.
        }
    }
}
