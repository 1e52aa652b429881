/*
 * Runs a two-entry setup screen for an app-lock secret, either a drawn pattern or a PIN, and
 * stores it only when the second entry matches the first. onCreate wires the pattern view, PIN
 * keyboard and PIN indicator to callbacks that advance the shared setupStep and password fields,
 * and refreshView redraws titles, visibility and the reset link from inputMode and setupStep.
 * Mismatches show a timed error subtitle, shake it through one reusable animator, and after two
 * failures start over from the first entry. On success the secret and lock type go to
 * AppLockProvider, RESULT_OK is set with the launching intent, and the activity finishes half a
 * second later.
 */
package com.bridazo.test.module.appprotect.settings;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class PasswordSetActivity extends HSAppLockActivity {
    /**
     * Set to true on the launching intent in onCreate, and that same intent is returned as result
     * data, so the caller can tell the result came from this screen.
     */
    public static final String INTENT_EXTRA_RESULT_FROM_PASSWORD_SET = "INTENT_EXTRA_RESULT_FROM_PASSWORD_SET";
    /**
     * Lock type codes passed to AppLockProvider.setLockType and compared with getLockType on
     * start; changing either value would stop stored lock types from matching.
     */
    private static final int PATTERN = 101;
    private static final int PIN = 102;
    /**
     * Setup steps in order. The two COMPLETED steps are transient for FIRST: refreshView turns
     * FIRST_COMPLETED into SECOND straight away, while SECOND_COMPLETED stays until the activity
     * finishes.
     */
    private static final int SETUP_STEP_FIRST = 1;
    private static final int SETUP_STEP_FIRST_COMPLETED = 2;
    private static final int SETUP_STEP_SECOND = 3;
    private static final int SETUP_STEP_SECOND_COMPLETED = 4;
    /**
     * Used both as the hide time for the subtitle and as the shake start delay on a PIN mismatch,
     * and equals the 400 ms animation length.
     */
    private static final long SHAKE_DELAY = 400L;
    public PINKeyboardView pinKeyboardView;
    public PINIndicatorView pinIndicatorView;
    public TextView resetFirstSetView;
    public TextView titleText;
    public TextView subtitleText;
    public LockPatternView lockPatternView;
    public int inputMode;
    public int setupStep;
    /**
     * Holds the first entry while the second is awaited; the second entry is compared against it
     * and it is what gets saved.
     */
    public String password;
    /**
     * Counts consecutive confirmation failures; handleErrorLimit resets it at two, and both click
     * listeners zero it.
     */
    public int errorCount;
    public ObjectAnimator shakeAnimator;
    /**
     * Bound to the bottom link only on the first step: flips between pattern and PIN, then clears
     * any partial input and restarts setup. If inputMode is neither code, the mode stays
     * unchanged.
     */
    public View.OnClickListener switchModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (PasswordSetActivity.this.inputMode) {
                case PIN:
                    PasswordSetActivity.this.inputMode = PATTERN;
                    break;
                case PATTERN:
                    PasswordSetActivity.this.inputMode = PIN;
                    break;
            }
            PasswordSetActivity.this.errorCount = 0;
            PasswordSetActivity.this.pinIndicatorView.clear();
            PasswordSetActivity.this.lockPatternView.clearPattern();
            PasswordSetActivity.this.password = "";
            PasswordSetActivity.this.setupStep = SETUP_STEP_FIRST;

            PasswordSetActivity.this.refreshView();
        }
    };
    /**
     * Bound to the bottom link on every later step: restarts setup from the first entry in the
     * same input mode.
     */
    public View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PasswordSetActivity.this.errorCount = 0;
            PasswordSetActivity.this.pinIndicatorView.clear();
            PasswordSetActivity.this.lockPatternView.clearPattern();
            PasswordSetActivity.this.password = "";
            PasswordSetActivity.this.setupStep = SETUP_STEP_FIRST;
            PasswordSetActivity.this.refreshView();
        }
    };

    /**
     * Called after each failed confirmation. Example: first mismatch leaves errorCount at 1 and
     * the user stays on the second step; the second mismatch reaches 2, zeroes the count, shows a
     * toast and redraws the first step, where the next entry overwrites password.
     */
    public final void handleErrorLimit() {
        errorCount++;
        if (errorCount == 2) {
            errorCount = 0;
            setupStep = SETUP_STEP_FIRST;
            Toast.makeText(this, getString(R.string.guide_password_set_error_reset), Toast.LENGTH_SHORT).show();
            refreshView();
        }
    }

    /**
     * Single place that sets the activity result; a successful result also records the last lock
     * state through the application context.
     */
    public final void applyResult(int resultCode, Intent data) {
        super.setResult(resultCode, data);
        if (resultCode == RESULT_OK) {
            HSAppLockActivityWithLock.setLastLockState(ApplicationHolder.getApplication());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_password_set);

        // On KitKat and later the status bar is made translucent, so the root layout is padded by
        // the status bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 0x2c);
            findViewById(R.id.root_layout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        // Marks the intent before any result is set, since applyResult always passes getIntent()
        // as the result data.
        getIntent().putExtra(INTENT_EXTRA_RESULT_FROM_PASSWORD_SET, true);

        password = "";
        // Starts in whichever mode is stored. A value other than PATTERN or PIN matches no case in
        // refreshView, so no views are shown or hidden by it.
        inputMode = AppLockProvider.getLockType();
        setupStep = SETUP_STEP_FIRST;

        titleText = (TextView) findViewById(R.id.password_set_title_text);

        subtitleText = (TextView) findViewById(R.id.password_set_subtitle_text);

        resetFirstSetView = (TextView) findViewById(R.id.reset_first_set_view);
        resetFirstSetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        resetFirstSetView.getPaint().setAntiAlias(true);//抗锯齿

        lockPatternView = (LockPatternView) findViewById(R.id.gesture_unlock_view);
        lockPatternView.setPathHide(false);
        // Pattern entries arrive here with the point count and the encoded pattern; the outcome
        // depends on both length and current step.
        lockPatternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int numberOfDrawingPoints, String password) {
                // A pattern needs at least 4 points
                if (numberOfDrawingPoints < 4) {
                    // A too-short pattern on the first step only shakes and is not counted, while
                    // on the second step it is treated as a failed confirmation and counts toward
                    // the error limit.
                    switch (setupStep) {
                        case SETUP_STEP_FIRST:
                            lockPatternView.setDrawCode(6);
                            // Cancels a pending subtitle clear so no earlier timer empties the
                            // subtitle after this rejection.
                            handler.removeCallbacks(clearSubtitleRunnable);
                            shake();
                            break;

                        case SETUP_STEP_SECOND:
                            subtitleText.setText(getString(R.string.guide_password_set_msg_pattern_not_confirmed));
                            subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_error_color));

                            handler.removeCallbacks(clearSubtitleRunnable);
                            handler.postDelayed(clearSubtitleRunnable, 3000L);
                            shake();

                            lockPatternView.setDrawCode(3);
                            handleErrorLimit();
                            break;

                        default:
                            break;
                    }
                } else {
                    switch (setupStep) {
                        case SETUP_STEP_FIRST:
                            // Keeps the first pattern; refreshView then passes through
                            // FIRST_COMPLETED and lands on the second step.
                            PasswordSetActivity.this.password = password;
                            setupStep = SETUP_STEP_FIRST_COMPLETED;
                            refreshView();
                            break;

                        case SETUP_STEP_SECOND:
                            // Compares with the stored first entry; both are strings produced by
                            // the pattern view, so equal drawings give equal strings.
                            if (password.equals(PasswordSetActivity.this.password)) {
                                setupStep = SETUP_STEP_SECOND_COMPLETED;
                                refreshView();
                                // Here the lock type is set before the pattern is saved; the PIN
                                // path saves first and sets the type after.
                                AppLockProvider.setLockType(PATTERN);
                                AppLockProvider.savePattern(PasswordSetActivity.this.password);

                                applyResult(RESULT_OK, getIntent());

                                // Delay lets the completed state from refreshView stay on screen
                                // before the fade-out exit.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        overridePendingTransition(0, R.anim.fade_out_long);
                                    }
                                }, 500);
                            } else {
                                subtitleText.setText(getString(R.string.guide_password_set_msg_pattern_not_confirmed));
                                subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_error_color));

                                // Only the latest timer survives, so the error text is cleared 3
                                // seconds after the most recent mismatch.
                                handler.removeCallbacks(clearSubtitleRunnable);
                                handler.postDelayed(clearSubtitleRunnable, 3000L);
                                shake();

                                lockPatternView.setDrawCode(3);
                                handleErrorLimit();
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        pinKeyboardView = (PINKeyboardView) findViewById(R.id.pin_unlock_view);
        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int keyCode) {
                // Non-negative codes are digits and clear any error text as typing resumes; any
                // negative code deletes the last digit.
                if (keyCode >= 0) {
                    subtitleText.setText("");
                    pinIndicatorView.appendDigit(keyCode);
                } else {
                    pinIndicatorView.deleteDigit();
                }
            }
        });

        pinIndicatorView = (PINIndicatorView) findViewById(R.id.pin_indicator_view);
        // Receives the full PIN from the indicator and runs the same two-step logic as the pattern
        // callback.
        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPinFinished(String password) {
                switch (setupStep) {
                    case SETUP_STEP_FIRST:
                        PasswordSetActivity.this.password = password;
                        setupStep = SETUP_STEP_FIRST_COMPLETED;
                        refreshView();
                        break;

                    case SETUP_STEP_SECOND:
                        if (password.equals(PasswordSetActivity.this.password)) {
                            setupStep = SETUP_STEP_SECOND_COMPLETED;
                            refreshView();
                            // Saves the PIN before switching the stored lock type to PIN.
                            AppLockProvider.savePin(PasswordSetActivity.this.password);
                            AppLockProvider.setLockType(PIN);

                            applyResult(RESULT_OK, getIntent());

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    overridePendingTransition(0, R.anim.fade_out_long);
                                }
                            }, 500);
                        } else {
                            subtitleText.setText(getString(R.string.guide_password_set_msg_pin_not_confirmed));
                            subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_error_color));

                            handler.removeCallbacks(clearSubtitleRunnable);
                            handler.postDelayed(clearSubtitleRunnable, 3000L);
                            // Unlike the pattern path, the subtitle is hidden for 400 ms and the
                            // shake starts after the same 400 ms, so the error text reappears as
                            // it begins to move.
                            startShake(SHAKE_DELAY);

                            pinIndicatorView.setDisplayMode(3);
                            // Clears the entered digits so the next confirmation attempt starts
                            // empty, unless handleErrorLimit then sends the user back to the first
                            // step.
                            pinIndicatorView.clear();
                            handleErrorLimit();
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        refreshView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving with the back key before setup finishes reports RESULT_CANCELED; once the second
        // step completes, the earlier RESULT_OK is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK && setupStep != SETUP_STEP_SECOND_COMPLETED) {
            applyResult(RESULT_CANCELED, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button reports a cancel and finishes whatever the step, replacing any earlier
        // result.
        if (item.getItemId() == android.R.id.home) {
            applyResult(RESULT_CANCELED, getIntent());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Immediate shake with no subtitle hiding, used by the pattern callbacks.
     */
    public final void shake() {
        startShake(0);
    }

    /**
     * A positive delay hides the subtitle for that long and delays the animation by the same
     * amount; zero shakes at once with the subtitle visible.
     */
    public final void startShake(long delay) {
        if (delay > 0) {
            subtitleText.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subtitleText.setVisibility(View.VISIBLE);
                }
            }, delay);
        }

        // The animator is built once and reused: translationX goes +16dp, -16dp, +8dp, -8dp and
        // back to 0 within 400 ms.
        if (shakeAnimator == null) {
            float shakeValue = DensityUtils.dpToPx(16.0f);
            float shakeValue2 = DensityUtils.dpToPx(8.0f);
            shakeAnimator = ObjectAnimator.ofFloat(subtitleText, "translationX", shakeValue, -shakeValue, shakeValue2, -shakeValue2, 0);
            shakeAnimator.setDuration(400);

        } else {
            // Ends a running shake so the text snaps to its final 0 offset before the animation
            // restarts.
            shakeAnimator.end();
        }
        // Set on every call so an immediate shake does not inherit the 400 ms delay from an
        // earlier PIN mismatch.
        shakeAnimator.setStartDelay(delay);
        shakeAnimator.start();
    }

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; used for
     * subtitle clearing, subtitle reappearance and the delayed finish.
     */
    public Handler handler = new Handler();
    public Runnable clearSubtitleRunnable = new Runnable() {
        @Override
        public void run() {
            subtitleText.setText("");
        }
    };

    /**
     * Redraws from inputMode and setupStep. It may change setupStep itself: FIRST_COMPLETED is
     * rewritten to SECOND and the method calls itself once to draw the second step.
     */
    public final void refreshView() {
        switch (inputMode) {
            case PATTERN:
                lockPatternView.setVisibility(View.VISIBLE);
                pinKeyboardView.setVisibility(View.INVISIBLE);
                pinIndicatorView.setVisibility(View.INVISIBLE);
                switch (setupStep) {
                    case SETUP_STEP_FIRST:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_first));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first));
                        subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_subtitle_color));
                        handler.removeCallbacks(clearSubtitleRunnable);
                        // Stops any shake left over from a failed confirmation when setup restarts
                        // on the first pattern step.
                        if (shakeAnimator != null) {
                            shakeAnimator.end();
                        }

                        lockPatternView.setInputEnabled(true);

                        resetFirstSetView.setOnClickListener(switchModeListener);
                        resetFirstSetView.setText(R.string.guide_password_set_use_pin);
                        break;

                    case SETUP_STEP_FIRST_COMPLETED:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_first_completed));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first_completed,
                                getString(R.string.guide_password_set_bottom_bar_next)));
                        subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_subtitle_color));
                        handler.removeCallbacks(clearSubtitleRunnable);

                        lockPatternView.setInputEnabled(false);
                        lockPatternView.setDrawCode(4);
                        lockPatternView.invalidate();

                        // Wipes the first drawing so the pattern view is empty for the
                        // confirmation.
                        lockPatternView.clearPattern();
                        resetFirstSetView.setOnClickListener(resetListener);
                        resetFirstSetView.setText(R.string.guide_password_set_reset);

                        // Advancing here means callers only set FIRST_COMPLETED; the recursive
                        // call renders SECOND and ends because that case does not change the step
                        // again.
                        setupStep = SETUP_STEP_SECOND;
                        refreshView();
                        break;

                    case SETUP_STEP_SECOND:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_second));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second));
                        subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_subtitle_color));
                        handler.removeCallbacks(clearSubtitleRunnable);

                        lockPatternView.setInputEnabled(true);

                        resetFirstSetView.setOnClickListener(resetListener);
                        resetFirstSetView.setText(R.string.guide_password_set_reset);
                        break;

                    case SETUP_STEP_SECOND_COMPLETED:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_second_completed));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second_completed));
                        subtitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.password_light_subtitle_color));
                        handler.removeCallbacks(clearSubtitleRunnable);

                        lockPatternView.setInputEnabled(false);
                        lockPatternView.setDrawCode(2);
                        lockPatternView.invalidate();

                        resetFirstSetView.setOnClickListener(resetListener);
                        resetFirstSetView.setText(R.string.guide_password_set_reset);
                        break;

                    default:
                        break;
                }
                break;

            case PIN:
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                lockPatternView.setVisibility(View.INVISIBLE);

                switch (setupStep) {
                    case SETUP_STEP_FIRST:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_first));
                        // PIN steps always empty the subtitle, so error text set by the PIN
                        // callback lasts only until the next redraw or keypress.
                        subtitleText.setText("");

                        pinKeyboardView.setTouchable(true);
                        resetFirstSetView.setOnClickListener(switchModeListener);
                        resetFirstSetView.setText(R.string.guide_password_set_use_pattern);
                        break;

                    case SETUP_STEP_FIRST_COMPLETED:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_first_completed));
                        subtitleText.setText("");

                        // Keys are briefly locked while the indicator is reset; the recursive call
                        // below re-enables them on the second step.
                        pinKeyboardView.setTouchable(false);

                        pinIndicatorView.setDisplayMode(5);
                        pinIndicatorView.clear();

                        resetFirstSetView.setOnClickListener(resetListener);
                        resetFirstSetView.setText(R.string.guide_password_set_reset);

                        // Same transient step as the pattern branch: the first PIN is kept in
                        // password and the screen moves on to confirmation.
                        setupStep = SETUP_STEP_SECOND;
                        refreshView();
                        break;

                    case SETUP_STEP_SECOND:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_second));
                        subtitleText.setText("");

                        pinKeyboardView.setTouchable(true);
                        resetFirstSetView.setOnClickListener(resetListener);
                        resetFirstSetView.setText(R.string.guide_password_set_reset);
                        break;

                    case SETUP_STEP_SECOND_COMPLETED:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_second_completed));
                        subtitleText.setText("");

                        // Input stays locked after success, so no further digits reach the
                        // indicator while the delayed finish is pending.
                        pinKeyboardView.setTouchable(false);
                        pinIndicatorView.setDisplayMode(5);
                        resetFirstSetView.setOnClickListener(resetListener);
                        resetFirstSetView.setText(R.string.guide_password_set_reset);
                        break;

                    default:
                        break;
                }

                break;
        }
    }
}
