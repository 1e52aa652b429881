package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.bridazo.test.R;

/**
 * Tells the user the app lock is on, once its permissions are held. Closing it runs onClosed.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Activity activity, Runnable onClosed) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_lock_guide);
        findViewById(R.id.app_lock_guide_ok).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> onClosed.run());
    }
}
