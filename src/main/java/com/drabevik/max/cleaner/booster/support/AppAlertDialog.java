/*
 * Wraps AlertDialog's setButton so callers pass a Runnable, with the system OK and Cancel labels.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * A two-button alert: the positive and negative buttons run the given actions.
 */
public class AppAlertDialog extends AlertDialog {
    public AppAlertDialog(Context context) {
        super(context);
    }

    public void setPositiveListener(Runnable action) {
        // AlertDialog closes itself after the action runs; the buttons need to be set before the
        // dialog is shown.
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (dialog, which) -> action.run());
    }

    public void setNegativeListener(Runnable action) {
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (dialog, which) -> action.run());
    }
}
