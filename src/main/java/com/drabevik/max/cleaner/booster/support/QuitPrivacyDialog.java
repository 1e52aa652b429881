package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * Shown when the privacy policy is declined: the app can't run without it, so the user either
 * stays (and agrees) or quits.
 */
public class QuitPrivacyDialog extends AlertDialog {
    public QuitPrivacyDialog(Activity activity, Runnable onStay, Runnable onQuit) {
        super(activity);
        setTitle(R.string.privacy_quit_title);
        setMessage(activity.getString(R.string.privacy_quit_message));
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.privacy_quit_stay), (dialog, which) -> onStay.run());
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.privacy_quit_exit), (dialog, which) -> onQuit.run());
        setCancelable(false);
    }
}
