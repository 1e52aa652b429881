package com.bridazo.test.module.acquire;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.permission.autostart.GuideIgnoreBatteryOptimizationToDetailActivity;
import com.bridazo.test.permission.autostart.InternalMultiplePermissionActivity;
import com.bridazo.test.utils.AppOpsUtils;
import com.drabevik.max.cleaner.booster.support.AccessibilityUtils;
import com.drabevik.max.cleaner.booster.support.OverlayPermissionChecker;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionHintManager;
import com.drabevik.max.cleaner.booster.support.PermissionRequestResult;
import com.drabevik.max.cleaner.booster.support.PermissionStateStore;
import com.drabevik.max.cleaner.booster.support.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The window over AcquirePermissionActivity that works through
 * PermissionAcquireUtils.getPermissionsToAcquire(): one row per permission, first asked for in
 * one batch through the permission service, each row showing its outcome. What the service did not
 * grant is then asked for by hand: the button opens the settings page of the first missing
 * permission with its hint (auto start goes through the auto start dialog, background running on
 * MIUI through the battery guide over the app's details page), and each return to
 * the screen refreshes the rows and opens the next one. Once all are held, it finishes.
 */
public class AcquirePermissionWindowController {

    public interface OnFinishListener {
        void onFinish();
    }

    public final Activity activity;
    public final String entrance;
    public final List<String> permissions;
    public final List<TextView> rows = new ArrayList<>();
    public View windowView;
    public TextView actionButton;
    public OnFinishListener onFinishListener;
    /**
     * 0 while the service works through the batch, 1 after.
     */
    public int state;
    /**
     * 0 during the batch, 1 once the user is to grant the rest by hand, and one more for each
     * settings page opened since.
     */
    public int stage;
    /**
     * Position in permissions from which advanceStage looks for the next missing one.
     */
    public int nextIndex;

    public AcquirePermissionWindowController(Activity activity, String entrance) {
        this.activity = activity;
        this.entrance = entrance;
        this.permissions = new ArrayList<>(PermissionAcquireUtils.getPermissionsToAcquire());
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public int getState() {
        return state;
    }

    public void show() {
        windowView = View.inflate(activity, R.layout.layout_acquire_permission_window, null);
        LinearLayout rowsView = windowView.findViewById(R.id.acquire_window_rows);
        for (String permission : permissions) {
            TextView row = (TextView) View.inflate(activity, R.layout.item_acquire_permission_row, null);
            rows.add(row);
            rowsView.addView(row);
            setRow(rows.size() - 1, R.string.acquire_permission_state_waiting);
        }
        actionButton = windowView.findViewById(R.id.acquire_window_action);
        actionButton.setOnClickListener(v -> {
            nextIndex = 0;
            advanceStage();
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(windowView);
        if (permissions.isEmpty()) {
            onBatchEnd();
            return;
        }
        PermissionAcquireUtils.requestPermissions(permissions, new PermissionRequestResult() {
            @Override
            public void run() {
                setRow(index, succeeded ? R.string.acquire_permission_state_granted : R.string.acquire_permission_state_not_granted);
                if (index == permissions.size() - 1) {
                    onBatchEnd();
                }
            }
        }, this::onBatchEnd, entrance);
    }

    public final void onBatchEnd() {
        if (state == 1) {
            return;
        }
        state = 1;
        stage = 1;
        refresh();
        if (nextMissing(0) < 0) {
            finish();
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows what each permission reads now.
     */
    public void refresh() {
        for (int i = 0; i < permissions.size(); i++) {
            setRow(i, isGranted(permissions.get(i)) ? R.string.acquire_permission_state_granted : R.string.acquire_permission_state_not_granted);
        }
    }

    /**
     * Opens the next missing permission's page. With none left, it finishes when all are held, or
     * goes back to waiting for the button.
     */
    public void advanceStage() {
        int index = nextMissing(nextIndex);
        if (index < 0) {
            stage = 1;
            if (nextMissing(0) < 0) {
                finish();
            }
            return;
        }
        nextIndex = index + 1;
        stage++;
        String permission = permissions.get(index);
        if ("AutoStart".equals(permission)) {
            activity.startActivity(new Intent(activity, InternalMultiplePermissionActivity.class));
            return;
        }
        // MIUI keeps background running in the app's battery saver setting, which the guide shows.
        if ("IgnoreBatteryOptimization".equals(permission) && RomUtils.isMiui()) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
            activity.startActivity(new Intent(activity, GuideIgnoreBatteryOptimizationToDetailActivity.class));
            return;
        }
        String op = getOp(permission);
        AppOpsUtils.openPermissionPage(activity, op);
        PermissionHintManager.getInstance().showPermissionHintTip(activity,
                "NOTIFICATION_LISTENER".equals(op) ? "POST_NOTIFICATION" : op);
    }

    public final int nextMissing(int from) {
        for (int i = from; i < permissions.size(); i++) {
            if (!isGranted(permissions.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public final void finish() {
        if (windowView != null && windowView.getParent() != null) {
            ((ViewGroup) windowView.getParent()).removeView(windowView);
        }
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public final void setRow(int index, int stateText) {
        String permission = permissions.get(index);
        int nameId = activity.getResources().getIdentifier("acquire_permission_name_" + permission, "string", activity.getPackageName());
        rows.get(index).setText(activity.getString(R.string.acquire_permission_row, activity.getString(nameId), activity.getString(stateText)));
    }

    public static String getOp(String permission) {
        switch (permission) {
            case "BackgroundPopup":
                return "BACKGROUND_START_ACTIVITY";
            case "DrawOverlay":
                return "SYSTEM_ALERT_WINDOW";
            case "UsageAccess":
                return "GET_USAGE_STATS";
            case "AutoStart":
                return "AUTO_START";
            case "IgnoreBatteryOptimization":
                return "IGNORE_BATTERY_OPTIMIZATION_SETTINGS";
            case "AccessNotifications":
                return "NOTIFICATION_LISTENER";
            case "ShowOnLock":
                return "SHOW_ON_LOCK";
            default:
                return "POST_NOTIFICATION";
        }
    }

    /**
     * Auto start can't be read on most ROMs, so the user's own word counts too.
     */
    public static boolean isGranted(String permission) {
        switch (permission) {
            case "DrawOverlay":
                return OverlayPermissionChecker.isGranted();
            case "UsageAccess":
                return PermissionChecker2.isUsageAccessGranted();
            case "AccessNotifications":
                return AccessibilityUtils.isNotificationListenerEnabled();
            case "AutoStart":
                return PermissionStateStore.isAutoStartGranted() || AppOpsUtils.getOpMode("AUTO_START") == AppOpsManager.MODE_ALLOWED;
            default:
                return AppOpsUtils.getOpMode(getOp(permission)) == AppOpsManager.MODE_ALLOWED;
        }
    }
}
