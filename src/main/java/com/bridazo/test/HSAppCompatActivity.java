/*
 * A base activity that reports create, start, stop and destroy to ApplicationHolder, passing on
 * stop whether a back action was the last one seen. Like ExternalAppCompatActivity, it moves the
 * two origin extras into the intents it starts and receives, and it keeps one tracked dialog.
 * After each setContentView(int) it copies the toolbar's solid background colour to the status
 * bar. Subclasses name the toolbar through getToolbarId and shape the status bar through
 * setupStatusBar.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;

import net.vallara.AcbAds;

@SuppressLint("Registered")
public class HSAppCompatActivity extends AppCompatActivity {

    /**
     * Cleared in onStart and on the first down event of the back key, set when the back key is
     * released or onBackPressed runs; its value at onStop is what ApplicationHolder.onActivityStop
     * receives.
     */
    public boolean isBackPressed;
    @Nullable
    public Dialog dialog;

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        ApplicationHolder.onActivityCreate(this);
        AcbAds.getInstance().u(this);
        AcbAds.getInstance().w(this);
    }

    // onStart
    @Override
    public void onStart() {
        super.onStart();
        // Cleared on each start so a back press from an earlier visit does not reach the next
        // onStop.
        isBackPressed = false;
        ApplicationHolder.onActivityStart(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Extras the new intent already carries are kept.
            Intent merged = new Intent();
            // The origin extras are moved out of the current intent into the merged one before the
            // new intent's own extras are laid over them.
            copyOriginExtras(getIntent(), merged);
            merged.putExtras(intent);
            intent.replaceExtras(merged);
            setIntent(intent);
        }
    }

    // onStop
    @Override
    public void onStop() {
        super.onStop();
        ApplicationHolder.onActivityStop(this, isBackPressed);
    }

    // onDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracked dialog is dismissed before ApplicationHolder is told the activity is gone.
        dismissDialog();
        ApplicationHolder.onActivityDestroy(this);
    }

    /** The screen's status bar, before its content is set; as the theme gives it unless overridden. */
    public void setupStatusBar() {
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Applied after inflation, because findViewById in applyToolbarBackgroundColor needs the
        // views in place.
        applyToolbarBackgroundColor();
    }

    /**
     * Defaults to 0; subclasses return their toolbar's id so applyToolbarBackgroundColor can find
     * it.
     */
    @IdRes
    public int getToolbarId() {
        return 0;
    }

    public void applyToolbarBackgroundColor() {
        Toolbar toolbar = findViewById(getToolbarId());
        if (toolbar != null) {
            // Only a ColorDrawable gives a single colour to copy; another background, or no
            // toolbar found, leaves the status bar unchanged.
            if (toolbar.getBackground() instanceof ColorDrawable) {
                StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
            }
        }
    }

    public boolean showAlertDialog(AlertDialog alertDialog) {
        try {
            // Returns false if finishing or if show throws; otherwise the old dialog is dismissed
            // before the new one is tracked.
            if (isFinishing()) {
                return false;
            }
            dismissDialog();
            dialog = alertDialog;
            dialog.show();
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public boolean showDialog(Dialog dialog) {
        try {
            if (isFinishing()) {
                return false;
            }
            dismissDialog();
            this.dialog = dialog;
            this.dialog.show();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the superclass is printed instead of propagated, and
            // the flag below is still set.
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }
        isBackPressed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first down event clears the flag; repeats from a held key leave it alone,
            // and the release sets it in onKeyUp.
            if (event.getRepeatCount() == 0) {
                isBackPressed = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void startActivity(Intent intent) {
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }

    /**
     * Moves non-empty origin extras from source to target and removes them from the source.
     */
    public final void copyOriginExtras(Intent from, Intent to) {
        try {
            String originName = from.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                to.putExtra("EXTRA_ORIGIN_NAME", originName);
                from.removeExtra("EXTRA_ORIGIN_NAME");
            }
            String originName2 = from.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(originName2)) {
                to.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", originName2);
                from.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
            // Unlike ExternalAppCompatActivity, the exception is rethrown when HSApplication.oo is
            // true and dropped otherwise.
            if (HSApplication.oo) {
                throw e;
            }
        }
    }
}
