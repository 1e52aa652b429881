/*
 * Shows the stored security question, lets the user type an answer, and on a correct answer logs
 * analytics, passes setCallbacksAndStart a callback that toasts reset success, and closes the
 * page. The confirm button starts disabled, and a text watcher enables it only while the trimmed
 * answer is non-blank. One hint view serves both the 20-character length warning and the
 * wrong-answer message, so it shows whichever was set last. The next keystroke that leaves fewer
 * than 20 characters hides it.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.SecurityQuestionPrefs;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

public class FindBySecurityQuestionActivity extends HSAppLockActivity {

    /**
     * Read by the confirm click listener when the button is clicked, although it is assigned later
     * in onCreate. This works because clicks arrive only after onCreate returns, and the button
     * stays disabled until text is typed.
     */
    private EditText answerEditText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_security_question_only);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView questionTextView = findViewById(R.id.verify_security_questions_question);
        questionTextView.setText(SecurityQuestionPrefs.getQuestion());
        final TextView answerLengthTextView = findViewById(R.id.security_questions_answer_length_tip);
        final Button confirmButton = findViewById(R.id.security_questions_reset_password);
        // Disabled until the watcher sees a non-blank answer. The disabled drawable is set here
        // too, because toggling the enabled state does not change the background in this code.
        confirmButton.setEnabled(false);
        confirmButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_disable_button_backgound));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", "Entrance", "SecurityQuestion");
                // The raw, untrimmed text is checked, so leading or trailing spaces reach
                // isCorrectAnswer even though trimming decides whether the button is enabled.
                if (SecurityQuestionPrefs.isCorrectAnswer(answerEditText.getText().toString())) {
                    AnalyticsTracker.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", "SecurityQuestion");
                    AnalyticsTracker.logSimpleEvent("AppLock_ResetPassword_Page_Viewed_WithoutGoogleAccount");
                    // The callback builds its toast from the application context rather than this
                    // activity, which is finished on the next line.
                    setCallbacksAndStart(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.app_lock_reset_success_text, Toast.LENGTH_SHORT).show();

                        }
                    }, null, false, true);
                    finish();
                } else {
                    // Reuses the length-hint view for the wrong-answer message. It stays visible
                    // until an edit leaves fewer than 20 characters, because the watcher then
                    // hides this view.
                    answerLengthTextView.setVisibility(View.VISIBLE);
                    answerLengthTextView.setText(R.string.security_questions_wrong_answer);
                    // Shake the hint horizontally to signal the wrong answer
                    ObjectAnimator shake = ObjectAnimator.ofFloat(answerLengthTextView, "translationX", DensityUtils.dp(16), -DensityUtils.dp(16),
                            DensityUtils.dp(8), -DensityUtils.dp(8), 0);
                    // The five offsets of 16, -16, 8, -8 and 0 dp play over 400 ms and end at 0,
                    // so the hint settles back where it started.
                    shake.setDuration(400);
                    shake.start();
                }
            }
        });

        // Pulls focus onto the button half a second after creation, so the answer field does not
        // hold focus when the page appears.
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmButton.requestFocus();
            }
        }, 500);
        answerEditText = findViewById(R.id.verify_security_questions_user_answer);
        answerEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: three spaces trim to empty and keep the button disabled, while "a "
                // enables it.
                String answerString = s.toString().trim();
                if (!TextUtils.isEmpty(answerString)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackground(ContextCompat.getDrawable(
                            getApplicationContext(), R.drawable.button_custom_4dp));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackground(ContextCompat.getDrawable(
                            getApplicationContext(), R.drawable.shape_disable_button_backgound));
                }
                // Counts the untrimmed length, so 20 characters including spaces show the hint. At
                // 19 the view is hidden, which also clears any wrong-answer text shown in it.
                if (s.length() >= 20) {
                    answerLengthTextView.setVisibility(View.VISIBLE);
                    answerLengthTextView.setText(R.string.security_questions_answer_more_than_word);
                } else {
                    answerLengthTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }});
        // Logged on every onCreate, so it fires again whenever the activity is recreated.
        AnalyticsTracker.logEvent("AppLock_ResetMethod_Page_Viewed", "Method", "OnlyQuestion");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page, and any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
