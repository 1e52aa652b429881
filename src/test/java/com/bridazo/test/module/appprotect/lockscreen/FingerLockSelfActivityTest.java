/*
 * Tests the lock the app puts over its own protected screens. When IntruderSelfieActivity opens
 * with the lock on, it starts FingerLockSelfActivity for a result if a fingerprint is enrolled,
 * and SelfLockActivity if none is. Each lock activity is built from the intent the screen started,
 * and it must finish with RESULT_OK once the fingerprint or the saved pattern is given. The last
 * test drives the failure path, from repeated failed fingerprints to wrong patterns, down to a
 * single stored intruder selfie that IntruderSelfieActivity then lists.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FingerLockSelfActivityTest {
    /**
     * Shadow of the framework fingerprint manager. Tests that want the fingerprint lock set
     * detected hardware and an enrolled print before building any activity.
     */
    private ShadowFingerprintManager fingerprint;

    @Before
    public void setUp() {
        AppLockTestSupport.reset();
        AppLockProvider.onAppLockTurnedOn();
        AppLockProvider.setLockType(101);
        // Saves "0125" as the pattern, which drawPattern with the points 0, 1, 2, 5 reproduces in
        // the tests below.
        AppLockProvider.savePattern("0125");
        // Usage access is granted (no settings page for it here), as the lock needs it to be on.
        fingerprint = Shadow.extract(HSApplication.getContext().getSystemService(FingerprintManager.class));
    }

    private void idle(long millis) {
        // Runs the main-looper tasks due within the given time, so delayed handling of a drawn
        // pattern takes place before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aLockedScreenOpensBehindTheFingerprint() {
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        IntruderSelfieActivity screen = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        // Picks the start-for-result request for the fingerprint lock out of what the screen
        // started; with hardware and an enrolled print present, it is this class rather than
        // SelfLockActivity.
        ShadowActivity.IntentForResult lock = AppLockTestSupport.nextStartedForResult(screen, FingerLockSelfActivity.class);

        FingerLockSelfActivity lockActivity = Robolectric.buildActivity(FingerLockSelfActivity.class, lock.intent).setup().get();
        fingerprint.authenticationSucceeds();
        assertEquals(Activity.RESULT_OK, shadowOf(lockActivity).getResultCode());
        // Handing RESULT_OK back to the screen should make HSAppLockActivityWithLock's last lock
        // state equal ApplicationHolder's current one.
        shadowOf(screen).receiveResult(lock.intent, Activity.RESULT_OK, null);
        assertEquals(ApplicationHolder.getCurrentLockState(), HSAppLockActivityWithLock.getLastLockState());
    }

    @Test
    public void withoutAFingerprintThePatternUnlocks() {
        IntruderSelfieActivity screen = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        ShadowActivity.IntentForResult lock = AppLockTestSupport.nextStartedForResult(screen, SelfLockActivity.class);

        SelfLockActivity lockActivity = Robolectric.buildActivity(SelfLockActivity.class, lock.intent).setup().get();
        LockPatternView pattern = lockActivity.findViewById(R.id.gesture_unlock_pattern_view);
        // Point 4 in place of 5 makes a wrong pattern, so the activity stays open; only 0-1-2-5
        // sets RESULT_OK.
        AppLockTestSupport.drawPattern(pattern, 0, 1, 2, 4);
        idle(200);
        assertFalse(lockActivity.isFinishing());
        AppLockTestSupport.drawPattern(pattern, 0, 1, 2, 5);
        idle(200);
        assertEquals(Activity.RESULT_OK, shadowOf(lockActivity).getResultCode());
    }

    @Test
    public void theThirdWrongPatternTakesOneIntruderSelfie() {
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        AppLockProvider.setIntruderSelfieEnabled(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at index 0 with the shadow camera, so a selfie can be
        // taken.
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<FingerLockSelfActivity> controller = Robolectric.buildActivity(FingerLockSelfActivity.class).setup();
        FingerLockSelfActivity lockActivity = controller.get();
        LockPatternView pattern = lockActivity.findViewById(R.id.gesture_unlock_pattern_view);

        // Six failed fingerprints in a row turn to the pattern.
        for (int i = 0; i < 6; i++) {
            fingerprint.authenticationFails();
        }
        // Lets the switch from fingerprint to pattern finish before anything is drawn.
        idle(600);
        AppLockTestSupport.drawPattern(pattern, 3, 4, 5, 8);
        AppLockTestSupport.drawPattern(pattern, 3, 4, 5, 8);
        // After two wrong patterns, listing the selfie directory gives null, meaning the directory
        // does not exist yet and nothing has been written.
        assertNull(SnapSurfaceView.getSelfieDir(lockActivity).list());
        AppLockTestSupport.drawPattern(pattern, 3, 4, 5, 8);
        AppLockTestSupport.drawPattern(pattern, 3, 4, 5, 8);
        // Two more wrong patterns come before the right one. The later check for exactly one row
        // shows that wrong tries after the third add no second selfie.
        AppLockTestSupport.drawPattern(pattern, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(lockActivity).getResultCode());

        AppLockProvider.onAppLockTurnedOn();
        IntruderSelfieActivity selfies = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        LinearLayout photos = selfies.findViewById(R.id.intruder_selfie_list);
        assertEquals(1, photos.getChildCount());
        TextView info = photos.getChildAt(0).findViewById(R.id.intruder_selfie_info);
        // The row's info text starts with this app's own label, since the protected screen belongs
        // to this app.
        assertTrue(info.getText().toString().startsWith(HSApplication.getContext().getApplicationInfo().loadLabel(HSApplication.getContext().getPackageManager()).toString()));
    }
}
