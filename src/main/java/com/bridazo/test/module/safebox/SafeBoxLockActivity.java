/*
 * Verifies the safe box password with either a pattern view or a PIN keyboard, depending on the
 * stored password type. The title reflects the action type passed in EXTRA_ACTION_TYPE. Both
 * inputs end in check, which sets RESULT_OK and finishes on a match. On a miss it shows the
 * wrong-password subtitle and the input resets its own view.
 */
package com.bridazo.test.module.safebox;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.cleaner.booster.support.SafeBoxPasswordManager;

/**
 * Asks for the safe box's password, as a pattern or a PIN, whichever was set. It finishes with
 * RESULT_OK once the right one is entered, and with RESULT_CANCELED on back.
 */
public class SafeBoxLockActivity extends HSAppCompatActivity {
    /**
     * This extra picks the title: "USER_DELETE" and "USER_UNHIDE" each get their own, and any
     * other value or none gets the plain one.
     */
    public static final String EXTRA_ACTION_TYPE = "EXTRA_ACTION_TYPE";

    private TextView subtitleText;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_lock);
        String actionType = getIntent().getStringExtra(EXTRA_ACTION_TYPE);
        ((TextView) findViewById(R.id.safe_box_lock_title_text)).setText("USER_DELETE".equals(actionType) ? R.string.safe_box_lock_title_delete
                : "USER_UNHIDE".equals(actionType) ? R.string.safe_box_lock_title_unhide : R.string.safe_box_lock_title);
        subtitleText = findViewById(R.id.safe_box_lock_subtitle_text);
        patternView = findViewById(R.id.safe_box_lock_pattern_view);
        pinIndicator = findViewById(R.id.safe_box_lock_pin_indicator_view);
        PINKeyboardView pinKeyboard = findViewById(R.id.safe_box_lock_pin_keyboard_view);
        boolean isPattern = SafeBoxPasswordManager.getInstance().getPasswordType() == SafeBoxPasswordManager.TYPE_PATTERN;
        // The unused inputs are made INVISIBLE rather than GONE, so the layout keeps their space
        // whichever input is shown.
        patternView.setVisibility(isPattern ? View.VISIBLE : View.INVISIBLE);
        pinIndicator.setVisibility(isPattern ? View.INVISIBLE : View.VISIBLE);
        pinKeyboard.setVisibility(isPattern ? View.INVISIBLE : View.VISIBLE);
        patternView.setPathHide(SafeBoxPasswordManager.getInstance().isPatternPathHidden());
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String pattern) {
                // On a mismatch the pattern view is set to draw code 3. On a match, check has
                // already finished the activity.
                if (!check(pattern)) {
                    patternView.setDrawCode(3);
                }
            }
        });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int key) {
                // Keys of 0 or more are digits, and any negative key deletes the last digit.
                if (key >= 0) {
                    pinIndicator.appendDigit(key);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                // A wrong PIN clears the indicator, so the next digits start a fresh entry.
                if (!check(pin)) {
                    pinIndicator.setDisplayMode(3);
                    pinIndicator.clear();
                }
            }
        });
    }

    /**
     * Both inputs share this method. It returns whether the password matched, so each caller
     * resets its own view only on failure.
     */
    private boolean check(String password) {
        if (SafeBoxPasswordManager.getInstance().isPasswordRight(password)) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        subtitleText.setText(R.string.safe_box_lock_wrong_password);
        return false;
    }
}
