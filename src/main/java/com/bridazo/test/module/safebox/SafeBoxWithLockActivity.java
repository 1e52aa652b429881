package com.bridazo.test.module.safebox;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.SafeBoxDialogs;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;

/**
 * Base of the safe box's screens. While the box is locked, a start asks for its password
 * (request 110) whenever the app has left the front since the last unlock; backing out closes the
 * screen. It also runs the action that SafeBoxDialogs.verifyThen holds once its check passes.
 */
@SuppressLint("Registered")
public class SafeBoxWithLockActivity extends HSAppCompatActivity {
    public static final int REQUEST_CODE_LOCK = 110;
    public static final int REQUEST_CODE_VERIFY = 111;

    /** Shared by the box's screens, so one unlock covers them all. */
    private static int lastLockState = -1;

    public boolean lockShowing;
    public Runnable verifiedAction;

    /**
     * A lock just set (or switched on) counts as unlocked in that lock state.
     */
    public static void onLockSet(int lockState) {
        lastLockState = lockState;
    }

    public static void onLockEnabled(int lockState) {
        onLockSet(lockState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!lockShowing && SafeBoxManager.getInstance().isLockSet() && ApplicationHolder.getCurrentLockState() != lastLockState) {
            lockShowing = true;
            startActivityForResult(new Intent(this, SafeBoxLockActivity.class), REQUEST_CODE_LOCK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK) {
            lockShowing = false;
            if (resultCode == RESULT_OK) {
                onLockSet(ApplicationHolder.getCurrentLockState());
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_VERIFY) {
            Runnable action = verifiedAction;
            verifiedAction = null;
            if (resultCode == RESULT_OK && action != null) {
                SafeBoxDialogs.setLockVerified(true);
                action.run();
            }
        }
    }
}
