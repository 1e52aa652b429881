/*
 * Walks PasswordSetActivity through setting a new secret. The secret is either a pattern of at
 * least four points drawn twice, or a PIN entered twice after switching to the PIN keyboard with
 * resetFirstSetView. In these tests setupStep is 1 while waiting for the first entry and 3 while
 * waiting for the confirmation. A matching second entry stores the secret and the lock type in
 * AppLockProvider and sets RESULT_OK.
 */
package com.bridazo.test.module.appprotect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordSetActivityTest {

    @Before
    public void setUp() {
        AppLockTestSupport.reset();
    }

    private PasswordSetActivity start() {
        return Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
    }

    @Test
    public void aPatternNeedsFourPoints() {
        PasswordSetActivity activity = start();
        // Three points are rejected and leave setupStep at 1; four points move it to 3, which
        // waits for the confirmation.
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 1, 2);
        assertEquals(1, activity.setupStep);

        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 1, 2, 5);
        assertEquals(3, activity.setupStep);
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 1, 2, 5);
        // The stored pattern is the drawn indices joined in order, so 0, 1, 2, 5 gives "0125".
        assertEquals("0125", AppLockProvider.getPatternPassword());
        assertEquals(101, AppLockProvider.getLockType());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void twoEntriesThatDifferTwiceStartOver() {
        PasswordSetActivity activity = start();
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 1, 2, 5);
        // The first mismatch keeps setupStep at 3 for another try. A second confirmation that
        // still differs from 0-1-2-5 drops it back to 1, with no pattern saved.
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 3, 6, 7);
        assertEquals(3, activity.setupStep);
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 3, 6, 7);
        assertEquals(1, activity.setupStep);
        assertTrue(AppLockProvider.getPatternPassword().isEmpty());
    }

    @Test
    public void aPinIsEnteredTwice() {
        PasswordSetActivity activity = start();
        // Switches the first step to the PIN keyboard. The first "1234" saves nothing, and the
        // matching second one stores it with lock type 102.
        activity.resetFirstSetView.performClick();
        AppLockTestSupport.enterPin(activity.pinKeyboardView, "1234");
        assertTrue(AppLockProvider.getPinPassword().isEmpty());
        AppLockTestSupport.enterPin(activity.pinKeyboardView, "1234");
        assertEquals("1234", AppLockProvider.getPinPassword());
        assertEquals(102, AppLockProvider.getLockType());
    }

    @Test
    public void backDuringTheCloseAfterASavedPatternKeepsTheResult() {
        PasswordSetActivity activity = start();
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 1, 2, 5);
        AppLockTestSupport.drawPattern(activity.lockPatternView, 0, 1, 2, 5);
        // Back pressed after the pattern was confirmed must leave the RESULT_OK already set in
        // place.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
