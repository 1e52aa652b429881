package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen: its height, its colour, and the translucent mode in which the
 * content is laid out beneath it (callers then pad their top by getStatusBarHeight).
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Lays the content out beneath a fully transparent status bar. */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void makeTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    /** A black status bar with the given alpha (0-255) over the content. */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
    }

    /** The app's own style: the status bar in the theme's primary colour. */
    public static void applyStatusBarStyle(Activity activity) {
        setStatusBarColor(activity, ContextColorUtils.getPrimaryColor(activity));
    }

    public static void setupStatusBar(Activity activity) {
        applyStatusBarStyle(activity);
    }

    public static void configure(Activity activity) {
        applyStatusBarStyle(activity);
    }

    public static void applyTo(Activity activity) {
        applyStatusBarStyle(activity);
    }
}
