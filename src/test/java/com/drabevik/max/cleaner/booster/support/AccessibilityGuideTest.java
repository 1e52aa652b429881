/*
 * Walks the accessibility guide from its start to the grant. showAccessibilityGuide opens the
 * accessibility settings, shows a permission hint, passes the guide's name to the callback and
 * counts the click in a preference store. The test then turns a service on in Settings.Secure and
 * calls the registered content observers itself. After that the guide shows a toast and drops its
 * hint, its listener and its observer, and a second call passes nothing to the callback.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.ContentObserver;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.R;
import com.ihs.device.accessibility.service.HSAccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessibility guide: settings page, hint and count, then the grant that ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityGuideTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theGuideHintsUntilTheGrantThenTellsTheUser() {
        // Overlay drawing is allowed here, and the test then expects the hint tip to exist.
        ShadowSettings.setCanDrawOverlays(true);
        List<String> shown = new ArrayList<>();
        // shown::add records each name the guide passes to its callback.
        AccessibilityGuide.showAccessibilityGuide(shown::add, "UninstallAlert");

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
        PermissionHintManager hints = PermissionHintManager.getInstance();
        assertEquals(application.getString(R.string.clean_hidden_junk_files), hints.permissionHintTip.descriptionView.getText().toString());
        assertEquals(List.of("Accessibility"), shown);
        assertEquals(1, PreferenceStore.getInstance(application, "optimizer_accessibility_content").getInt("ACCESSIBILITY_CLICKED_COUNT", 0));

        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled services are stored as package/class component names, and this one belongs
        // to this app's package.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                application.getPackageName() + "/.AccService");
        // The observers registered for the enabled-services URI are called by hand, then the
        // looper is idled so the work they post runs.
        for (ContentObserver observer : shadowOf(application.getContentResolver())
                .getContentObservers(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))) {
            observer.dispatchChange(false, null);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(application.getString(R.string.content_permission_granted_toast_hint), ShadowToast.getTextOfLatestToast());
        assertNull(hints.permissionHintTip);
        // After the grant, both the accessibility manager's listener list and the monitor's
        // observer are cleared, so nothing keeps watching.
        assertTrue(HSAccessibilityManager.oOo().listeners.isEmpty());
        assertNull(AccessibilityMonitor.observer);

        // With the service now on, the guide passes no name for Boost, so shown keeps its one
        // entry.
        AccessibilityGuide.showAccessibilityGuide(shown::add, "Boost");
        assertEquals(1, shown.size());
    }
}
