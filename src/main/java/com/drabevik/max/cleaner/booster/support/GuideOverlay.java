package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The strip at the bottom of the screen that stays over the settings page a guide opens and holds
 * the guide's tip. Without the overlay permission there is no strip, and the tip shows as a long
 * toast instead.
 */
public class GuideOverlay {
    public final Context context;
    public final WindowManager windowManager;
    public FrameLayout container;

    public GuideOverlay(Activity activity) {
        context = activity.getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        if (container != null || !OverlayPermissionChecker.isGranted()) {
            return;
        }
        container = new FrameLayout(context);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        try {
            windowManager.addView(container, lp);
        } catch (Exception e) {
            container = null;
        }
    }

    public void setTipView(View tipView) {
        if (container == null) {
            PermissionHintManager.getInstance().showToast(context, tipView);
            return;
        }
        container.removeAllViews();
        container.addView(tipView);
    }

    public void hide() {
        if (container == null) {
            return;
        }
        try {
            windowManager.removeViewImmediate(container);
        } catch (Exception ignored) {
        }
        container = null;
    }
}
