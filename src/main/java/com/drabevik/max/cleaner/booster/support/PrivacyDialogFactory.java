package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * The first start's privacy dialog: the policy, with agree and disagree. It can't be dismissed
 * otherwise, so one of the two always runs.
 */
public class PrivacyDialogFactory {
    public static AlertDialog create(Activity activity, Runnable onAgree, Runnable onDisagree) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(R.string.privacy_dialog_message)
                .setPositiveButton(R.string.privacy_dialog_agree, (dialog, which) -> onAgree.run())
                .setNegativeButton(R.string.privacy_dialog_disagree, (dialog, which) -> onDisagree.run())
                .setCancelable(false)
                .create();
    }
}
