/*
 * Runs the app lock home with a pattern already saved but both usage access and overlay permission
 * denied, then steps through the guide the home shows. Permissions are changed through the
 * shadowed AppOpsManager between steps. The main looper is advanced by fixed amounts so that the
 * guide's delayed actions run. Pausing and resuming the activity makes it re-check the permissions
 * and refresh its state text.
 */
package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.DeepCleanDialog;
import com.drabevik.max.cleaner.booster.support.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/**
 * The app lock's permission guide: usage access through its alert and settings page, then the
 * float window on a ROM that needs it, then the lock goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockPermissionGuideTest {
    /**
     * The application and its AppOpsManager, shared by setOp and every assertion.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final AppOpsManager appOps = (AppOpsManager) application.getSystemService(Context.APP_OPS_SERVICE);

    private void setOp(String op, int mode) {
        // Sets the mode for this app's own uid and package, the pair the app's permission checks
        // look up.
        shadowOf(appOps).setMode(op, Process.myUid(), application.getPackageName(), mode);
    }

    @Test
    public void theGuideTakesUsageAccessThenTheFloatWindowThenTurnsTheLockOn() {
        // Selects a device brand for which the guide includes the float-window step.
        ShadowBuild.setBrand("huawei");
        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
        setOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.MODE_IGNORED);
        // The pattern is saved first, so the flow under test starts from the permission alert.
        AppLockProvider.savePattern("0125");
        ActivityController<AppLockHomeActivity> controller = Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        AppLockHomeActivity activity = controller.get();

        DeepCleanDialog alert = (DeepCleanDialog) activity.dialog;
        assertEquals(application.getString(R.string.dialog_usage_access_permission_request_title), alert.titleView.getText().toString());
        alert.actionButton.performClick();
        // The settings page only opens after the main looper is advanced 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());

        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        // Once usage access is granted, advancing 3.5 s lets the app bring its home back, together
        // with a hint screen; both are read from the application.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(AppLockHomeActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HintTestActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());

        // Pause and resume make the home re-check permissions. With overlay still denied, the
        // state text asks for the float window.
        controller.pause().resume();
        assertEquals(application.getString(R.string.dialog_permission_request_body, application.getString(R.string.app_name),
                application.getString(R.string.float_window_permission)), activity.stateView.getText().toString());
        setOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.MODE_ALLOWED);
        // After overlay is granted, the next resume shows the guide dialog, turns the lock on and
        // sets the apps title.
        controller.pause().resume();
        assertTrue(activity.dialog instanceof GuideDialog);
        assertTrue(AppLockProvider.isAppLockEnabled());
        assertEquals(application.getString(R.string.app_lock_home_apps_title), activity.stateView.getText().toString());
    }
}
