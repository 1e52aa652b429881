/*
 * Builds the entry screen with the splash feature on and then off, and checks which screen it
 * starts next. With the feature on, one view lands in the splash container, and nothing starts
 * until the looper passes the ad's show time. With the "SplashNew" switch disabled, the main page
 * starts after a single idle. In both cases the entry screen must be finishing once the main page
 * has started.
 */
package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.support.FeatureSwitchManager;
import com.drabevik.max.cleaner.booster.support.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The entry screen's splash ad: the main page opens once it is dismissed, or at once when none comes. */
@RunWith(RobolectricTestRunner.class)
public class EnterAppSplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSplashAdShowsInItsContainerAndTheMainPageOpensWhenItIsDismissed() {
        EnterAppActivity enter = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = enter.findViewById(R.id.splash_ad_container_cn);
        // Exactly one child means the ad view was added, and no screen has started yet.
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        // One second beyond the ad's show time covers its dismissal and the work it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SplashAd.SHOW_SECONDS + 1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(enter.isFinishing());
    }

    @Test
    public void withoutASplashAdTheMainPageOpensAtOnce() {
        // The switch is global, so the finally block re-enables it, keeping later tests in the
        // same process from seeing it off.
        FeatureSwitchManager.getInstance().disable("SplashNew");
        try {
            EnterAppActivity enter = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(enter.isFinishing());
        } finally {
            FeatureSwitchManager.getInstance().enable("SplashNew");
        }
    }
}
