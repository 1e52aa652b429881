/*
 * Runs the unlock screen that guards this app, moving between a fingerprint view and a pattern or
 * PIN input. onCreate inflates the fingerprint view, reads the lock type and forget-password
 * verify type from AppLockProvider, and wires every listener; onStart resets counters, starts
 * fingerprint listening and calls refreshViewState, which shows views according to fingerprintMode
 * and unlockType. A fingerprint lockout, the sixth failed read or the popup menu clears
 * fingerprintMode and calls startTransitionAnimation, which fades the fingerprint view out and
 * slides the pattern or PIN views in. Wrong entries shake the titles and count toward an intruder
 * photo; a match finishes with success.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppLockConfig;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockView;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

/**
 * Lock screen for this app itself. It starts in fingerprint mode and falls back to the pattern or
 * PIN chosen by AppLockProvider.getLockType(). It finishes with RESULT_OK on success and
 * RESULT_CANCELED on back or home.
 */
public class FingerLockSelfActivity extends HSAppLockActivity {

    /**
     * The toolbar title and forget-hint extras are read only in onCreate, while the two custom
     * title extras are read in refreshViewState through getIntent(), so a later intent set in
     * onNewIntent changes them.
     */
    private static final String INTENT_EXTRA_KEY_TOOLBAR_TITLE = "INTENT_EXTRA_KEY_TOOLBAR_TITLE";
    private static final String INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG = "INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG";
    private static final String INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN = "INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN";
    private static final String INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN = "INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN";

    /**
     * Must match the values AppLockProvider.getLockType() returns. Any other value falls to the
     * default branches.
     */
    private static final int UNLOCK_TYPE_PATTERN = 101;
    private static final int UNLOCK_TYPE_PIN = 102;
    /**
     * Compared with lockType; only this verify type lets the forget-password link appear and open
     * the security question page. The two display modes go to both patternView.setDrawCode and
     * pinIndicator.setDisplayMode.
     */
    private static final int LOCK_TYPE_PASSWORD_QUESTION = 3;
    private static final int DISPLAY_MODE_CORRECT = 2;
    private static final int DISPLAY_MODE_WRONG = 3;

    /**
     * True while the fingerprint view is the active input; cleared by the menu, the sixth failure
     * or a lockout, and set back to true in onStop so each return starts with fingerprint again.
     */
    private boolean fingerprintMode;
    private View settingsButton;
    private TextView titleText;
    private TextView subtitleText;
    private TextView forgetPasswordText;
    private Menu menu;
    private PopupMenu popupMenu;
    private SnapSurfaceView cameraSurface;

    /**
     * unlockType picks pattern or PIN as the fallback input; lockType holds the forget-password
     * verify type, not the unlock type.
     */
    private int unlockType;
    private int lockType;

    /**
     * Wrong pattern or PIN entries since the last onStart; onIntruderDetected compares it with the
     * threshold using ==, so the photo is triggered once per start.
     */
    private int intrudeCount = 0;
    /**
     * Kept so startTransitionAnimation can ignore calls while it runs and a lockout can cancel it
     * first.
     */
    private ValueAnimator transitionAnimator;
    /**
     * Failed fingerprint reads; reset in onStop but not in onStart.
     */
    private int failedAttempts;
    /**
     * Whether a fingerprint read has failed since onStart; on lockout it decides between an
     * animated and an instant switch.
     */
    private boolean fingerprintAttemptDone;
    /**
     * Loaded on the first shake and reused after that.
     */
    private Animation shakeAnimation;
    private FingerprintLockView fingerprintLockView;
    private PINKeyboardView pinKeyboard;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_self_with_fingerprint);
        // On API 19 and above the status bar turns translucent, so the root is padded by its
        // height to keep content below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.root_layout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        Toolbar toolbar = findViewById(R.id.self_lock_toolbar);
        setSupportActionBar(toolbar);

        // An empty or missing title extra leaves the toolbar title from the layout.
        String title = getIntent().getStringExtra(INTENT_EXTRA_KEY_TOOLBAR_TITLE);
        if (!TextUtils.isEmpty(title)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

        // Set before refreshViewState first runs in onStart, so the screen opens on the
        // fingerprint view.
        fingerprintMode = true;
        initFingerprintView();

        // unlockType and the three input views must be ready before bindInputListeners and before
        // any refresh or transition reads them.
        unlockType = AppLockProvider.getLockType();
        pinIndicator = findViewById(R.id.pin_indicator_normal_view);
        pinKeyboard = findViewById(R.id.pin_keyboard_normal_view);
        patternView = findViewById(R.id.gesture_unlock_pattern_view);
        patternView.setLineColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        bindInputListeners();

        titleText = findViewById(R.id.self_lock_title_text);
        subtitleText = findViewById(R.id.self_lock_subtitle_text);
        forgetPasswordText = findViewById(R.id.forget_password);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
        // back on in the next line.
        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordText.getPaint().setAntiAlias(true);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onForgetPasswordClicked();
            }
        });
        lockType = AppLockProvider.getForgetPasswordVerifyType();

        // The menu is kept in a field so updateMenuItems can toggle its items before each show.
        popupMenu = new PopupMenu(this, findViewById(R.id.right_upper_corner));
        menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.menu_self_lock, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    // Leaves fingerprint mode at once with the pattern/PIN titles; the transition
                    // then swaps the views.
                    case R.id.self_lock_change_unlock_method:
                        fingerprintMode = false;
                        fingerprintLockView.disableFingerprint();
                        titleText.setText(R.string.app_lock_self_lock_title_text);
                        subtitleText.setText(R.string.app_lock_self_lock_subtitle_text);
                        startTransitionAnimation();
                        break;

                    // Flips the stored flag, then reads it back for both the view and the title,
                    // so they follow the stored value; when paths are hidden the title offers
                    // making them visible.
                    case R.id.self_lock_action_hide:
                        boolean invisible = !AppLockProvider.isPatternPathHidden();
                        AppLockProvider.setPatternPathHidden(invisible);
                        patternView.setPathHide(AppLockProvider.isPatternPathHidden());
                        menuItem.setTitle(getString(AppLockProvider.isPatternPathHidden() ? R.string.app_lock_visible_patterns : R.string.app_lock_invisible_patterns));
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        settingsButton = findViewById(R.id.right_upper_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are refreshed on every tap so they match the current mode.
                updateMenuItems();
                popupMenu.show();
            }
        });

        // This extra opens the forget-password flow straight away on create.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG, false)) {
            onForgetPasswordClicked();
        }

        cameraSurface = findViewById(R.id.camera_surface);
        // The surface hides itself after each photo attempt, whether it succeeds or fails;
        // onIntruderDetected is what shows it.
        cameraSurface.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
            @Override
            public void onPhotoTaken(String path) {
                cameraSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPhotoFailed() {
                cameraSurface.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cameraSurface is assigned last in onCreate, hence the null check before releasing it.
        if (cameraSurface != null) {
            cameraSurface.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back reports a cancelled unlock and closes the screen; the event is still passed on
            // to super.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets refreshViewState pick up the new custom title extras.
        setIntent(intent);

        refreshViewState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button cancels the same way as back.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears the intruder count and the failed-read flag before listening again;
        // refreshViewState then draws from fingerprintMode, which onStop set back to true.
        intrudeCount = 0;
        fingerprintAttemptDone = false;
        if (fingerprintLockView != null) {
            fingerprintLockView.startListening();
        }
        refreshViewState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mode and failure count are reset only inside this null check, together with stopping the
        // listener.
        if (fingerprintLockView != null) {
            fingerprintLockView.stopListening();
            fingerprintMode = true;
            failedAttempts = 0;
        }
    }

    /**
     * The shake is only visible outside fingerprint mode. Traced: read 1 shows the try-again
     * texts, reads 2 to 5 only raise the counter, and read 6 disables fingerprint and starts the
     * transition; the exact == 6 test fires once.
     */
    private void onFingerprintFailed() {
        startShakeAnimation();

        failedAttempts = failedAttempts + 1;
        if (failedAttempts == 1) {
            titleText.setText(R.string.fingerprint_check_failed_title);
            subtitleText.setText(R.string.fingerprint_try_again_text);
        } else if (failedAttempts == 6) {
            fingerprintMode = false;
            fingerprintLockView.disableFingerprint();
            titleText.setText(R.string.fingerprint_check_failed_title);
            subtitleText.setText(R.string.fingerprint_try_or_other);
            startTransitionAnimation();
        }
    }

    private void onForgetPasswordClicked() {
        // The click is logged before any check, including when the dialog or nothing follows.
        AnalyticsTracker.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "In");
        // Any verify type but the security question shows an error dialog whose negative button
        // text is empty.
        if (lockType != LOCK_TYPE_PASSWORD_QUESTION) {
            showMessageDialog(getString(R.string.forget_password_exception_unknown_error_title), getString(R.string.forget_password_exception_unknown_error_content),
                    getString(R.string.ok), "");
            return;
        }

        // With the feature off or no question stored, the click does nothing after logging.
        if (AppLockConfig.isForgetPasswordEnabled() && AppLockProvider.hasSecurityQuestion()) {
            // With a Google account on the device, the reset page also offers a code sent to it.
            startActivity(new Intent(FingerLockSelfActivity.this, TextUtils.isEmpty(AppLockProvider.getSecurityEmail())
                    ? FindBySecurityQuestionActivity.class : FindBySecurityQuestionOrGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Counting happens only while intruder selfies are enabled. Example: with a threshold of 3,
     * the third wrong entry shows the camera surface tagged with this app's package name, and a
     * fourth does nothing more until onStart resets the count.
     */
    private void onIntruderDetected() {
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            ++intrudeCount;
            if (intrudeCount == AppLockProvider.getIntruderSelfieThreshold()) {
                cameraSurface.setIntrudePackageName(getPackageName());
                cameraSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initFingerprintView() {
        // A ViewStub can be inflated only once, so this must run a single time, in onCreate.
        ViewStub viewStub = findViewById(R.id.view_stub_fingerprint_lock_view);
        viewStub.inflate();
        fingerprintLockView = findViewById(R.id.fingerprint_lock_view);
        fingerprintLockView.setFingerprintListener(new FingerprintLockView.FingerprintListener() {
            @Override
            public void onAuthenticationSucceeded() {
                // Fingerprint authentication success.
                finishWithSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // Fingerprint authentication failed.
                fingerprintAttemptDone = true;
                onFingerprintFailed();
            }

            @Override
            public void onFingerprintLocked() {
                // Fingerprint is temporarily unavailable. Switch to the other unlock method.
                if (transitionAnimator != null && transitionAnimator.isStarted()) {
                    transitionAnimator.cancel();
                }
                fingerprintMode = false;
                fingerprintLockView.disableFingerprint();
                titleText.setText(R.string.fingerprint_check_failed_title);
                subtitleText.setText(R.string.fingerprint_cooling);
                // Without a failed read since onStart, the screen switches without animation and
                // the forget link stays hidden.
                if (fingerprintAttemptDone) {
                    startTransitionAnimation();
                } else {
                    refreshViewState();
                    forgetPasswordText.setVisibility(View.GONE);
                }
            }
        });
        fingerprintLockView.setVisibility(View.VISIBLE);
        fingerprintLockView.setExternalLock(false);
        fingerprintLockView.setIconColor(getResources().getColor(R.color.fingerprint_light));
    }

    private void finishWithSuccess() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void startShakeAnimation() {
        // The end listener clears the PIN dots, so a wrong PIN is wiped once the shake finishes.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.clear();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // In fingerprint mode nothing shakes; the call only makes sure the animation is loaded.
        if (!fingerprintMode) {
            titleText.startAnimation(shakeAnimation);
            subtitleText.startAnimation(shakeAnimation);
        }
    }

    private void refreshViewState() {
        // Alphas go back to 1 because a transition may have left the views faded; the forget link
        // is hidden in fingerprint mode.
        if (fingerprintMode) {
            if (fingerprintLockView != null) {
                fingerprintLockView.setVisibility(View.VISIBLE);
                fingerprintLockView.setAlpha(1.0f);
            }
            forgetPasswordText.setVisibility(View.GONE);
            patternView.setVisibility(View.GONE);
            pinIndicator.setVisibility(View.GONE);
            pinKeyboard.setVisibility(View.GONE);

            titleText.setText(R.string.fingerprint_check_title);
            subtitleText.setText(R.string.fingerprint_check_subtitle);
        } else {
            if (fingerprintLockView != null) {
                fingerprintLockView.setVisibility(View.GONE);
            }

            // Both fallback inputs use the cooling subtitle here, whatever caused the switch.
            subtitleText.setText(R.string.fingerprint_cooling);

            switch (unlockType) {
                case UNLOCK_TYPE_PATTERN:
                    patternView.setVisibility(View.VISIBLE);
                    patternView.setAlpha(1.0f);
                    if (AppLockProvider.isPatternPathHidden()) {
                        patternView.setPathHide(true);
                    }
                    // The PIN views become INVISIBLE rather than GONE, so they keep their layout
                    // space.
                    pinKeyboard.setVisibility(View.INVISIBLE);
                    pinIndicator.setVisibility(View.INVISIBLE);

                    // Only null falls back to the default title; an empty extra is shown as an
                    // empty title.
                    String titlePattern = getIntent().getStringExtra(INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN);
                    if (titlePattern != null) {
                        titleText.setText(titlePattern);
                    } else {
                        titleText.setText(getString(R.string.app_lock_self_lock_title_text));
                    }
                    break;

                case UNLOCK_TYPE_PIN:
                    patternView.setVisibility(View.INVISIBLE);
                    pinKeyboard.setVisibility(View.VISIBLE);
                    pinKeyboard.setAlpha(1.0f);
                    pinIndicator.setVisibility(View.VISIBLE);
                    pinIndicator.setAlpha(1.0f);
                    // The PIN dots are cleared on every refresh, so a partial PIN never survives
                    // it.
                    pinIndicator.clear();

                    String titlePin = getIntent().getStringExtra(INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN);
                    if (titlePin != null) {
                        titleText.setText(titlePin);
                    } else {
                        titleText.setText(getString(R.string.app_lock_self_lock_title_text));
                    }
                    break;

                default:
                    break;
            }


        }
    }

    private void bindInputListeners() {
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int size, String pattern) {
                // Patterns under four points are rejected before any comparison: size 0 only marks
                // the view wrong, while sizes 1 to 3 also shake and count toward the intruder
                // photo.
                if (size < 4) {
                    patternView.setDrawCode(DISPLAY_MODE_WRONG);
                    if (size > 0) {
                        startShakeAnimation();
                        onIntruderDetected();
                    }
                    return;
                }

                // The drawn pattern is compared as a string with the stored one; a null stored
                // pattern never matches.
                if (pattern.equals(AppLockProvider.getPatternPassword())) {
                    patternView.setDrawCode(DISPLAY_MODE_CORRECT);
                    finishWithSuccess();
                } else {
                    patternView.setDrawCode(DISPLAY_MODE_WRONG);
                    startShakeAnimation();
                    onIntruderDetected();
                }
            }
        });

        // Digits go to the indicator, which decides when the PIN is complete and calls
        // onPinFinished.
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int index) {
                // Negative values stand for the delete key.
                if (index >= 0) {
                    pinIndicator.appendDigit(index);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                // A mismatch marks the dots wrong, shakes, and counts toward the intruder photo;
                // the shake end then clears the dots.
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.setDisplayMode(DISPLAY_MODE_CORRECT);
                    finishWithSuccess();
                    pinIndicator.clear();
                } else {
                    pinIndicator.setDisplayMode(DISPLAY_MODE_WRONG);
                    startShakeAnimation();
                    onIntruderDetected();
                }
            }
        });
    }

    private void showMessageDialog(String title, String content, String positiveButton, String negativeButton) {
        // Both buttons only dismiss the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        showDialog(dialog);
    }

    private void startTransitionAnimation() {
        // While a run is active further calls are ignored, so a menu tap or the sixth failure
        // during it does not restart the animation.
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            return;
        }

        final int translationDistance = DensityUtils.dpToPx(32);
        // The value rises from 0 to 1 over 500 ms. Example: at value 0.25 the target views have
        // alpha 0.25 and are shifted by 0.75 of the offset, 48 px when 32 dp is 64 px, while the
        // fingerprint view has alpha 0.75.
        transitionAnimator = ValueAnimator.ofFloat(0, 1);
        transitionAnimator.setDuration(500);
        transitionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The target views are placed at the offset with zero alpha before the first
                // update, so they do not flash in.
                if (unlockType == UNLOCK_TYPE_PIN) {
                    patternView.setVisibility(View.INVISIBLE);
                    pinKeyboard.setVisibility(View.VISIBLE);
                    pinKeyboard.setTranslationY(translationDistance);
                    pinKeyboard.setAlpha(0f);
                    pinIndicator.setVisibility(View.VISIBLE);
                    pinIndicator.setTranslationY(translationDistance);
                    pinIndicator.setAlpha(0f);
                    pinIndicator.clear();
                } else {
                    patternView.setVisibility(View.VISIBLE);
                    if (AppLockProvider.isPatternPathHidden()) {
                        patternView.setPathHide(true);
                    }
                    patternView.setTranslationY(translationDistance);
                    patternView.setAlpha(0f);
                    pinKeyboard.setVisibility(View.INVISIBLE);
                    pinIndicator.setVisibility(View.INVISIBLE);
                }

                // The link shows only for the security question type with the feature on; with the
                // type matched but the feature off, its earlier visibility is kept.
                if (lockType != LOCK_TYPE_PASSWORD_QUESTION) {
                    forgetPasswordText.setVisibility(View.GONE);
                } else if (AppLockConfig.isForgetPasswordEnabled()){
                    forgetPasswordText.setVisibility(View.VISIBLE);
                }
                forgetPasswordText.setAlpha(0f);

                // The link stays unclickable while faded and becomes clickable again in
                // onAnimationEnd.
                forgetPasswordText.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the animator is cancelled, so a cancel still hides the
                // fingerprint view and stops listening.
                fingerprintLockView.setVisibility(View.GONE);
                fingerprintLockView.stopListening();
                forgetPasswordText.setClickable(true);
            }
        });
        transitionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float reverseValue = 1 - value;
                fingerprintLockView.setAlpha(reverseValue);
                if (unlockType == UNLOCK_TYPE_PIN) {
                    pinKeyboard.setTranslationY(reverseValue * translationDistance);
                    pinKeyboard.setAlpha(value);
                    pinIndicator.setTranslationY(reverseValue * translationDistance);
                    pinIndicator.setAlpha(value);
                } else {
                    patternView.setTranslationY(reverseValue * translationDistance);
                    patternView.setAlpha(value);
                }
                // The link moves with the inputs only when onAnimationStart made it visible.
                if (forgetPasswordText.getVisibility() == View.VISIBLE) {
                    forgetPasswordText.setTranslationY(reverseValue * translationDistance);
                    forgetPasswordText.setAlpha(value);
                }
            }
        });
        transitionAnimator.start();
    }

    private void updateMenuItems() {
        MenuItem menuItemHide = menu.findItem(R.id.self_lock_action_hide);
        MenuItem menuItemForget = menu.findItem(R.id.self_lock_action_forget);
        MenuItem menuItemChangeUnlock = menu.findItem(R.id.self_lock_change_unlock_method);
        // The forget item is hidden in every mode.
        menuItemForget.setVisible(false);
        // Fingerprint mode offers only switching; pattern mode offers only the hide toggle, titled
        // from the stored flag; PIN mode offers neither.
        if (fingerprintMode) {
            menuItemChangeUnlock.setVisible(true);
            menuItemHide.setVisible(false);
        } else {
            menuItemChangeUnlock.setVisible(false);
            if (unlockType != UNLOCK_TYPE_PIN) {
                menuItemHide.setVisible(true);
                menuItemHide.setTitle(getString(AppLockProvider.isPatternPathHidden() ? R.string.app_lock_visible_patterns : R.string.app_lock_invisible_patterns));
            } else {
                menuItemHide.setVisible(false);
            }
        }
        // With no visible item, as in PIN mode, the settings button is removed so it never opens
        // an empty menu.
        if (menuItemHide.isVisible() || menuItemChangeUnlock.isVisible()) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

}
