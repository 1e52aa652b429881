/*
 * Guides the user through choosing a safe box password, as either a lock pattern or a PIN, and
 * then confirming it by entering it again. The step field drives the flow: the gesture and PIN
 * listeners read it to decide whether input is the first entry or the confirmation, and updateUi
 * renders the views for the current mode and step. A confirmed password is saved with its mode
 * code through SafeBoxPasswordManager, and the activity then finishes with RESULT_OK. A second
 * failed confirmation sends the user back to the first step.
 */
package com.bridazo.test.module.safebox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.SafeBoxPasswordManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class SafeBoxPasswordSetActivity extends HSAppCompatActivity {
    private PINIndicatorView pinIndicator;
    private LockPatternView patternView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView resetView;
    private AppCompatImageView optionImage;
    private TextView optionText;

    private PINKeyboardView pinKeyboard;

    /**
     * Counts failed confirmations in the current attempt. onRetry restarts at STEP_1 when it
     * reaches 2, and the mode switch and reset both zero it.
     */
    private int inputCount = 0;
    /**
     * Either MODE_PATTTERN or MODE_PIN. It is passed unchanged to savePassword, and
     * SafeBoxSettingActivity reads the same 101 and 102 codes back from getPasswordType.
     */
    private int mode;
    private int step;
    /**
     * Holds the first entry while STEP_3 waits for a confirmation to compare against.
     */
    private String password;

    /**
     * STEP_1 takes the first entry. STEP_2 is passed through at once on the way to STEP_3, which
     * is the confirmation. STEP_4 is shown only on a successful confirmation.
     */
    private static final int STEP_1 = 1;
    private static final int STEP_2 = 2;
    private static final int STEP_3 = 3;
    private static final int STEP_4 = 4;
    private static final int MODE_PATTTERN = 101;
    private static final int MODE_PIN = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_password_set);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.svg_back);
        titleText = findViewById(R.id.guide_password_set_title_text);
        subtitleText = findViewById(R.id.guide_password_set_subtitle_text);
        // Switches between pattern and PIN and discards partial progress in both views, so the new
        // mode always starts from its first step.
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curMode = mode;
                switch (curMode) {
                    case MODE_PATTTERN:
                        mode = MODE_PIN;
                        break;
                    case MODE_PIN:
                        mode = MODE_PATTTERN;
                        break;
                    default:
                        break;
                }
                inputCount = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                password = "";
                step = STEP_1;
                updateUi();
            }
        };
        optionImage = findViewById(R.id.guide_password_set_option_image);
        optionImage.setOnClickListener(optionClickListener);
        optionText = findViewById(R.id.guide_password_set_option_text);
        optionText.setOnClickListener(optionClickListener);
        resetView = findViewById(R.id.guide_password_set_reset_first_set_view);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same clearing as the mode switch but keeps the mode. Zeroing inputCount
                // stops earlier failed confirmations from cutting the next attempt short of its
                // two tries.
                inputCount = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                password = "";
                step = STEP_1;
                updateUi();
            }
        });
        patternView = findViewById(R.id.guide_password_set_lock_pattern_view);
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String gestureCode) {
                // Patterns of fewer than four points are refused. On the first entry they are only
                // flagged on the view and nothing is stored. During confirmation they count as a
                // failed try, exactly like a mismatch.
                if (count < 4) {
                    switch (step) {
                        case STEP_1:
                            patternView.setDrawCode(6);
                            break;
                        case STEP_3:
                            subtitleText.setText(getString(R.string.guide_password_set_msg_pattern_not_confirmed));
                            patternView.setDrawCode(3);
                            onRetry();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Example: a first pattern is stored and step moves to STEP_3. A different pattern
                // then shows the error and raises inputCount to 1, which leaves the user on
                // STEP_3. A second mismatch raises it to 2, and onRetry resets to STEP_1 with the
                // first-step texts.
                switch (step) {
                    case STEP_1:
                        password = gestureCode;
                        step = STEP_2;
                        updateUi();
                        break;
                    case STEP_3:
                        if (gestureCode.equals(password)) {
                            // updateUi runs before saving so the completed state is drawn. The
                            // password and mode are then persisted, and the result is set before
                            // finish so the caller sees RESULT_OK.
                            step = STEP_4;
                            updateUi();
                            SafeBoxPasswordManager.getInstance().savePassword(password, mode);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The error text stays on screen after the first failure, because
                            // onRetry calls updateUi, which would replace it, only when the second
                            // failure restarts the flow.
                            subtitleText.setText(getString(R.string.guide_password_set_msg_pattern_not_confirmed));
                            patternView.setDrawCode(3);
                            onRetry();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        pinKeyboard = findViewById(R.id.guide_password_set_pin_unlock_view);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int number) {
                // negative values stand for the delete key
                if (number >= 0) {
                    pinIndicator.appendDigit(number);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        // pinIndicator is assigned here, after the listeners above that use it. This works because
        // those listeners run only on user input, after onCreate has finished.
        pinIndicator = findViewById(R.id.guide_password_set_pin_indicator_view);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPinFinished(String code) {
                // Mirrors the pattern flow, but the code is accepted at whatever length the
                // indicator reports it with; no minimum is checked here.
                switch (step) {
                    case STEP_1:
                        password = code;
                        step = STEP_2;
                        updateUi();
                        break;
                    case STEP_3:
                        if (code.equals(password)) {
                            step = STEP_4;
                            updateUi();
                            SafeBoxPasswordManager.getInstance().savePassword(password, mode);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            subtitleText.setText(getString(R.string.guide_password_set_msg_pin_not_confirmed));
                            // Unlike the pattern path, the indicator is also cleared here, so the
                            // next confirmation starts with no digits.
                            pinIndicator.setDisplayMode(3);
                            pinIndicator.clear();
                            onRetry();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // The initial state is set last because updateUi touches every view field, and all of them
        // are assigned only by this point. The screen always opens in pattern mode.
        password = "";
        step = STEP_1;
        mode = MODE_PATTTERN;
        updateUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without calling setResult, so the caller gets the default
        // cancelled result and nothing is saved.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after each failed confirmation. After a first failure it leaves step at STEP_3, so
     * the user can try again against the same stored first entry.
     */
    private void onRetry() {
        inputCount++;
        if (inputCount == 2) {
            inputCount = 0;
            step = STEP_1;
            updateUi();
        }
    }

    /**
     * Renders the current mode and step. The STEP_2 branches change step and call this method
     * again, so a single call can apply the views of two steps.
     */
    private void updateUi() {
        // Only the active mode's views are shown. The other mode's views are made INVISIBLE, which
        // keeps their layout space.
        switch (mode) {
            case MODE_PATTTERN:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (step) {
                    case STEP_1:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_first));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first));
                        patternView.setInputEnabled(true);
                        resetView.setVisibility(View.INVISIBLE);
                        // The mode-switch option is relabelled only at STEP_1, and it always
                        // offers the other mode.
                        optionText.setText(getResources().getString(R.string.guide_password_set_change_to_pin));
                        optionImage.setImageResource(R.drawable.svg_password_set_pin_mark);
                        break;
                    case STEP_2:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_first_completed));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first_completed, getString(R.string.guide_password_set_bottom_bar_next)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetView.setVisibility(View.VISIBLE);
                        // STEP_2 is never the resting state. After disabling input and clearing
                        // the drawn pattern, it moves to STEP_3 and renders again, so the STEP_3
                        // title and subtitle replace the ones set just above and input is enabled
                        // again.
                        step = STEP_3;
                        updateUi();
                        break;
                    case STEP_3:
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_second));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second));
                        patternView.setInputEnabled(true);
                        resetView.setVisibility(View.VISIBLE);
                        break;
                    case STEP_4:
                        // Reached only on a successful confirmation, right before savePassword and
                        // finish are called.
                        titleText.setText(getString(R.string.guide_password_set_title_pattern_second_completed));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second_completed));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
                break;
            case MODE_PIN:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case STEP_1:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_first));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_first));
                        pinKeyboard.setTouchable(true);
                        resetView.setVisibility(View.INVISIBLE);
                        optionText.setText(getResources().getString(R.string.guide_password_set_change_to_pattern));
                        optionImage.setImageResource(R.drawable.svg_password_set_pattern_mark);
                        break;
                    case STEP_2:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_first_completed));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_first_completed, getString(R.string.guide_password_set_bottom_bar_next)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setDisplayMode(5);
                        // Same pass-through as the pattern STEP_2: the indicator is cleared so the
                        // confirmation starts empty, then the STEP_3 render re-enables the
                        // keyboard.
                        pinIndicator.clear();
                        resetView.setVisibility(View.VISIBLE);
                        step = STEP_3;
                        updateUi();
                        break;
                    case STEP_3:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_second));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_second));
                        pinKeyboard.setTouchable(true);
                        resetView.setVisibility(View.VISIBLE);
                        break;
                    case STEP_4:
                        titleText.setText(getString(R.string.guide_password_set_title_pin_second_completed));
                        subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_second_completed));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setDisplayMode(5);
                        resetView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }
        // Runs after every render so that an empty subtitle collapses with GONE instead of leaving
        // a blank line. In the recursive STEP_2 case it runs twice.
        subtitleText.setVisibility(TextUtils.isEmpty(subtitleText.getText()) ? View.GONE : View.VISIBLE);
    }
}
