/*
 * Walks the acquire-permission screen from the splash entrance. The grant button waits for its
 * animation, and clicking it opens the accessibility settings. Once accessibility is enabled, the
 * resumed activity shows a window listing the other permissions. Each click on the window's action
 * button leads to the next missing permission; the test grants it in Robolectric's settings and
 * pauses and resumes the activity so the window checks again. With every permission held, the
 * activity finishes.
 */
package com.bridazo.test.module.acquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The acquire screen from its grant button: the main permission through its settings page, then
 * the window that asks the permission service for each permission and, where it grants none,
 * walks the user through the settings pages until all are held.
 */
@RunWith(RobolectricTestRunner.class)
public class AcquirePermissionTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // cachedPermissions is a static field, so it is cleared before each test, and overlays are
        // allowed so the overlay row reads as granted.
        PermissionAcquireUtils.cachedPermissions = null;
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Collects the window's row texts in order, so the whole permission list can be compared at
     * once.
     */
    private List<String> rows(AcquirePermissionWindowController window) {
        List<String> rows = new ArrayList<>();
        for (android.widget.TextView row : window.rows) {
            rows.add(row.getText().toString());
        }
        return rows;
    }

    @Test
    public void grantingWalksFromTheMainPermissionThroughEachMissingOneToTheEnd() throws InterruptedException {
        ActivityController<AcquirePermissionActivity> controller = Robolectric.buildActivity(AcquirePermissionActivity.class,
                new Intent(application, AcquirePermissionActivity.class).putExtra("ENTRANCE", "Splash")).setup();
        AcquirePermissionActivity activity = controller.get();
        View award = activity.findViewById(R.id.award);
        // The button takes clicks once the cloud animation, loaded in the background, has played.
        for (int i = 0; i < 1000 && shadowOf(award).getOnClickListener() == null; i++) {
            // Polls up to 1000 times, sleeping 10 ms for the background load and advancing the
            // looper 100 ms for the animation, until the button has a click listener.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, award.getVisibility());
        assertEquals("Cleans junk in the background,\nguards your phone and saves battery.\n",
                ((android.widget.TextView) activity.findViewById(R.id.content)).getText().toString());
        award.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());

        // Accessibility is switched on with this package's service in the enabled list, and
        // pausing then resuming the activity acts as the user's return from settings.
        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                application.getPackageName() + "/.AccService");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        AcquirePermissionWindowController window = activity.windowController;
        assertNotNull(window);
        // State 1 is the window listing every other permission. Here two of the four are granted
        // and the action button is visible for the rest.
        assertEquals(1, window.getState());
        assertEquals(Arrays.asList("Run in the background: not granted", "Display over other apps: granted",
                "Usage access: granted", "Notification access: not granted"), rows(window));
        assertEquals(View.VISIBLE, window.actionButton.getVisibility());

        // The first click moves to stage 2. Exempting the app from battery optimization and
        // resuming marks the background row as granted and advances to stage 3.
        window.actionButton.performClick();
        assertEquals(2, window.stage);
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(application.getPackageName(), true);
        controller.pause().resume();
        assertEquals("Run in the background: granted", rows(window).get(0));
        assertEquals(3, window.stage);

        // With notification listener access set as well, no permission is missing, and the
        // activity finishes on the next resume.
        Settings.Secure.putString(application.getContentResolver(), "enabled_notification_listeners",
                application.getPackageName() + "/.Listener");
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }
}
