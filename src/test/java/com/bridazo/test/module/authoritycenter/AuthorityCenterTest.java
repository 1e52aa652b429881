/*
 * Follows the permission center from the main screen's last tab. Its row opens
 * AuthorityCenterActivity, which shows the state of storage, usage access and overlay, a button
 * for each missing permission, and the count from AuthorityCenterUtils.getMissingCount. The
 * permissions are faked through shadows: the AppOpsManager usage-stats mode, ShadowSettings for
 * overlays, and granted runtime permissions for storage. After two of the three are granted, the
 * test pauses and resumes the same activity and expects the states to follow.
 */
package com.bridazo.test.module.authoritycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.permission.RuntimePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AuthorityCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void setUsageAccess(int mode) {
        // Sets the usage-stats app op for this app's uid and package, which is the check the
        // center's usage row follows.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private String text(AuthorityCenterActivity center, int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    @Test
    public void theMeTabRowOpensTheCenterWhoseButtonsAskAndWhoseStatesFollowOnReturn() {
        // Nothing granted yet; the usage access settings page exists.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers an activity for ACTION_USAGE_ACCESS_SETTINGS with the shadow package manager,
        // so the intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the last bottom tab, which holds the permission_center row.
        main.bottomTabLayout.getTabAt(main.bottomTabLayout.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the queue of started activities, so the next intent read after the click is the
        // center.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Screens the app's start opened on its own.
        }
        main.findViewById(R.id.permission_center).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorityCenterActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<AuthorityCenterActivity> controller = Robolectric.buildActivity(AuthorityCenterActivity.class, opened).setup();
        AuthorityCenterActivity center = controller.get();
        assertEquals("Storage: not granted", text(center, R.id.authority_storage_state));
        assertEquals("Usage access: not granted", text(center, R.id.authority_usage_state));
        assertEquals("Display over other apps: not granted", text(center, R.id.authority_overlay_state));
        // With all three missing the count is 3; once storage and usage are granted only overlay
        // remains, so it becomes 1.
        assertEquals(3, AuthorityCenterUtils.getMissingCount());

        // Each button starts its own request. Storage goes through RuntimePermissionActivity, and
        // the other two open their system settings actions.
        center.findViewById(R.id.authority_storage_button).performClick();
        assertEquals(RuntimePermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.authority_usage_button).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        center.findViewById(R.id.authority_overlay_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // The user grants storage and usage access, and comes back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming the same controller makes the center refresh. The storage button
        // hides once storage is granted, while the overlay button stays.
        controller.pause().resume();
        assertEquals("Storage: granted", text(center, R.id.authority_storage_state));
        assertEquals(View.GONE, center.findViewById(R.id.authority_storage_button).getVisibility());
        assertEquals("Usage access: granted", text(center, R.id.authority_usage_state));
        assertEquals(View.VISIBLE, center.findViewById(R.id.authority_overlay_button).getVisibility());
        assertEquals(1, AuthorityCenterUtils.getMissingCount());
    }
}
