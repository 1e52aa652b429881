/*
 * Checks how PermissionHintManager.showPermissionHintTip presents its hint view, a window when
 * ShadowSettings reports the overlay permission and a toast when it does not, and which text it
 * picks from the permission key and the brand. The manager keeps the current hint in its
 * permissionHintTip field, which the tests read directly.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.bridazo.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The hint over a settings page: its text by permission and ROM, a window with the overlay
 * permission and a toast without it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHintManagerTest {
    /**
     * The Robolectric application, used as the context for every hint.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void withOverlayTheHintIsAWindowThatGoesAfterFiveSeconds() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowBuild.setBrand("Xiaomi");
        PermissionHintManager manager = new PermissionHintManager();
        manager.showPermissionHintTip(application, "AUTO_START");

        // The tip type and English text expected here are the ones chosen for AUTO_START on a
        // Xiaomi brand.
        assertEquals(1012, manager.permissionHintTip.tipType);
        assertEquals("Find Optimizer and switch auto start on", manager.permissionHintTip.descriptionView.getText().toString());
        // A parent shows the view has been added as a window.
        assertNotNull(manager.permissionHintTip.getParent());
        // After five seconds on the main looper the manager removes the hint and clears its field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(manager.permissionHintTip);
    }

    @Test
    public void withoutOverlayTheHintIsAToastWithoutItsCloseIcon() {
        ShadowSettings.setCanDrawOverlays(false);
        ShadowBuild.setBrand("vivo");
        PermissionHintManager manager = new PermissionHintManager();
        manager.showPermissionHintTip(application, "BACKGROUND_START_ACTIVITY");

        // Without the overlay permission the same hint view becomes the toast's view.
        assertSame(manager.permissionHintTip, ShadowToast.getLatestToast().getView());
        assertEquals(application.getString(R.string.permission_guide_description_vivo_background_popup),
                manager.permissionHintTip.descriptionView.getText().toString());
        // In the toast form the close icon is kept invisible.
        assertEquals(View.INVISIBLE, manager.permissionHintTip.findViewById(R.id.close_icon).getVisibility());

        // After an unknown key the field is still non-null.
        manager.showPermissionHintTip(application, "UNKNOWN");
        assertNotNull(manager.permissionHintTip);
    }
}
