/*
 * Covers three parts of the smart manager: its settings screen, its reminder screen and the
 * reminder shown on unlock. The settings test clicks the master row and checks the new value
 * through SmartManagerProvider and through a content observer on its URI. The reminder test drives
 * SmartManagerExternalActivity twice: once with a RecommendRule, and once with SmartPopupData
 * added to the same intent. It checks the counts and the close time the screen keeps in
 * PreferenceStore. The unlock test moves the registered SmartManagerExternalContent onto a fresh
 * placement and plants 160 KB of app caches. It then sends a user-present broadcast and follows
 * the reminder into the junk clean.
 */
package com.bridazo.test.module.smartmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerExternalActivity;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerExternalContent;
import com.bridazo.test.module.smartmanager.view.SmartManagerItemView;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.NotificationTask;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.RecommendRule;
import com.drabevik.max.cleaner.booster.support.SmartManagerSettings;
import com.drabevik.max.cleaner.booster.support.SmartPopupData;
import com.drabevik.max.cleaner.booster.support.ToolLauncher;
import com.drabevik.max.cleaner.booster.support.UserPresentPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SmartManagerTest {

    @Test
    public void settingsListTurnsTheSmartManagerOnAndTellsItsObservers() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts from a plain Activity, so the next intent started on it is the one ToolLauncher
        // sends.
        ToolLauncher.startSmartManager(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SmartManagerActivity screen = Robolectric.buildActivity(SmartManagerActivity.class, intent).setup().get();
        // Idles so that posted work filling the settings list has run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout settings = screen.findViewById(R.id.settingsContainer);
        // There is one row per settings item; row 0 is the master switch, which is off until it is
        // clicked.
        assertEquals(SmartManagerSettings.instance.getItems().size(), settings.getChildCount());
        SmartManagerItemView master = (SmartManagerItemView) settings.getChildAt(0);
        assertEquals(screen.getString(R.string.smart_manager_setting_switch), ((TextView) master.findViewById(R.id.title)).getText().toString());
        assertFalse(master.isSwitchChecked());
        assertFalse(SmartManagerProvider.isSmartManagerEnabled(screen));

        // A one-element array lets the anonymous observer set a flag that the test can read
        // afterwards.
        boolean[] changed = new boolean[1];
        screen.getContentResolver().registerContentObserver(SmartManagerProvider.getUri(screen, "PATH_SMART_MANAGER_SWITCH"), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        // The click flips the switch and writes through the provider; the idle below delivers the
        // change to the observer, whose handler is on the main looper.
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(master.isSwitchChecked());
        assertTrue(SmartManagerProvider.isSmartManagerEnabled(screen));
        assertTrue(changed[0]);
        // Turning the master switch on leaves item 1 off, so each item keeps its own state.
        assertFalse(SmartManagerSettings.instance.getItems().get(1).isEnabled());
    }

    @Test
    public void reminderScreenShowsTheRuleAndItsButtonOpensTheFeature() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // The rule's last argument is the jump value the action button carries into MainActivity;
        // its description is the text descView shows.
        SmartManagerExternalActivity.launch(context, new RecommendRule(R.mipmap.ic_launcher, "Junk", "Free 120 MB now", "120 MB", "Clean", "EXTRA_VALUE_JUNK"));
        Intent intent = shadowOf(context).getNextStartedActivity();
        SmartManagerExternalActivity screen = Robolectric.buildActivity(SmartManagerExternalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free 120 MB now", ((TextView) screen.findViewById(R.id.descView)).getText().toString());
        PreferenceStore records = PreferenceStore.getInstance(screen, "optimizer_smart_manager_external");
        // Showing the screen adds one to the shown count; the click below adds one to a separate
        // clicked count.
        assertEquals(1, records.getInt("PREF_KEY_SHOWN_COUNT", 0));

        screen.findViewById(R.id.actionButton).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(1, records.getInt("PREF_KEY_CLICKED_COUNT", 0));
        assertTrue(screen.isFinishing());

        // The popup form: its close button keeps the close time of its function.
        SmartPopupData popup = new SmartPopupData();
        popup.iconRes = R.mipmap.ic_launcher;
        popup.contentText = "CPU is hot";
        popup.buttonText = "Cool";
        popup.actionValue = "EXTRA_VALUE_CPU";
        popup.contentName = "Cpu";
        // Adds popup data to the same launch intent, which switches the screen to the popup form,
        // so the action button shows buttonText.
        intent.putExtra("EXTRA_DATA", popup);
        screen = Robolectric.buildActivity(SmartManagerExternalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cool", ((TextView) screen.findViewById(R.id.actionButton)).getText().toString());
        screen.findViewById(R.id.closeView).performClick();
        // The key ends with contentName, so each function keeps its own close time; any value
        // above 0 shows that a time was stored.
        assertTrue(PreferenceStore.getInstance(screen, "optimizer_smart_manager_popup").getLong("PREF_KEY_CLOSE_TIME_Cpu", 0) > 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unlockingWithJunkFoundShowsTheJunkReminderWhoseButtonOpensTheJunkClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The smart manager content that the app registered, on a placement that hears this
        // application's broadcasts.
        NotificationTask content = null;
        // Picks the SmartManagerExternalContent registered at the app's start (the last one if
        // there are several); it must be taken before the placement is reset below.
        for (NotificationTask each : UserPresentPlacement.getInstance().contentCallbacks.registered) {
            if (each instanceof SmartManagerExternalContent) {
                content = each;
            }
        }
        UserPresentMonitor.instance = null;
        UserPresentPlacement.instance = null;
        UserPresentPlacement.getInstance().addContentCallback(content);
        // The junk reminders' records, which an earlier test's reminders may have filled.
        CleanStats.prefs.preferences.edit().clear().commit();
        // Two apps' caches: each under the junk found reminder's 100 KB, together over it.
        for (String packageName : new String[]{"com.example.game", "com.example.chat"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache/c.tmp"), 80 * 1024);
        }
        // Item 0 is the master switch whose row the first test clicks, and item 1 is the junk
        // item; both are on before the unlock broadcast.
        SmartManagerSettings.Item junk = SmartManagerSettings.instance.getItems().get(1);
        SmartManagerSettings.instance.getItems().get(0).setEnabled(true);
        junk.setEnabled(true);

        // The user-present broadcast reaches the fresh placement, which holds only the smart
        // manager content.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent[] reminder = new Intent[1];
        // Each poll takes one started activity and drops any that is not the reminder, so other
        // pages started on unlock do not end the wait.
        JunkCleanTest.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(SmartManagerExternalActivity.class.getName())) {
                reminder[0] = next;
            }
            return reminder[0] != null;
        });
        AppStartTest start = new AppStartTest();
        Activity screen = start.open(reminder[0]);
        // Two caches of 80 KB each make 160 KB, formatted the way the reminder text formats it.
        assertEquals(app.getString(R.string.junk_found2, new FileSizeFormatter(160 * 1024).formatted), ((TextView) screen.findViewById(R.id.descView)).getText().toString());
        screen.findViewById(R.id.actionButton).performClick();
        // follow keeps walking through started activities until the button's
        // JunkScanResultActivity opens.
        assertEquals(JunkScanResultActivity.class, start.follow(next -> next instanceof JunkScanResultActivity).getClass());

        // With the item off, it does not show.
        junk.setEnabled(false);
        // Starts as true, so the false below proves that validate both ran its callback and
        // reported the item off.
        boolean[] valid = {true};
        content.validate(result -> valid[0] = result);
        assertFalse(valid[0]);
    }
}
