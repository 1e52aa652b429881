/*
 * Tests three in-app content rules: AccessibilityContentRule, UsageAccessPromotion and
 * SmartLockPromoteRule. Each rule is checked for a placement name, then shown, and the test then
 * edits its stored counters and timestamps to move past the interval or up to a cap. Most values
 * come from config under Application, ContentRecommendRule, Content, the content name and the key;
 * the smart lock rule reads its switch under Application, Modules, SmartLock. The rules'
 * preference stores are cleared before each test, and tearDown restores config, turns the smart
 * locker off and ends the accessibility guide.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.recommendrule.SmartLockPromoteActivity;
import com.bridazo.test.permission.recommendrule.PermissionForAppLaunchFullActivity;
import com.ihs.device.accessibility.service.HSAccessibilityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app contents' rules (enable switch, display cap, interval, click cap, state) and what they show. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    /**
     * The config path shared by the first two rules, completed by the content name and key in set.
     */
    private static final String[] CONTENT = {"Application", "ContentRecommendRule", "Content"};
    private final TestConfig config = new TestConfig();
    private Application app;
    private HSAppCompatActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Counts and times from earlier tests would otherwise use up caps or intervals.
        TestConfig.clearPreferences("optimizer_accessibility_content", "optimizer_usage_access_content", "optimizer_smart_lock_splash_promote");
        // A live activity for the accessibility rule to show its dialog on.
        activity = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        config.restore();
        // Static setting state that the smart lock test turns on.
        SettingProvider.setSmartLockerSwitch(app, false);
        // The accessibility guide that the dialog started waits for the grant; it is given up.
        AccessibilityMonitor.stop();
        // Listeners are dropped too, so a guide waiting for the grant does not carry into other
        // tests.
        HSAccessibilityManager.oOo().listeners.clear();
        PermissionHintManager.getInstance().removeHintTips();
    }

    /**
     * Writes one value for one content under the shared path.
     */
    private void set(Object value, String content, String key) {
        config.set(value, CONTENT[0], CONTENT[1], CONTENT[2], content, key);
    }

    private static PreferenceStore store(String name) {
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void accessibilityIsOfferedWithinItsLimitsUntilGrantedAndItsDialogStartsTheGuide() {
        ContentLifecycle rule = new AccessibilityContentRule();
        assertEquals("Accessibility", rule.getPlacementName());
        // Off by default; enabling it alone is still not enough until DisplayCountLimit is set.
        assertFalse(rule.isValidForPlacement("DoneBackMain"));
        set(true, "Accessibility", "Enable");
        assertFalse(rule.isValidForPlacement("DoneBackMain"));
        set(2, "Accessibility", "DisplayCountLimit");
        assertTrue(rule.isValidForPlacement("DoneBackMain"));

        // Showing it records a promotion time, so right afterwards the next placement is refused.
        rule.showOnDoneBackMain(activity);
        AlertDialog dialog = (AlertDialog) activity.dialog;
        assertTrue(dialog.isShowing());
        // Eight hours between two offers.
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
        PreferenceStore store = store("optimizer_accessibility_content");
        // Eight hours and one millisecond ago is past the interval.
        store.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis() - 8 * 60 * 60 * 1000 - 1);
        assertTrue(rule.isValidForPlacement("MainBackLauncher"));

        // The button closes the dialog and counts one click.
        dialog.findViewById(R.id.content_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, store.getInt("ACCESSIBILITY_CLICKED_COUNT", 0));
        // A click count of two makes the rule invalid, and so does a promotion count of two, which
        // matches the display limit; each is reset before the next check.
        store.putInt("ACCESSIBILITY_CLICKED_COUNT", 2);
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
        store.putInt("ACCESSIBILITY_CLICKED_COUNT", 0);
        store.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 2);
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
        store.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);

        // Marks one of this app's services as enabled, which counts as granted, so the offer
        // stops.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/.Service");
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
    }

    @Test
    public void usageAccessOpensItsFullPageOnLaunchWhoseButtonOpensTheSettings() {
        UsageAccessPromotion promotion = new UsageAccessPromotion();
        set(true, "UsageAccess", "Enable");
        set(1, "UsageAccess", "DisplayCountLimit");
        // The settings page exists and the app has no access yet.
        ResolveInfo settings = new ResolveInfo();
        // Registers a settings activity for the usage access intent, so the rule sees that the
        // page can be opened.
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        // MODE_IGNORED means the app has no usage access, which is required for the offer.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(promotion.isValidForPlacement("AppLaunch"));

        // The app's launch offers it as the main page opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening MainActivity is the app launch, and it starts the full-page offer.
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionForAppLaunchFullActivity.class.getName(), full.getComponent().getClassName());
        PermissionForAppLaunchFullActivity page = Robolectric.buildActivity(PermissionForAppLaunchFullActivity.class, full).setup().get();
        // Its display cap of one is used up.
        assertFalse(promotion.isValidForPlacement("AppLaunch"));
        page.findViewById(R.id.content_button).performClick();
        // The button opens the usage access settings, counts one click and closes the page.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, store("optimizer_usage_access_content").getInt("USAGE_ACCESS_CLICKED_COUNT", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void smartLockIsOfferedWhereTheFeatureIsOnUntilTurnedOnAndItsPageTurnsItOn() {
        SmartLockPromoteRule rule = new SmartLockPromoteRule();
        assertFalse(rule.isValidForPlacement("DoneBackMain"));
        // The smart lock rule reads its switch from the module path, not from the shared content
        // path.
        config.set(true, "Application", "Modules", "SmartLock", "Enable");
        assertTrue(rule.isValidForPlacement("DoneBackMain"));

        rule.showOnDoneBackMain(activity);
        Intent promote = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartLockPromoteActivity.class.getName(), promote.getComponent().getClassName());
        // The page is told which placement it was opened from.
        assertEquals("DoneBackMain", promote.getStringExtra("EXTRA_KEY_ENTRANCE"));
        // Three hours between two offers, three offers in all.
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
        PreferenceStore store = store("optimizer_smart_lock_splash_promote");
        // Three hours and one millisecond ago clears the interval.
        store.putLong("PREF_KEY_SHOW_TIME", System.currentTimeMillis() - 3 * 60 * 60 * 1000 - 1);
        assertTrue(rule.isValidForPlacement("MainBackLauncher"));
        // Three shows use up the total.
        store.putInt("PREF_KEY_SHOW_COUNT", 3);
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
        // One show is left under the cap, so the last check below fails only because of the
        // switch.
        store.putInt("PREF_KEY_SHOW_COUNT", 1);

        SmartLockPromoteActivity page = Robolectric.buildActivity(SmartLockPromoteActivity.class, promote).setup().get();
        // The page's button turns the smart locker on, and once it is on the rule is no longer
        // offered.
        page.findViewById(R.id.content_button).performClick();
        assertTrue(SettingProvider.isSmartLockerOpened(app));
        assertFalse(rule.isValidForPlacement("MainBackLauncher"));
    }
}
