package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.safebox.SafeBoxLockActivity;
import com.bridazo.test.module.safebox.SafeBoxWithLockActivity;
import com.ihs.app.framework.HSApplication;

/**
 * The safe box's guides and prompts, and the password check before a file leaves the box.
 */
public class SafeBoxDialogs {
    /** The lock state in which the password was last entered; -1 for none. */
    private static int verifiedLockState = -1;

    /**
     * Marks the password as entered (a lock just set, or a check passed) until the app next
     * leaves the front.
     */
    public static void setLockVerified(boolean verified) {
        verifiedLockState = verified ? ApplicationHolder.getCurrentLockState() : -1;
    }

    public static boolean isLockVerified() {
        return verifiedLockState == ApplicationHolder.getCurrentLockState();
    }

    /**
     * Runs the action once the password is entered (USER_DELETE, USER_UNHIDE). It runs at once
     * where the box has no password, or the password was entered since the app came to the front.
     */
    public static void verifyThen(SafeBoxWithLockActivity activity, String actionType, Runnable action) {
        if (!SafeBoxPasswordManager.getInstance().hasPassword() || isLockVerified()) {
            action.run();
            return;
        }
        activity.verifiedAction = action;
        activity.startActivityForResult(new Intent(activity, SafeBoxLockActivity.class)
                .putExtra(SafeBoxLockActivity.EXTRA_ACTION_TYPE, actionType), SafeBoxWithLockActivity.REQUEST_CODE_VERIFY);
    }

    public static void showFirstLaunchGuide(HSAppCompatActivity activity) {
        activity.showDialog(new AlertDialog.Builder(activity)
                .setTitle(R.string.function_title_safe_box)
                .setMessage(R.string.safe_box_first_launch_guide)
                .setPositiveButton(R.string.ok, null)
                .create());
    }

    public static void showShareGuide() {
        Toast.makeText(HSApplication.getContext(), R.string.safe_box_share_guide, Toast.LENGTH_LONG).show();
    }

    /**
     * Where files are hidden but the box has no password yet, asks for a lock.
     */
    public static void checkPromotion(HSAppCompatActivity activity) {
        if (!SafeBoxPasswordManager.getInstance().hasPassword()
                && (!SafeBoxManager.getInstance().getPhotoGroups().isEmpty() || !SafeBoxManager.getInstance().getVideoGroups().isEmpty())) {
            SafeBoxUtils.startSetLock(activity, "Promotion");
        }
    }
}
