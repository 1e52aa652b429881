/*
 * Exercises the app lock home screen under Robolectric, with a single fake launcher app and the
 * lock state cleared before each test. The first test reaches the home through the app's start
 * jump while the lock is off. It completes the pattern setup that the home requests for a result,
 * passes that result back by hand, and toggles the app's lock from the list. The second test turns
 * the lock on and has the main screen's jump lock a named app directly, without opening the home.
 */
package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.ListView;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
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
public class AppLockHomeActivityTest {

    @Before
    public void setUp() {
        // Clears the stored lock state left over from earlier tests. It then registers one
        // launcher entry, so the home's list holds Mail as its only row, at position 0.
        AppLockTestSupport.reset();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Inbox";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(HSApplication.getContext().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);
    }

    @Test
    public void firstVisitSetsThePasswordThenTheTickedAppIsLocked() throws Exception {
        // From the app's start: the app lock jump opens the home while the lock is off.
        AppLockHomeActivity home = (AppLockHomeActivity) new AppStartTest().startByJump("EXTRA_VALUE_APP_LOCK");
        // The home starts pattern setup for a result; the helper passes over any other screens the
        // app's start opened.
        ShadowActivity.IntentForResult passwordSet = AppLockTestSupport.nextStartedForResult(home, PasswordSetActivity.class);

        PasswordSetActivity setActivity = Robolectric.buildActivity(PasswordSetActivity.class, passwordSet.intent).setup().get();
        // Cells 0, 4, 8, 5 are top-left, centre, bottom-right and middle-right on the 3-by-3 grid;
        // the same pattern is drawn twice in a row.
        AppLockTestSupport.drawPattern(setActivity.lockPatternView, 0, 4, 8, 5);
        AppLockTestSupport.drawPattern(setActivity.lockPatternView, 0, 4, 8, 5);
        // Robolectric does not carry results between separately built activities, so the setup
        // screen's result code and intent are handed to the home explicitly.
        shadowOf(home).receiveResult(passwordSet.intent, shadowOf(setActivity).getResultCode(), shadowOf(setActivity).getResultIntent());
        // The security question comes next, as the guide's page.
        Intent guide = AppLockTestSupport.nextStarted(home, SecurityQuestionSetActivity.class);
        assertTrue(guide.getBooleanExtra("EXTRA_START_BY_GUIDE_PAGE", false));

        ListView appList = home.findViewById(R.id.app_lock_home_app_list);
        // The list's items are package names, not labels.
        assertEquals("com.example.mail", appList.getAdapter().getItem(0));
        // Each click toggles the lock of that row's app: the first click locks it, the second
        // unlocks it.
        shadowOf(appList).performItemClick(0);
        assertTrue(AppLockProvider.isAppLocked("com.example.mail"));
        shadowOf(appList).performItemClick(0);
        assertFalse(AppLockProvider.isAppLocked("com.example.mail"));
    }

    @Test
    public void withTheLockOnTheLockThisAppJumpLocksTheNamedApp() {
        AppLockProvider.onAppLockTurnedOn();
        // Accessibility is marked enabled with a service of this package listed before the jump;
        // with these set, the jump locks the app without opening the home.
        Settings.Secure.putInt(HSApplication.getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(HSApplication.getContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                HSApplication.getContext().getPackageName() + "/.Service");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(HSApplication.getContext(), MainActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK")
                .putExtra("EXTRA_PACKAGE_NAME", "com.example.chat").putExtra("EXTRA_APP_LABEL", "Chat")).setup().get();
        assertTrue(AppLockProvider.isAppLocked("com.example.chat"));
        // nextStarted walks every started intent, so null means the home was never started.
        assertNull(AppLockTestSupport.nextStarted(main, AppLockHomeActivity.class));
    }
}
