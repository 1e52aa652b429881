/*
 * Shows a splash ad through AcbSplashAdManagerWrapper into a FrameLayout set as a bare activity's
 * content, and logs the listener's callbacks as strings. Its timing runs on the activity's main
 * looper, so the tests advance that looper's clock. The ad is reported as viewed right after it is
 * shown, and as dismissed once SplashAd.SHOW_SECONDS have passed. When the placement is switched
 * off through FeatureSwitchManager, the show fails with AdErrors.PLACEMENT_DISABLED and no view is
 * added.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bridazo.test.adwrapper.splash.AcbSplashAdManagerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The entry screen's splash ad: it is viewed, then dismissed when its seconds run out or on failure. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Callbacks in the order they arrive; each is compared as a whole list, so an extra or
     * reordered call fails the test.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashAdListener listener = new SplashAdListener() {
        @Override
        public void onAdFailed(AcbError adError) {
            events.add("failed " + adError.getCode());
        }

        @Override
        public void onAdClicked(SplashAd splashAd) {
            events.add("clicked");
        }

        @Override
        public void onAdDismissed(SplashAd splashAd) {
            events.add("dismissed");
        }

        @Override
        public void onAdViewed(SplashAd splashAd) {
            events.add("viewed");
        }
    };
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AcbSplashAdManagerWrapper.prepare();
    }

    @Test
    public void splashIsViewedThenDismissedWhenItsSecondsRunOut() {
        // The switch is shared state; enabling it explicitly keeps this test independent of
        // whatever the other test left behind.
        FeatureSwitchManager.getInstance().enable("SplashNew");
        AcbSplashAdManagerWrapper.show(activity, container, "SplashNew", listener);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("viewed"), events);
        // The ad's view becomes the container's only child.
        assertEquals(1, container.getChildCount());

        // Advancing SHOW_SECONDS − 1 seconds and then 2 more brackets the limit: one second before
        // it there is no dismissal, one second after it there is.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(SplashAd.SHOW_SECONDS - 1));
        assertEquals(List.of("viewed"), events);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("viewed", "dismissed"), events);
    }

    @Test
    public void splashOfAPlacementSwitchedOffFails() {
        FeatureSwitchManager.getInstance().disable("SplashNew");
        AcbSplashAdManagerWrapper.show(activity, container, "SplashNew", listener);
        shadowOf(activity.getMainLooper()).idle();
        // Switches the placement back on right away, because the switch outlives this test.
        FeatureSwitchManager.getInstance().enable("SplashNew");
        assertEquals(List.of("failed " + AdErrors.PLACEMENT_DISABLED), events);
        // A refused show leaves the container empty.
        assertEquals(0, container.getChildCount());
    }
}
