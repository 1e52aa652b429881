/*
 * Each test builds its guide activity with an ActivityController so it can replay the pause and
 * resume that happen when the user comes back from the system settings. The auto start dialog
 * opens a hint tip and the app details settings, and on resume it shows a verify layout where the
 * user's answer decides. Recreating the dialog keeps that pending check. On a Xiaomi brand the app
 * op decides instead, with no verify layout. The battery guide is played through by moving the
 * main looper's clock.
 */
package com.bridazo.test.permission.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.permission.PermissionHintTipActivity;
import com.drabevik.max.cleaner.booster.support.PermissionStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/**
 * The auto start dialog and the battery guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void autoStartOpensTheAppPageWithItsHintAndTakesTheUsersWordWhereTheRomCantTell() {
        ActivityController<InternalMultiplePermissionActivity> controller =
                Robolectric.buildActivity(InternalMultiplePermissionActivity.class).setup();
        InternalMultiplePermissionActivity activity = controller.get();
        // open_button starts two activities in this order, the hint tip first and then the
        // settings page, and getNextStartedActivity reads them back in the same order.
        activity.findViewById(R.id.open_button).performClick();
        Intent hint = shadowOf(application).getNextStartedActivity();
        assertEquals(PermissionHintTipActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals(1012, hint.getIntExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", 0));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());

        // Pausing and resuming stands for the user's return from the settings, which brings up the
        // verify layout.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verify_layout).getVisibility());
        // Answering not open leaves the dialog up; answering open records the grant and finishes
        // the dialog.
        activity.findViewById(R.id.not_open_text).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.open_text).performClick();
        assertTrue(PermissionStateStore.isAutoStartGranted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDialogRecreatedWhileTheSettingsShowStillChecksOnReturn() {
        ActivityController<InternalMultiplePermissionActivity> controller =
                Robolectric.buildActivity(InternalMultiplePermissionActivity.class).setup();
        controller.get().findViewById(R.id.open_button).performClick();
        // The activity is rebuilt completely while the settings are showing, and the new instance
        // must still show the verify layout on resume.
        controller.pause().stop().recreate().start().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.verify_layout).getVisibility());
    }

    @Test
    public void onMiuiTheAutoStartOpDecidesWithoutAsking() {
        // The dialog keeps the brand it first saw for its vendor pages; the op is read by the ROM.
        ActivityController<InternalMultiplePermissionActivity> controller =
                Robolectric.buildActivity(InternalMultiplePermissionActivity.class).setup();
        ShadowBuild.setBrand("Xiaomi");
        AppOpsManager appOps = (AppOpsManager) application.getSystemService(Context.APP_OPS_SERVICE);
        // With this op set to MODE_ALLOWED for the app's own uid and package, the dialog on resume
        // finishes at once and never shows the verify layout.
        shadowOf(appOps).setMode(10008, Process.myUid(), application.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.get().findViewById(R.id.open_button).performClick();
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.verify_layout).getVisibility());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theBatteryGuidePlaysThroughToNoRestrictions() {
        ActivityController<GuideIgnoreBatteryOptimizationToDetailActivity> controller =
                Robolectric.buildActivity(GuideIgnoreBatteryOptimizationToDetailActivity.class).setup();
        GuideIgnoreBatteryOptimizationToDetailActivity activity = controller.get();
        // Four seconds of looper time play the guide's timed steps through to the strategy item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(View.VISIBLE, activity.strategyItemContainer.getVisibility());
        // The item title ends up in the no-restrictions colour.
        assertEquals(ContextCompat.getColor(activity, R.color.no_restrictions_title_text_color),
                ((TextView) activity.findViewById(R.id.battery_strategy_item_title)).getCurrentTextColor());
        // A tap anywhere on parent_view closes the guide.
        activity.findViewById(R.id.parent_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
