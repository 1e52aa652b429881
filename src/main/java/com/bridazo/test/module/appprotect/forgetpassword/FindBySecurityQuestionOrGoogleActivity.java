/*
 * Offers two ways back into a forgotten lock: a link that opens ForgetPasswordActivity for the
 * Google-account route, and the stored security question answered in place. A correct answer logs
 * analytics, passes setCallbacksAndStart a callback that toasts reset success, and finishes the
 * page. A wrong answer reveals a separate error line that the text watcher hides on the next edit.
 * The watcher also enables the confirm button only for a non-blank trimmed answer and turns the
 * field's underline red at 20 or more characters. A keyboard listener hides the bottom buttons
 * while the soft keyboard is up and scrolls the content to its end.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.SecurityQuestionPrefs;
import com.drabevik.max.cleaner.booster.support.ToastUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.ForgetPasswordActivity;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.securityquestions.SoftKeyboardStatusView;

public class FindBySecurityQuestionOrGoogleActivity extends HSAppLockActivity {

    /**
     * Read by the confirm listener at click time; it is assigned further down in onCreate, before
     * any click can arrive.
     */
    private EditText answerEditText;

    /**
     * Held as a field so the click listener, which shows it, and the text watcher, which hides it,
     * work on the same view.
     */
    private TextView wrongAnswerText;

    private ScrollView contentScrollView;

    /**
     * Hidden while the soft keyboard is shown and made visible again when it hides.
     */
    private LinearLayout buttonGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_security_question_or_google);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView googleConfirmText = findViewById(R.id.find_password_google_confirm);
        // The other way back in: a code sent to the device's Google account.
        googleConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is not finished, so going back from the Google route returns here.
                startActivity(new Intent(FindBySecurityQuestionOrGoogleActivity.this, ForgetPasswordActivity.class));
            }
        });

        TextView questionTextView = findViewById(R.id.find_password_security_questions_question);
        questionTextView.setText(SecurityQuestionPrefs.getQuestion());
        final TextView answerLengthTextView = findViewById(R.id.find_password_security_questions_answer_length);
        wrongAnswerText = findViewById(R.id.find_password_security_questions_wrong_answer);
        // Starts hidden; only a wrong answer reveals it.
        wrongAnswerText.setVisibility(View.GONE);
        final Button confirmButton = findViewById(R.id.find_password_security_questions_confirm);
        confirmButton.setEnabled(false);
        // Starts with a plain disabled colour; from the first text change the watcher swaps in
        // drawable backgrounds instead.
        confirmButton.setBackgroundColor(getResources().getColor(R.color.security_questions_button_disabled));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", "Entrance", "SecurityQuestion");
                // The untrimmed text is compared, while trimming only governs whether the button
                // is enabled.
                if (SecurityQuestionPrefs.isCorrectAnswer(answerEditText.getText().toString())) {
                    AnalyticsTracker.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", "SecurityQuestion");
                    // The callback shows the reset-success toast through ToastUtils with a
                    // resolved string.
                    setCallbacksAndStart(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getString(R.string.app_lock_reset_success_text));
                        }
                    }, null, false, true);
                    finish();
                } else {
                    wrongAnswerText.setVisibility(View.VISIBLE);
                }
            }
        });
        contentScrollView = findViewById(R.id.find_password_security_questions_content);
        buttonGroup = findViewById(R.id.find_password_button_group);
        SoftKeyboardStatusView statusView = findViewById(R.id.find_password_keyboard_status);
        statusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.OnSoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // INVISIBLE rather than GONE keeps the group's space in the layout while the
                // keyboard covers it.
                buttonGroup.setVisibility(View.INVISIBLE);
                // Queued on the view so the scroll to the bottom runs after the current callback
                // instead of inside it.
                contentScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public void onKeyboardHidden(int height) {
                buttonGroup.setVisibility(View.VISIBLE);
            }
        });

        answerEditText = findViewById(R.id.find_password_security_questions_user_answer);
        answerEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                // Uses the untrimmed length: 20 or more characters show the length warning and a
                // red underline, and fewer restore the normal underline.
                if (s.length() >= 20) {
                    answerLengthTextView.setVisibility(View.VISIBLE);
                    answerEditText.setBackgroundResource(R.drawable.shape_security_question_edittext_underline_red);
                } else {
                    answerLengthTextView.setVisibility(View.GONE);
                    answerEditText.setBackgroundResource(R.drawable.shape_security_question_edittext_underline);
                }
                // Any edit clears a previous wrong-answer message, so it only describes the answer
                // that was last submitted.
                if (wrongAnswerText != null) {
                    wrongAnswerText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }});
        // The Method value "WithGoogleAccount" separates this page view from the question-only
        // page.
        AnalyticsTracker.logEvent("AppLock_ResetMethod_Page_Viewed", "Method", "WithGoogleAccount");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this page, and other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
