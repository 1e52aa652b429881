/*
 * Both ways end in loadIcon(context, packageName), which reads the icon on the calling thread.
 * load stores the package on the loader and returns it, so into must follow load on the same
 * instance.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ihs.app.framework.HSApplication;

/**
 * Loads an installed app's icon from the PackageManager, directly (loadIcon) or into an image view
 * (with(context).load(packageName).into(view)); an app that isn't installed gets the system's default.
 */
public class AppIconLoader {
    public final Context context;
    public String packageName;

    public AppIconLoader(Context context) {
        this.context = context;
    }

    public static AppIconLoader with(Context context) {
        return new AppIconLoader(context);
    }

    public AppIconLoader load(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public void into(ImageView view) {
        view.setImageDrawable(loadIcon(context, packageName));
    }

    public static Drawable loadIcon(String packageName) {
        // Uses the application context, for callers that have none.
        return loadIcon(HSApplication.getContext(), packageName);
    }

    public static Drawable loadIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown or uninstalled package falls back to the default activity icon instead of
            // throwing.
            return pm.getDefaultActivityIcon();
        }
    }
}
