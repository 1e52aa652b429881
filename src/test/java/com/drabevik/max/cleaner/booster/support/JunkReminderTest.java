/*
 * Tests the junk reminders shown when the user comes back or unplugs the charger: junk found, long
 * time no clean, and junk of a specific app. Before each test, the ContentRecommendRule map under
 * Application in the remote config root is swapped for an empty one, and it is restored
 * afterwards, so the rule helper can set only the values a test needs. The reminders' stored
 * display times are reset, and each test sets the last clean or scan time directly to land on
 * either side of a bound. Junk is made by installing a package through Robolectric and writing a
 * cache file of a chosen size under its external data directory.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkAlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JunkReminderTest {
    private static final long MINUTE = 60_000L;
    private Application app;
    /**
     * The rules map replaced in setUp; tearDown puts it back so the shared remote config is left
     * as other tests expect.
     */
    private Object savedRules;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> application = (Map<String, Object>) RemoteConfig.getRoot().get("Application");
        savedRules = application.get("ContentRecommendRule");
        application.put("ContentRecommendRule", new HashMap<String, Object>());
        // Resets each reminder's recorded display times, so showings from earlier tests do not
        // hold this one back.
        CleanStats.prefs.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        CleanStats.prefs.putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", "");
        CleanStats.prefs.putString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        CleanStats.prefs.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0);
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() {
        ((Map<String, Object>) RemoteConfig.getRoot().get("Application")).put("ContentRecommendRule", savedRules);
    }

    /** Sets a value of the ExternalContent rules of the config. */
    @SuppressWarnings("unchecked")
    private static void rule(Object value, String... path) {
        // Walks the path under ContentRecommendRule and ExternalContent, creating a map for each
        // missing step, and puts the value under the last key. For example, rule(0, "Junk",
        // "TimeIntervalInHour") sets ExternalContent.Junk.TimeIntervalInHour to 0. The path needs
        // at least one key.
        Map<String, Object> map = (Map<String, Object>) ((Map<String, Object>) RemoteConfig.getRoot().get("Application")).get("ContentRecommendRule");
        map = (Map<String, Object>) map.computeIfAbsent("ExternalContent", key -> new HashMap<String, Object>());
        for (int i = 0; i < path.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(path[i], key -> new HashMap<String, Object>());
        }
        map.put(path[path.length - 1], value);
    }

    /**
     * Installs a bare package and writes a cache file of cacheBytes through JunkCleanTest.write at
     * Android/data/<package>/cache on external storage.
     */
    private static void install(String packageName, int cacheBytes) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache/c.tmp"), cacheBytes);
    }

    /**
     * Hands the check a reference to fill, then waits until it is no longer null and returns the
     * answer.
     */
    private static Boolean answer(java.util.function.Consumer<AtomicReference<Boolean>> check) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        check.accept(result);
        JunkCleanTest.waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Asserts that the notification with this id exists and returns the Intent its content intent
     * opens.
     */
    private Intent opened(int notificationId) {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(notificationId);
        assertNotNull(notification);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theAppRemindsOfAnOldCleanAWhileAfterTheUserComesBack() throws Exception {
        rule(2, "DisplayMode");
        // Four days since the last clean; the long time no clean test below shows that two days
        // are too few.
        CleanStats.setLastCleanTime(System.currentTimeMillis() - 4 * 24 * 60 * MINUTE);
        ExternalContentController.getInstance().onUserPresent(false);
        // The junk found reminder scans first and finds too little; the old clean's alert follows.
        JunkCleanTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ExternalJunkAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void junkFoundWaitsHalfAnHourAfterACleanNeedsTheTriggerSizeAndShowsTwiceADay() throws Exception {
        ExternalJunkFoundManager content = new ExternalJunkFoundManager();
        // Ten minutes since a clean is within the half hour, so the answer is false.
        CleanStats.setLastCleanTime(System.currentTimeMillis() - 10 * MINUTE);
        assertFalse(answer(r -> content.checkPlacementContent(r::set)));

        CleanStats.setLastCleanTime(System.currentTimeMillis() - 31 * MINUTE);
        // This cache of 50 KB is under the trigger. The next app's 80 KB is under it too, so the
        // true answer after it rests on the two apps together, 130 KB.
        install("com.example.small", 50 * 1024);
        assertFalse("below the 100 KB trigger", answer(r -> content.checkPlacementContent(r::set)));
        install("com.example.big", 80 * 1024);
        assertTrue(answer(r -> content.checkPlacementContent(r::set)));

        // Showing records the display time, so the next check falls inside the three-hour gap.
        content.onUserPresent();
        Intent intent = opened(803007);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertFalse("3 hours between junk contents", answer(r -> content.checkPlacementContent(r::set)));

        // With the interval rule at 0 the gap no longer blocks, and the second showing reaches the
        // limit of two a day.
        rule(0, "Junk", "TimeIntervalInHour");
        assertTrue(answer(r -> content.checkPlacementContent(r::set)));
        content.onUserPresent();
        assertFalse("two a day", answer(r -> content.checkPlacementContent(r::set)));
    }

    @Test
    public void longTimeNoCleanNotifiesAsTheChargerIsUnpluggedAndAlertsAfterThreeDaysWithAButtonToTheJunkClean() throws Exception {
        LongTimeNoCleanJunkContent content = new LongTimeNoCleanJunkContent();
        rule(2, "DisplayMode");
        CleanStats.setLastCleanTime(System.currentTimeMillis() - 2 * 24 * 60 * MINUTE);
        // Two days since a clean is too soon, while four days pass.
        assertFalse(answer(r -> content.queryDisplayStyle(r::set)));

        CleanStats.setLastCleanTime(System.currentTimeMillis() - 4 * 24 * 60 * MINUTE);
        assertTrue(answer(r -> content.queryDisplayStyle(r::set)));
        // With the Battery rule enabled, unplugging the charger posts the notification; the wait
        // polls until it appears.
        rule(true, "Battery", "Enable");
        BatteryExternalContentManager.onBatteryEvent(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        JunkCleanTest.waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(803008) != null);
        assertEquals("EXTRA_VALUE_JUNK", opened(803008).getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // Starts ExternalJunkAlertActivity, whose header text is the no_cleaned_for_days string
        // formatted with 3.
        content.onUserPresentDelayed();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ExternalJunkAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(app.getString(R.string.no_cleaned_for_days, 3), alert.getStringExtra("EXTRA_JUNK_DESC_HEAD"));

        // Builds the alert screen from that intent. Its clean button starts the junk function, and
        // the screen is finishing once the looper has run.
        Activity screen = Robolectric.buildActivity(ExternalJunkAlertActivity.class, alert).setup().get();
        ((ExternalJunkAlertActivity) screen).dialog.findViewById(R.id.clean_button).performClick();
        Intent junk = shadowOf(screen).getNextStartedActivity();
        assertEquals("EXTRA_VALUE_JUNK", junk.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNoCleanAlarmOfTwentyFiveDaysWaitsTwentyFiveDays() throws Exception {
        LongTimeNoCleanJunkContent content = new LongTimeNoCleanJunkContent();
        rule(2, "DisplayMode");
        // With NoCleanTimeAlarm set to 25, four days are too few and 26 days are enough.
        rule(25, "Junk", "LongTimeUnclean", "NoCleanTimeAlarm");
        CleanStats.setLastCleanTime(System.currentTimeMillis() - 4 * 24 * 60 * MINUTE);
        assertFalse(answer(r -> content.queryDisplayStyle(r::set)));
        CleanStats.setLastCleanTime(System.currentTimeMillis() - 26 * 24 * 60 * MINUTE);
        assertTrue(answer(r -> content.queryDisplayStyle(r::set)));
    }

    @Test
    public void specificJunkNamesTheBiggestCacheOfAnAppOffTheWhiteList() throws Exception {
        rule(0, "Junk", "AppsCreateJunk", "StartTimePoint");
        rule(24, "Junk", "AppsCreateJunk", "EndTimePoint");
        rule(100, "Junk", "AppsCreateJunk", "TriggerValue");
        CleanStats.setLastScanTime(System.currentTimeMillis() - 31 * MINUTE);
        // The first package's cache is larger, yet the content names com.example.game and its 120
        // KB, as the assertions below check.
        install("com.tencent.mm", 300 * 1024);
        install("com.example.game", 120 * 1024);
        ExternalJunkContent content = new ExternalJunkContent();

        assertTrue(answer(r -> content.checkValid2(r::set)));
        assertEquals("com.example.game", content.junkPackageName);
        assertEquals(120 * 1024, content.junkSize);

        // Once shown, the next check gives false within the same day.
        content.onUserPresent();
        assertEquals("EXTRA_VALUE_JUNK", opened(803009).getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertFalse("one a day", answer(r -> content.checkValid2(r::set)));
    }
}
