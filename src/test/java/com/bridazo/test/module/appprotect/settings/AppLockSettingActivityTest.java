/*
 * Checks that each row of AppLockSettingActivity writes its setting through to AppLockProvider and
 * updates its own control. It also checks that opening the screen with the
 * INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE extra hides the reset-password and pattern-path rows
 * while keeping the relock choice. setUp gives the lock a saved pattern, so that the pattern rows
 * apply.
 */
package com.bridazo.test.module.appprotect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingActivityTest {

    @Before
    public void setUp() {
        AppLockTestSupport.reset();
        AppLockProvider.setLockType(101);
        AppLockProvider.savePattern("0125");
    }

    @Test
    public void theSettingsChangeWhatTheLockReads() {
        ShadowFingerprintManager fingerprint = Shadow.extract(HSApplication.getContext().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        // Detected hardware plus an enrolled print makes the fingerprint switch start checked,
        // which the test asserts before turning it off.
        fingerprint.setDefaultFingerprints(1);
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        // Relocking after the app closes is the choice checked by default; picking screen-off
        // stores RELOCK_AFTER_SCREEN_OFF and unchecks it.
        assertTrue(settings.appClosedRadioButton.isChecked());

        settings.findViewById(R.id.app_lock_setting_re_lock_after_screen_off).performClick();
        assertEquals(AppLockProvider.RELOCK_AFTER_SCREEN_OFF, AppLockProvider.getRelockMode());
        assertFalse(settings.appClosedRadioButton.isChecked());

        // Clicks go to the row areas, not to the switches. One click both stores the setting and
        // flips the switch, so a hidden path comes with an unchecked visible-line switch.
        settings.patternVisibleLineArea.performClick();
        assertTrue(AppLockProvider.isPatternPathHidden());
        assertFalse(settings.patternVisibleLineSwitch.isChecked());

        assertTrue(settings.fingerprintLockSwitch.isChecked());
        settings.fingerprintLockArea.performClick();
        assertFalse(AppLockProvider.isFingerprintUnlockEnabled());

        settings.findViewById(R.id.app_lock_setting_reset_password_area).performClick();
        // Resetting the password starts PasswordSetActivity for a result.
        assertNotNull(AppLockTestSupport.nextStartedForResult(settings, PasswordSetActivity.class));
    }

    @Test
    public void fromTheLockOverAnotherAppOnlyTheRelockRowsShow() {
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class,
                new Intent().putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.app_lock_setting_reset_password_area).getVisibility());
        assertEquals(View.GONE, settings.patternVisibleLineArea.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.app_lock_setting_re_lock_after_app_closed).getVisibility());
    }
}
