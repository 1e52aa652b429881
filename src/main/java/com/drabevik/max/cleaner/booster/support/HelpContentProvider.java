package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

/**
 * Text that help pages fill in at runtime.
 */
public class HelpContentProvider {
    private static final HelpContentProvider INSTANCE = new HelpContentProvider();

    public static HelpContentProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The name of the app installed under that package, or null when none is.
     */
    public String getAnswerForPackage(String packageName) {
        PackageManager packageManager = HSApplication.getContext().getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
