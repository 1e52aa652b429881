/*
 * Base activity for app-lock screens that launches PasswordSetActivity and routes its result to
 * stored callbacks. successAction runs after a password is set, cancelAction when setting is
 * abandoned, and resumeAction and pendingAction on the next onResume. setCallbacksAndStart stores
 * these and starts the screen with request code 4444. onActivityResult then acts only on results
 * carrying the password-set marker extra: it runs success, runs cancel, or offers a retry dialog,
 * and clears fields as it consumes them.
 */
package com.bridazo.test.module.appprotect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.settings.PasswordSetActivity;

@SuppressLint("Registered")
public class HSAppLockActivity extends HSAppCompatActivity {

    public Runnable successAction;
    public Runnable cancelAction;
    public Runnable resumeAction;
    public Runnable pendingAction;

    @Override
    public void applyToolbarBackgroundColor() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.app_lock_gradual_incline_background_end_color));
    }

    /**
     * Clearing resumeAction and pendingAction stops callbacks left over from an earlier launch
     * from firing on the next onResume.
     */
    public void setCallbacksAndStart(Runnable successAction, Runnable cancelAction, boolean isChangePassword, boolean isForgetPassword) {
        this.successAction = successAction;
        this.resumeAction = null;
        this.cancelAction = cancelAction;
        this.pendingAction = null;
        startPasswordSetForResult(false, isChangePassword, isForgetPassword);
    }

    /**
     * The retry flag is always written into args, and the retry path passes back the returned
     * extras as args. With isChangePassword, FLAG_ACTIVITY_FORWARD_RESULT sends the new screen's
     * result to whoever started this activity, so this class's onActivityResult and callbacks are
     * not reached.
     */
    public final void startPasswordSetActivity(boolean retry, boolean isChangePassword, Bundle args, int requestCode, boolean isForgetPassword) {
        Intent intent = new Intent(this, PasswordSetActivity.class);
        if (isForgetPassword) {
            intent.putExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", true);
        }
        // A null args is replaced so the retry flag always has a bundle to go into.
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", retry);
        intent.putExtras(args);
        if (isChangePassword) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }

        // The slide transition is applied after either launch path.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public final void startPasswordSetForResult(boolean retry, boolean isChangePassword, boolean isForgetPassword) {
        // 4444 is the request code for this path; onActivityResult does not test it and relies on
        // the marker extra instead.
        startPasswordSetActivity(retry, isChangePassword, null, 4444, isForgetPassword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent is ignored entirely, so no callback runs.
        if (data != null) {
            if (data.getBooleanExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", false)) {
                if (RESULT_OK == resultCode) {
                    // set password successfully
                    if (successAction != null) {
                        successAction.run();
                    }
                    // After success only cancelAction and pendingAction are cleared; successAction
                    // stays set until the next setCallbacksAndStart or a cancel.
                    cancelAction = null;
                    pendingAction = null;
                } else {
                    // The retry flag is read from the returned intent, not from the one that was
                    // sent.
                    final boolean retry = data.getBooleanExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", false);
                    if (!retry) {
                        if (cancelAction != null) {
                            cancelAction.run();
                        }
                        cancelAction = null;
                        successAction = null;
                        resumeAction = null;
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.dialog_fragment_need_draw_pattern_message))
                                .setPositiveButton(getString(R.string.dialog_fragment_need_draw_pattern_ok_button_text),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                // Relaunches with the returned extras and the same
                                                // requestCode, with isChangePassword false so the
                                                // result comes back here again, and without the
                                                // forgot-password flag.
                                                startPasswordSetActivity(retry, false, data.getExtras(), requestCode, false);
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialog_fragment_need_draw_pattern_cancel_button_text),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining runs cancelAction and then
                                                // pendingAction, and clears all four callbacks.
                                                if (cancelAction != null) {
                                                    cancelAction.run();
                                                }
                                                if (pendingAction != null) {
                                                    pendingAction.run();
                                                }
                                                cancelAction = null;
                                                pendingAction = null;
                                                successAction = null;
                                                resumeAction = null;
                                                dialog.dismiss();
                                            }
                                        }).create();
                        showDialog(dialog);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeAction runs only while app lock is enabled; otherwise pendingAction runs. Either
        // way both are cleared. If resumeAction is set, lock is disabled and pendingAction is
        // null, nothing runs and resumeAction stays for a later onResume.
        if (resumeAction != null && AppLockProvider.isAppLockEnabled()) {
            resumeAction.run();
            resumeAction = null;
            pendingAction = null;
        } else if (pendingAction != null) {
            pendingAction.run();
            resumeAction = null;
            pendingAction = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
