/*
 * Checks the launcher's consent screen in three cases: consent given but permissions refused,
 * consent refused and then confirmed, and a vendor brand with permissions granted. Started screens
 * are read from the shadow application's queue in the order the consent screen started them.
 * Consent is stored through SettingProvider. The first and third tests set it before building the
 * screen, while the second leaves it unset so the dialog appears.
 */
package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.acquire.AcquirePermissionActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.support.QuitPrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The launcher's consent and permission steps before the app opens. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void declinedPermissionsAreAskedOnThreeStartsThenTheSplashOpensWithoutAsking() {
        // With consent recorded, the screen skips its dialog and goes straight to the permission
        // request.
        SettingProvider.setPrivacyPolicyGranted(app, true);
        // After both permissions are refused on three starts, a fourth start asks for nothing.
        for (int start = 1; start <= 3; start++) {
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(privacy).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(request.requestedPermissions));
            privacy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // Even after a refusal, each start moves on to the entry screen.
            assertEquals(EnterAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertNull(shadowOf(privacy).getLastRequestedPermission());
        assertEquals(EnterAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingAsksToQuitAndStayingAgreesAndOpensTheMainPage() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the posted work so the quit confirmation is showing before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        QuitPrivacyDialog quit = (QuitPrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // The positive button of the quit dialog means staying, which records consent.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SettingProvider.isPrivacyPolicyGranted(app));
        // Staying skips the permission requests and opens the main page.
        assertNull(shadowOf(privacy).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAVendorRomTheStartOpensThePermissionScreenAboveTheMainPage() {
        // Only the brand changes. With both permissions already granted, no request is made.
        ShadowBuild.setBrand("HUAWEI");
        SettingProvider.setPrivacyPolicyGranted(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        Intent acquire = shadowOf(app).getNextStartedActivity();
        assertEquals(AcquirePermissionActivity.class.getName(), acquire.getComponent().getClassName());
        // The ENTRANCE extra tells the permission screen that it came from the splash path.
        assertEquals("Splash", acquire.getStringExtra("ENTRANCE"));
        // The main page is started second, after the permission screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
