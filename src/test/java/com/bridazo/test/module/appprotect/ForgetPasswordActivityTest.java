/*
 * Tests the forgot-password screen against a local user-verify server. Each test clears the lock
 * state, starts the server and points the remote-config send and verify URLs at its port. It then
 * adds an account so the address field is prefilled, and builds the activity. Replies arrive off
 * the main thread, so waitFor alternates sleeping with idling the main looper until the expected
 * toast, dialog or finish shows up. The server's map of sent codes lets a test read the code that
 * was mailed.
 */
package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.settings.PasswordSetActivity;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.ihs.app.framework.HSApplication;
import com.ihs.userverify.UserVerifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    /**
     * Account name added to the AccountManager. It is expected prefilled in the first field and is
     * the key into the server's sent codes.
     */
    private static final String ADDRESS = "owner@example.com";

    private UserVerifyServer server;
    private ForgetPasswordActivity activity;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        // Built with 0 and then asked for its port, so the URLs below use whatever port it
        // reports; it must be started before they are written.
        server = new UserVerifyServer(0);
        server.start();
        // The remote-config map is edited in place, and the activity is built only afterwards, so
        // it reads the local URLs.
        Map<String, Object> appLock = (Map<String, Object>) RemoteConfig.getValue("Application", "Modules", "AppLock");
        appLock.put("ForgotPasswordSendEmailUrl", "http://localhost:" + server.getPort() + "/userverify/token/send");
        appLock.put("ForgotPasswordVerifyUrl", "http://localhost:" + server.getPort() + "/userverify/token/verify");
        shadowOf(AccountManager.get(HSApplication.getContext())).addAccount(new Account(ADDRESS, "com.google"));
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, each followed by idling the main looper so posted
        // callbacks run. The final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String dialogMessage() {
        return ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void verify(String code) throws InterruptedException {
        // Cleared first, so a dialog left by an earlier attempt cannot satisfy the wait.
        activity.dialog = null;
        ((EditText) activity.findViewById(R.id.forget_password_second_edit_text)).setText(code);
        activity.findViewById(R.id.forget_password_reset_password_text).performClick();
        // A wrong code ends with a dialog, a right one with the activity finishing.
        waitFor(() -> activity.dialog != null || activity.isFinishing());
    }

    @Test
    public void theCodeSentToTheAccountLetsANewPasswordBeSet() throws Exception {
        assertEquals(ADDRESS, ((TextView) activity.findViewById(R.id.forget_password_first_edit_text)).getText().toString());
        activity.findViewById(R.id.forget_password_send_email_text).performClick();
        // The send has gone through once its toast appears.
        waitFor(() -> activity.getString(R.string.forget_password_after_send_email_toast_hint).equals(ShadowToast.getTextOfLatestToast()));
        String code = server.sentCodes.get(ADDRESS);

        // Only the first digit is replaced: 1 becomes 2 and anything else becomes 1. So 4821
        // becomes 1821, which always differs from the real code.
        verify((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        assertEquals(activity.getString(R.string.forget_password_verify_failed_hint), dialogMessage());

        verify(code);
        assertTrue(activity.isFinishing());
        // A right code closes the screen and starts pattern setup for a result, flagged as a
        // forgotten-password reset.
        ShadowActivity.IntentForResult passwordSet = AppLockTestSupport.nextStartedForResult(activity, PasswordSetActivity.class);
        assertTrue(passwordSet.intent.getBooleanExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", false));
    }

    @Test
    public void aSecondCodeWithinAMinuteIsRefused() throws Exception {
        activity.findViewById(R.id.forget_password_send_email_text).performClick();
        // The test waits until the first code is recorded, so the second click is a separate
        // request made after a send has succeeded.
        waitFor(() -> server.sentCodes.containsKey(ADDRESS));
        activity.findViewById(R.id.forget_password_send_email_text).performClick();
        waitFor(() -> activity.dialog != null);
        assertEquals(activity.getString(R.string.forget_password_avoid_frequency_send_email_hint), dialogMessage());
        assertFalse(activity.isFinishing());
    }
}
