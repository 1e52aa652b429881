/*
 * Adds a lock gate to activities. At each onStart, if the lock state from ApplicationHolder
 * differs from the static lastLockState and app lock is enabled, it launches a lock screen for
 * result, unless PermissionChecker2.isAllowed() is true or a one-time skip was requested. A
 * successful unlock records the current state as lastLockState so later starts pass; a cancelled
 * unlock finishes the activity. Because lastLockState is static, one unlock covers every activity
 * of this type until ApplicationHolder reports a different state.
 */
package com.bridazo.test.module.appprotect;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.PermissionChecker;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.bridazo.test.module.appprotect.lockscreen.FingerLockSelfActivity;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;

@SuppressLint("Registered")
public class HSAppLockActivityWithLock extends HSAppLockActivity {

    /**
     * Identifies lock-screen results; super.onActivityResult still runs first, so password-set
     * results are routed as before.
     */
    private static final int REQUEST_CODE_LOCK = 6635;

    /**
     * Set by requestSkipNextCheck and consumed by the next onStart that would otherwise lock. That
     * onStart also records the state, so the skip counts as an unlock.
     */
    public boolean skipNextCheck;
    public boolean lockActivityShowing;

    public static int getLastLockState() {
        return lastLockState;
    }

    public static void setLastLockState(int lastLockState) {
        HSAppLockActivityWithLock.lastLockState = lastLockState;
    }

    /**
     * Starts at -1, so the first onStart shows the lock screen whenever the current state is any
     * other value and app lock is enabled.
     */
    public static int lastLockState = -1;

    public void requestSkipNextCheck() {
        skipNextCheck = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK) {
            if (resultCode == RESULT_OK) {
                setLastLockState(ApplicationHolder.getCurrentLockState());
                lockActivityShowing = false;
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the lock screen closes this activity, so its content is not left
                // showing behind it.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ApplicationHolder.getCurrentLockState() != getLastLockState() && AppLockProvider.isAppLockEnabled()) {
            // When isAllowed returns true, no lock screen is shown and lastLockState stays
            // unchanged, so the same check repeats at the next onStart.
            if (PermissionChecker2.isAllowed()) {
                return;
            }
            if (skipNextCheck) {
                skipNextCheck = false;
                setLastLockState(ApplicationHolder.getCurrentLockState());
                return;
            }

            // Uses the fingerprint lock screen only when fingerprint is both supported and
            // enabled; otherwise uses SelfLockActivity.
            Intent lockIntent = (PermissionChecker.isFingerprintSupported() && PermissionChecker.isFingerprintUnlockEnabled())
                    ? new Intent(this, FingerLockSelfActivity.class) : new Intent(this, SelfLockActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing lock screen instance in the task
            // instead of stacking another.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both launch flags are copied from this activity's intent only when true, so the lock
            // screen knows how this activity was opened.
            if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false)) {
                lockIntent.putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true);
            }
            if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
                lockIntent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
            }
            startActivityForResult(lockIntent, REQUEST_CODE_LOCK);
            lockActivityShowing = true;
            AnalyticsTracker.logSimpleEvent("AppLock_PageUnlock_OnMAX_Viewed");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reset on stop as well as after a successful unlock.
        lockActivityShowing = false;
    }

}
