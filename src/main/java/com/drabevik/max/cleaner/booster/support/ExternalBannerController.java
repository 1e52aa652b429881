/*
 * Shows one banner view at a time as a bottom-aligned, full-width overlay window, and takes it
 * down on request or 10000 ms after it appears. A single shared instance holds the window manager,
 * the layout parameters, a handler, the isShowing flag and the current bannerView. showBanner and
 * hideBanner change the window directly on the main thread and otherwise post the same work to the
 * handler. Each successful add schedules an auto-remove tagged with a private token, and each
 * removal done by showBanner or hideBanner cancels those timers.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ihs.app.framework.HSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于显示外置 banner 的控制器
 */
@SuppressLint("StaticFieldLeak")
public class ExternalBannerController {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * controller to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ExternalBannerController sInstance = null;

    /**
     * Bound to the looper of the thread that constructs the controller, which is whichever thread
     * first calls getInstance. Off-main-thread work and auto-remove timers run on it.
     */
    public Handler handler = new Handler();
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Tags auto-remove runnables so cancelPendingRemove can drop just those.
     */
    private final Object autoRemoveToken = new Object();

    public AtomicBoolean isShowing = new AtomicBoolean();
    public View bannerView;

    public ExternalBannerController() {
        windowManager = (WindowManager) HSApplication.o0().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows; older releases
        // use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 窗口外的触摸事件交给后面的窗口处理
    }

    public static ExternalBannerController getInstance() {
        if (sInstance == null) {
            synchronized (ExternalBannerController.class) {
                if (sInstance == null) {
                    sInstance = new ExternalBannerController();
                }
            }
        }
        return sInstance;
    }

    public final boolean addViewToWindow(View view) {
        // Returns false without touching the window when overlay permission is missing. A failed
        // addView also returns false instead of throwing.
        if (!OverlayPermission.isGranted()) { // 检查悬浮窗权限
            return false;
        }

        try {
            windowManager.addView(view, layoutParams);
            return true;
        } catch (Exception e) {
            String message = "ExternalBannerController addView() Exception e = " + e.toString();
            return false;
        }
    }

    public final boolean removeViewFromWindow(View view) {
        try {
            windowManager.removeViewImmediate(view);
            return true;
        } catch (Exception e) {
            String message = "ExternalBannerController removeView() Exception e = " + e.toString();
            return false;
        }
    }

    public final void scheduleAutoRemove(final View view){
        // Fires 10000 ms of uptime after scheduling. It does nothing if no banner is showing, and
        // it clears the shared state only when removing this captured view succeeds.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!isShowing.get()) {
                    return;
                }
                if (removeViewFromWindow(view)) {
                    isShowing.set(false);
                    bannerView = null;
                }
            }
        }, autoRemoveToken, SystemClock.uptimeMillis() + 10000);
    }

    public final void cancelPendingRemove(){
        // Clears only the auto-remove timers; posted showBanner/hideBanner work stays queued.
        handler.removeCallbacksAndMessages(autoRemoveToken);
    }

    /**
     * Steps run in order: permission check, null check, attachment check, then removal of the
     * current banner and its timer before the new view is added, so one banner is up at a time. If
     * that removal fails, the new view is still added.
     */
    public synchronized void showBanner(final View view) {
        if (!OverlayPermission.isGranted()) { // 检查悬浮窗权限
            return;
        }

        if (view == null) {
            return;
        }

        // A view that already has a parent is attached somewhere, and adding it to the window
        // again would fail.
        if (view.getParent() != null) { // 每个 view 只能 add 一次
            return;
        }

        if (ThreadUtils.isMainThread()) {
            if (isShowing.get() && bannerView != null) {
                if (removeViewFromWindow(bannerView)) {
                    isShowing.set(false);
                    bannerView = null;
                    cancelPendingRemove();
                }
            }

            if (addViewToWindow(view)) {
                isShowing.set(true);
                bannerView = view;
                scheduleAutoRemove(view);
            }
        } else {
            // The posted copy reads isShowing and bannerView when it runs, not when it was posted.
            // The synchronized lock does not cover it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing.get() && bannerView != null) {
                        if (removeViewFromWindow(bannerView)) {
                            isShowing.set(false);
                            bannerView = null;
                            cancelPendingRemove();
                        }
                    }

                    if (addViewToWindow(view)) {
                        isShowing.set(true);
                        bannerView = view;
                        scheduleAutoRemove(view);
                    }
                }
            });
        }
    }

    public synchronized void hideBanner() {
        // Returns early when nothing is showing, so repeated hides are harmless.
        if (!isShowing.get()) {
            return;
        }

        if (bannerView == null) {
            return;
        }

        if (ThreadUtils.isMainThread()) {
            if (removeViewFromWindow(bannerView)) {
                isShowing.set(false);
                bannerView = null;
                cancelPendingRemove();
            }
        } else {
            // The posted runnable reads bannerView at run time. If showBanner swapped the banner
            // in between, it removes whichever view is current then.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (removeViewFromWindow(bannerView)) {
                        isShowing.set(false);
                        bannerView = null;
                        cancelPendingRemove();
                    }
                }
            });
        }
    }
}
