/*
 * Tests resetting the lock password through a security question, starting each time from the lock
 * screen built with the extra that pops the forgot-password hint. Before each test, the lock state
 * is cleared, lock type 101 is set and a pattern is saved. When a test needs a question, it saves
 * one through the question-setting screen. Which reset page the lock screen starts depends on
 * whether a question is stored and whether an account of type com.google exists. A right answer
 * leads to pattern setup flagged for forgotten password.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.bridazo.test.module.appprotect.ForgetPasswordActivity;
import com.bridazo.test.module.appprotect.lockscreen.FingerLockSelfActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.settings.PasswordSetActivity;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FindBySecurityQuestionActivityTest {
    /**
     * Holds only the extra that makes the lock screen open on its forgot-password path; every test
     * builds the lock screen with it.
     */
    private static final Intent FORGOT = new Intent().putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);

    @Before
    public void setUp() {
        AppLockTestSupport.reset();
        AppLockProvider.setLockType(101);
        AppLockProvider.savePattern("0125");
    }

    private void setQuestion(String answer) {
        // Builds the question-setting screen, types the answer and saves it with the question the
        // screen preselects; the first test expects that to be the first of the list.
        SecurityQuestionSetActivity questionSet = Robolectric.buildActivity(SecurityQuestionSetActivity.class).setup().get();
        questionSet.answerInput.setText(answer);
        questionSet.saveButton.performClick();
    }

    @Test
    public void theRightAnswerLetsANewPasswordBeSet() {
        setQuestion("Rex");
        assertTrue(AppLockProvider.hasSecurityQuestion());
        FingerLockSelfActivity lock = Robolectric.buildActivity(FingerLockSelfActivity.class, FORGOT).setup().get();
        // With a question stored and no account added, the lock screen starts the question-only
        // page.
        Intent reset = AppLockTestSupport.nextStarted(lock, FindBySecurityQuestionActivity.class);

        FindBySecurityQuestionActivity page = Robolectric.buildActivity(FindBySecurityQuestionActivity.class, reset).setup().get();
        // The question shown is entry 0 of the array, the one setQuestion saved with.
        assertEquals(page.getResources().getStringArray(R.array.security_questions_question_list)[0],
                ((TextView) page.findViewById(R.id.verify_security_questions_question)).getText().toString());
        EditText answer = page.findViewById(R.id.verify_security_questions_user_answer);
        // A wrong answer puts the wrong-answer text into the length-tip view and keeps the page
        // open.
        answer.setText("Max");
        page.findViewById(R.id.security_questions_reset_password).performClick();
        assertEquals(page.getString(R.string.security_questions_wrong_answer),
                ((TextView) page.findViewById(R.id.security_questions_answer_length_tip)).getText().toString());
        assertFalse(page.isFinishing());

        answer.setText("Rex");
        // The stored answer closes the page and starts pattern setup for a result.
        page.findViewById(R.id.security_questions_reset_password).performClick();
        assertTrue(page.isFinishing());
        ShadowActivity.IntentForResult passwordSet = AppLockTestSupport.nextStartedForResult(page, PasswordSetActivity.class);
        assertTrue(passwordSet.intent.getBooleanExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", false));
    }

    @Test
    public void withoutAQuestionTheLockCannotReset() {
        FingerLockSelfActivity lock = Robolectric.buildActivity(FingerLockSelfActivity.class, FORGOT).setup().get();
        // Without a stored question, no reset page is started, and the lock screen shows a dialog
        // instead.
        assertNull(AppLockTestSupport.nextStarted(lock, FindBySecurityQuestionActivity.class));
        assertTrue(lock.dialog.isShowing());
    }

    @Test
    public void withAGoogleAccountTheResetPageAlsoOffersACode() {
        setQuestion("Rex");
        // The account is added after the question, so the lock screen picks the page that offers
        // both ways.
        shadowOf(AccountManager.get(HSApplication.getContext())).addAccount(new Account("owner@example.com", "com.google"));
        FingerLockSelfActivity lock = Robolectric.buildActivity(FingerLockSelfActivity.class, FORGOT).setup().get();
        Intent reset = AppLockTestSupport.nextStarted(lock, FindBySecurityQuestionOrGoogleActivity.class);

        FindBySecurityQuestionOrGoogleActivity page = Robolectric.buildActivity(FindBySecurityQuestionOrGoogleActivity.class, reset).setup().get();
        ((EditText) page.findViewById(R.id.find_password_security_questions_user_answer)).setText("rex");
        // The answer typed above is lowercase rex against the stored Rex, and it is rejected, so
        // the comparison is case-sensitive.
        page.findViewById(R.id.find_password_security_questions_confirm).performClick();
        assertTrue(page.findViewById(R.id.find_password_security_questions_wrong_answer).isShown());

        // The account option leads to the screen that mails a code.
        page.findViewById(R.id.find_password_google_confirm).performClick();
        assertNotNull(AppLockTestSupport.nextStarted(page, ForgetPasswordActivity.class));
    }
}
