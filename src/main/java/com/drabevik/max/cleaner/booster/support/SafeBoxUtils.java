package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;
import com.bridazo.test.module.safebox.SafeBoxPasswordSetActivity;

/**
 * The safe box's protection switch, the start of its lock setup and its home-screen shortcut.
 */
public class SafeBoxUtils {

    /**
     * On once a password is set, until the user turns it off.
     */
    public static boolean isProtectEnabled() {
        return SafeBoxPasswordManager.getPreferences().getBoolean("PREF_KEY_PROTECT_ENABLED", true)
                && SafeBoxPasswordManager.getInstance().hasPassword();
    }

    public static void setProtectEnabled(boolean enabled) {
        SafeBoxPasswordManager.getPreferences().putBoolean("PREF_KEY_PROTECT_ENABLED", enabled);
    }

    /**
     * Asks for a lock: a new one, set twice (request 907), or, where the app lock has a password,
     * that password after the app lock's own check (request 906). The activity's onActivityResult
     * takes it from there.
     */
    public static void startSetLock(final HSAppCompatActivity activity, String from) {
        AnalyticsTracker.logEvent("SafeBox_SetLock_Viewed", "From", from);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.safe_box_set_lock_title)
                .setMessage(R.string.safe_box_set_lock_message)
                .setPositiveButton(R.string.safe_box_set_new_lock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(activity, SafeBoxPasswordSetActivity.class), 907);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        String appLockPassword = AppLockProvider.getLockType() == AppLockProvider.LOCK_TYPE_PATTERN
                ? AppLockProvider.getPatternPassword() : AppLockProvider.getPinPassword();
        if (!TextUtils.isEmpty(appLockPassword)) {
            builder.setNeutralButton(R.string.safe_box_keep_app_lock, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(new Intent(activity, SelfLockActivity.class), 906);
                }
            });
        }
        activity.showDialog(builder.create());
    }

    /**
     * Asks the launcher to pin a shortcut that opens the safe box through the app's entry screen.
     */
    public static boolean createShortcut(Context context, String from) {
        AnalyticsTracker.logEvent("SafeBox_Shortcut_Requested", "From", from);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context, "com.bridazo.test.EnterAppActivity")
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX")
                .putExtra("EXTRA_ORIGIN_NAME", "ShortCut");
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "safe_box")
                .setShortLabel(context.getString(R.string.function_title_safe_box))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_safe_box_shortcut))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
