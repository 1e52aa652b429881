/*
 * Shows permission guidance as overlay windows, toasts or an activity, and removes it again. At
 * most one bottom tip (permissionHintTip) and one top tip (permissionTopHintTip) are tracked, and
 * showing either first calls removeHintTips, which also clears pending callbacks on the shared
 * main handler. With overlay permission a tip is added through WindowManager and is dismissed by a
 * 5-second timer or a click; without it, the tip view is shown as a long toast. For usage access,
 * an AppOps listener removes the tips once the op becomes allowed.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.permission.PermissionHintTip;
import com.bridazo.test.permission.PermissionHintTipActivity;
import com.bridazo.test.permission.PermissionTopHintTip;
import com.bridazo.test.utils.ActivityTaskUtils;

public class PermissionHintManager {

    /**
     * Taken in the constructor from the context that HSApplication.o0() returns.
     */
    public WindowManager windowManager;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PermissionHintManager sInstance;

    /**
     * Bottom tip from showNormalHintTip; null when none is shown.
     */
    @Nullable
    public PermissionHintTip permissionHintTip;
    /**
     * Top tip from showTopHintTip; null when none is shown.
     */
    @Nullable
    public PermissionTopHintTip permissionTopHintTip;
    /**
     * Main-looper handler shared by the auto-dismiss timers, the delayed moveTaskToFront and the
     * usage-access listener's dismiss post.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The usage-access listener currently registered by watchUsageStatsPermission, if any.
     */
    @Nullable
    private AppOpsManager.OnOpChangedListener usageStatsListener;

    public PermissionHintManager() {
        windowManager = (WindowManager)HSApplication.o0().getSystemService(Context.WINDOW_SERVICE);
    }

    public static PermissionHintManager getInstance() {
        // First check skips the lock once created; the second inside the lock stops two threads
        // from both constructing.
        if (sInstance == null) {
            synchronized (PermissionHintManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionHintManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The field is nulled only after its view is removed; any exception is swallowed and the field
     * keeps its reference.
     */
    public void removeHintTips() {
        if (permissionHintTip != null) {
            try {
                permissionHintTip.release();
                // Clears every pending callback on the shared handler, including the other tip's
                // timer and a pending moveTaskToFront, not just this tip's.
                handler.removeCallbacksAndMessages(null);
                // Removed synchronously, so the view is gone before a new tip is added.
                windowManager.removeViewImmediate(permissionHintTip);
                permissionHintTip = null;
            } catch (Exception ignore) {

            }
        }
        if (permissionTopHintTip != null) {
            try {
                permissionTopHintTip.release();
                handler.removeCallbacksAndMessages(null);
                windowManager.removeViewImmediate(permissionTopHintTip);
                permissionTopHintTip = null;
            } catch (Exception ignore) {

            }
        }
    }

    public void showPermissionHintTip(@NonNull Context context, @NonNull String permissionType) {
        showPermissionGuide(context, permissionType, true);
    }

    /**
     * Maps a permission-type string to a description and tip type code, then shows a bottom tip;
     * an unknown type returns without showing or removing anything. The description varies with
     * RomUtils checks, and for AUTO_START with no matching check the initial description is kept.
     */
    public void showPermissionGuide(final @NonNull Context context, @NonNull String permissionType, boolean autoDismiss) {
        String description = "";
        int permissionHintTipType = 0;
        switch (permissionType) {
            case "GET_USAGE_STATS":
                description = context.getString(R.string.permission_guide_find_app_title, context.getString(com.qq.e.R.string.app_name));
                // 1001 is the code showNormalHintTip checks before watching usage access.
                permissionHintTipType = 1001;
                break;
            case "POST_NOTIFICATION":
                if (RomUtils.isEmui() || RomUtils.isVivo()) {
                    description = context.getString(R.string.permission_guide_description_emui_vivo_post_notification);
                } else if (RomUtils.isOppo()) {
                    description = context.getString(R.string.permission_guide_description_oppo_post_notification);
                } else {
                    description = context.getString(R.string.request_notification_enable_permission);
                }
                // The type code is the same for every description in a case; only the text
                // differs.
                permissionHintTipType = 1002;
                break;
            case "BACKGROUND_START_ACTIVITY":
                if (RomUtils.isVivo()) {
                    description = context.getString(R.string.permission_guide_description_vivo_background_popup);
                } else {
                    description = context.getString(R.string.permission_acquire_tip_background_popup);
                }
                permissionHintTipType = 1011;
                break;
            case "AUTO_START":
                if (RomUtils.isXiaomi()) {
                    description = context.getString(R.string.permission_acquire_tip_auto_start_xiaomi, context.getString(com.qq.e.R.string.app_name));
                } else if (RomUtils.isOppo()) {
                    description = context.getString(R.string.permission_guide_hint_description_oppo_auto_start, context.getString(com.qq.e.R.string.app_name));
                } else if (RomUtils.isVivo()) {
                    description = context.getString(R.string.permission_guide_hint_description_vivo_auto_start);
                }
                permissionHintTipType = 1012;
                break;
            case "IGNORE_BATTERY_OPTIMIZATION_SETTINGS":
                if (RomUtils.isOppo()) {
                    description = context.getString(R.string.permission_guide_hint_description_oppo_run_on_background);
                } else if (RomUtils.isVivo()) {
                    description = context.getString(R.string.permission_guide_hint_description_vivo_run_on_background, context.getString(com.qq.e.R.string.app_name));
                } else {
                    description = context.getString(R.string.permission_guide_hint_description_run_on_background, context.getString(com.qq.e.R.string.app_name));
                }
                permissionHintTipType = 1013;
                break;
            case "SYSTEM_ALERT_WINDOW":
                if (RomUtils.isVivo()) {
                    description = context.getString(R.string.permission_guide_description_vivo_float_view);
                } else {
                    description = context.getString(R.string.junk_float_permission, context.getString(com.qq.e.R.string.app_name));
                }
                permissionHintTipType = 1008;
                break;
            case "SHOW_ON_LOCK":
                if (RomUtils.isVivo()) {
                    description = context.getString(R.string.permission_guide_description_vivo_show_on_lock);
                } else {
                    description = context.getString(R.string.permission_acquire_tip_show_on_lock);
                }
                permissionHintTipType = 1014;
                break;
            default:
                return;
        }
        // autoDismiss false leaves the tip up until its close icon or the tip itself is clicked.
        showNormalHintTip(context, description, autoDismiss, permissionHintTipType);
    }

    /**
     * Always builds the tip on the application context. With overlay permission it is added at the
     * top, removed after 5000 ms, and watching of usage access starts; without it, the same view
     * is shown as a toast. Any failure is swallowed.
     */
    public void showTopHintTip(Context context) {
        removeHintTips();
        final Context applicationContext = context.getApplicationContext();
        try {
            permissionTopHintTip = new PermissionTopHintTip(applicationContext);
            // Clicking removes both tips.
            permissionTopHintTip.setOnClickListener(this::onTopHintClicked);

            if (OverlayPermissionChecker.isGranted()) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                lp.format = PixelFormat.TRANSLUCENT;
                // FLAG_NOT_TOUCH_MODAL lets touches outside the tip reach the windows behind it.
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
                // releases use TYPE_TOAST here.
                lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;

                windowManager.addView(permissionTopHintTip, lp);
                // Cancelled if removeHintTips runs first, since that clears the shared handler.
                handler.postDelayed(this::autoDismissTopTip, 5000L);
                // Unlike the bottom tip, the top tip watches usage access whatever the hint.
                watchUsageStatsPermission(applicationContext);
            } else {
                // Fallback when overlays are not allowed: shown briefly and not tracked by timers.
                showToast(applicationContext, permissionTopHintTip);
            }
        } catch (Exception ignore) {
            String message = "createAccPermissionTopHintTip: e=" + ignore.getMessage();
        }

    }

    /**
     * Same as showNormalHintTip with auto-dismiss always on.
     */
    public void showDismissibleHintTip(@NonNull Context context, @NonNull String description, int tipType) {
        showNormalHintTip(context, description, true, tipType);
    }

    /**
     * Shows any view as a long toast filling the bottom edge; exceptions are swallowed, so callers
     * get no signal when nothing appears.
     */
    public final void showToast(@NonNull Context context, @NonNull View swipeHandView) {
        try {
            Toast toast = new Toast(context);
            toast.setView(swipeHandView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        } catch (Exception ignore) {

        }
    }

    /**
     * Opens PermissionHintTipActivity with the tip type, description and a hide flag as extras, on
     * the context from HSApplication.o0().
     */
    public void startHintActivity(String description, int tipType) {
        Context applicationContext = HSApplication.o0();
        Intent intent = new Intent(applicationContext, PermissionHintTipActivity.class);
        intent.putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", tipType);
        intent.putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", description);
        intent.putExtra("EXTRA_IS_HIDE_FOR_A_TIME", true);
        // SINGLE_TOP with CLEAR_TOP reuses a running instance instead of stacking another;
        // NEW_TASK allows starting outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        applicationContext.startActivity(intent);

        // After 500 ms the activity's task is moved to the front; a removeHintTips call that finds
        // a tip before then cancels this.
        handler.postDelayed(() -> ActivityTaskUtils.moveTaskToFront(applicationContext, PermissionHintTipActivity.class.getName()), 500);
    }

    /**
     * Shows a bottom toast naming the camera (1005), storage (1004) or contacts and phone (1006,
     * 1007) permission in the hint body text. Other codes return after existing tips were already
     * removed.
     */
    public void showSimpleHintTip(Context context, int permissionTipType) {
        removeHintTips();
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_simple_tip, null);
            TextView textView = view.findViewById(R.id.tips);
            String permissionName;
            switch (permissionTipType) {
                case 1005:
                    permissionName = context.getString(R.string.permission_name_camera);
                    break;
                case 1004:
                    permissionName = context.getString(R.string.permission_name_storage);
                    break;
                case 1006:
                case 1007:
                    permissionName = context.getString(R.string.permission_name_contacts_and_phone);
                    break;
                default:
                    // Return inside try: an unknown code still cleared the tips above.
                    return;
            }
            String tips = context.getString(R.string.permission_hint_body, permissionName);
            textView.setText(tips);

            showToast(context, view);
        } catch (Exception ignore) {
            String message = "createPermissionSimpleHintTip: e=" + ignore.getMessage();
        }
    }

    /**
     * Builds the bottom tip on the application context with the given text and type. With overlay
     * permission it is added to the window; without auto-dismiss only the close icon or a click on
     * the tip removes it, and no timer or usage-access watch starts. With auto-dismiss a 5000 ms
     * timer removes it, and type 1001 also starts watching usage access.
     */
    public void showNormalHintTip(final @NonNull Context context, @NonNull String description, boolean autoDismiss, int hintType) {
        removeHintTips();
        final Context applicationContext = context.getApplicationContext();
        try {
            permissionHintTip = new PermissionHintTip(applicationContext, hintType);
            permissionHintTip.setDescription(description);
            // A click anywhere on the tip removes both tips.
            permissionHintTip.setOnClickListener(this::onNormalTipClicked);

            if (OverlayPermissionChecker.isGranted()) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                lp.format = PixelFormat.TRANSLUCENT;
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
                windowManager.addView(permissionHintTip, lp);
                if (!autoDismiss) {
                    View viewById = permissionHintTip.findViewById(R.id.close_icon);
                    viewById.setOnClickListener(this::onCloseNormalTipClicked);
                    // Skips the timer and the usage-access watch.
                    return;
                }
                handler.postDelayed(this::autoDismissNormalTip, 5000L);
                if (hintType == 1001) {
                    watchUsageStatsPermission(applicationContext);
                }
            } else {
                View viewById = permissionHintTip.findViewById(R.id.close_icon);
                // Hidden because a toast cannot be closed by a click; INVISIBLE still keeps the
                // icon's space in the layout.
                viewById.setVisibility(View.INVISIBLE);
                showToast(applicationContext, permissionHintTip);
            }
        } catch (Exception ignore) {
            String message = "createNormalPermissionHintTip: e=" + ignore.getMessage();
        }
    }

    /**
     * Returns at once below Lollipop, when PermissionChecker2 reports access, or when the op is
     * already MODE_ALLOWED. Each call that gets past these checks registers a new listener in place
     * of the previous one. That listener lives until the op becomes allowed or it is replaced.
     */
    @SuppressLint("NewApi")
    public final void watchUsageStatsPermission(final @NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (PermissionChecker2.isUsageAccessGranted()) {
            return;
        }

        final String packageName = context.getPackageName();

        // checkOpNoThrow returns a mode instead of throwing, and is checked for this process uid
        // and package.
        final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED) {
            return;
        }

        // Unregisters the previous listener before the new one is added.
        if (usageStatsListener != null) {
            appOpsManager.stopWatchingMode(usageStatsListener);
        }
        // Assigned inside the call so the next invocation can unregister this listener.
        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, packageName, usageStatsListener = new AppOpsManager.OnOpChangedListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onOpChanged(String op, String changedPackageName) {

                // A change that leaves the op not allowed keeps the listener registered.
                if (appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), changedPackageName) != AppOpsManager.MODE_ALLOWED) {
                    return;
                }
                appOpsManager.stopWatchingMode(this);

                // Posted to the main-looper handler so removeHintTips runs on the main thread.
                getHandler(PermissionHintManager.this).post(this::dismissTips);

            }

            private void dismissTips() {
                removeHintTips();
            }
        });
    }

    /**
     * Timer and click handlers all remove both tips, not only the one that triggered them.
     */
    private void autoDismissNormalTip() {
        removeHintTips();
    }

    private void onCloseNormalTipClicked(View view) {
        removeHintTips();
    }

    private void onNormalTipClicked(View view) {
        removeHintTips();
    }

    private void autoDismissTopTip() {
        removeHintTips();
    }


    private void onTopHintClicked(View view) {
        removeHintTips();
    }


    /**
     * Static accessor used by the anonymous AppOps listener to post onto the shared handler.
     */
    public static Handler getHandler(PermissionHintManager permissionHintManager) {
        return permissionHintManager.handler;
    }
}
