package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;

/**
 * Shown while files are being deleted: a spinner and "Deleting...".
 */
public class DeleteProgressDialog extends AlertDialog {
    public DeleteProgressDialog(Context context) {
        super(context);
        setTitle(R.string.photo_deleting);
        setView(new ProgressBar(context, null, 0, R.style.PhotoProgress));
    }
}
