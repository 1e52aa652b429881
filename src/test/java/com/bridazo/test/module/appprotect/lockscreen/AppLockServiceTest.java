/*
 * Drives AppLockService under Robolectric by adding resumed-activity events to the shadow
 * UsageStatsManager and advancing the main looper, then checks the lock window the service shows
 * over a locked package. setUp clears the shared lock settings through AppLockTestSupport, turns
 * the lock on with PIN "2580" and one locked package, and only then creates the service, so the
 * service starts against that configuration. The tests cover a wrong and a right PIN, a
 * fingerprint match, relocking on leaving, relocking only after the screen goes off, and the back
 * button sending the user home.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    /**
     * The only package added to the locked list in setUp; LAUNCHER is never added, so bringing it
     * forward is how the tests leave the locked app.
     */
    private static final String MAIL = "com.example.mail";
    private static final String LAUNCHER = "com.example.launcher";

    private Context context;
    private AppLockService service;

    @Before
    public void setUp() {
        // Lock settings are set through static provider calls, so they are cleared first so that
        // one test's lock type, PIN or relock mode cannot carry into the next.
        AppLockTestSupport.reset();
        context = HSApplication.getContext();
        AppLockProvider.onAppLockTurnedOn();
        AppLockProvider.setLockType(102);
        AppLockProvider.savePin("2580");
        AppLockProvider.addLockedApp(MAIL);
        // Built after the provider is configured; its lockWindow field is what every test
        // inspects.
        service = Robolectric.buildService(AppLockService.class).create().get();
    }

    private void bringToFront(String packageName) {
        shadowOf(context.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        // Runs the main-looper work due within the next 500 ms, so anything the service has posted
        // or scheduled in that window gets to see the new event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void unlockWithPin(String pin) {
        // Types the PIN on the keyboard view inside the lock window's identify view, then runs 200
        // ms of main-looper work so the outcome of the check is applied before the assertions.
        AppLockTestSupport.enterPin(service.lockWindow.identifyView.findViewById(R.id.pin_keyboard_normal_view), pin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void aLockedAppInFrontIsLockedUntilTheRightPin() {
        bringToFront(LAUNCHER);
        // With an unlocked package in front the window stays hidden, so the next assertion shows
        // the lock reacts to MAIL in particular.
        assertFalse(service.lockWindow.isShowing());
        bringToFront(MAIL);
        assertEquals(MAIL, service.lockWindow.packageName);

        // A wrong PIN keeps the window up; the right one clears packageName, so the window no
        // longer holds any locked app.
        unlockWithPin("1111");
        assertTrue(service.lockWindow.isShowing());
        unlockWithPin("2580");
        assertNull(service.lockWindow.packageName);
    }

    @Test
    public void theFingerprintLetsTheLockedAppThrough() {
        ShadowFingerprintManager fingerprintManager = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprintManager.setIsHardwareDetected(true);
        fingerprintManager.setDefaultFingerprints(1);
        bringToFront(MAIL);
        assertTrue(service.lockWindow.isShowing());
        fingerprintManager.authenticationSucceeds();
        assertFalse(service.lockWindow.isShowing());
    }

    @Test
    public void afterAppClosedTheAppLocksAgainOnceLeft() {
        // With the relock mode left at its default, leaving for the launcher and coming back locks
        // MAIL again even though it was just unlocked.
        bringToFront(MAIL);
        unlockWithPin("2580");
        bringToFront(LAUNCHER);
        bringToFront(MAIL);
        assertTrue(service.lockWindow.isShowing());
    }

    @Test
    public void afterScreenOffTheAppStaysOpenUntilTheScreenGoesOff() {
        AppLockProvider.setRelockMode(AppLockProvider.RELOCK_AFTER_SCREEN_OFF);
        bringToFront(MAIL);
        unlockWithPin("2580");
        bringToFront(LAUNCHER);
        bringToFront(MAIL);
        assertFalse(service.lockWindow.isShowing());

        // In screen-off mode this broadcast is what ends the unlock; the same round trip that
        // stayed open above now locks again.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        bringToFront(LAUNCHER);
        bringToFront(MAIL);
        assertTrue(service.lockWindow.isShowing());
    }

    @Test
    public void backOnTheLockGoesHome() {
        bringToFront(MAIL);
        // Back on the lock hides the window and starts an activity with the home category.
        service.lockWindow.identifyView.findViewById(R.id.identity_top_left_back_view).performClick();
        assertFalse(service.lockWindow.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
