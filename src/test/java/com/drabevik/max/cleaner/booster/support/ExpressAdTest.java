/*
 * Tests AutoSwitchAd, the express ad view, on a plain Robolectric activity whose content is a
 * FrameLayout. Each test adds views to that container and idles the main looper so that attach and
 * click callbacks run. A recorder listener appends viewed and clicked to a shared list, and the
 * tests compare that list against the expected order. The cases cover three things: an attached
 * view that reports a view and then switches after a click, a load refused because its placement's
 * feature switch is off, and the done page ad that AutoSwitchManager hands out only from
 * AdPreloader2's pool.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Express ads in the screens' containers: shown once attached, switched after a click, released. */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdTest {
    /**
     * Filled by every recorder of the test, in call order; JUnit creates a new instance for each
     * test, so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Runs what is queued on the activity's main looper, such as callbacks posted when a view is
     * attached or clicked.
     */
    private void idle() {
        shadowOf(activity.getMainLooper()).idle();
    }

    private AutoSwitchAd.ExpressAdViewListener recorder() {
        return new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                events.add("viewed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        };
    }

    @Test
    public void attachedViewShowsItsAdAndSwitchesAfterAClick() {
        FeatureSwitchManager.getInstance().enable("FreeUpSpace");
        AutoSwitchAd adView = new AutoSwitchAd(activity, "FreeUpSpace", false);
        // With setAutoSwitchAd(1), the first click below is followed by a second viewed, as the
        // assertion after it checks.
        adView.setAutoSwitchAd(1);
        adView.setExpressAdViewListener(recorder());
        // Attaching the view to the container is what shows the ad; nothing is recorded until the
        // looper idles.
        container.addView(adView);
        idle();
        assertEquals(List.of("viewed"), events);
        TextView title = adView.findViewById(R.id.ad_title);
        assertEquals("Ad", title.getText().toString());

        title.performClick();
        idle();
        assertEquals(List.of("viewed", "clicked", "viewed"), events);
        // Looks the title up again after the switch. This second click records clicked with no
        // viewed after it.
        adView.findViewById(R.id.ad_title).performClick();
        idle();
        assertEquals(List.of("viewed", "clicked", "viewed", "clicked"), events);

        // After release the ad view has no children left.
        adView.release();
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void loadOfAPlacementSwitchedOffFails() {
        // The switch is turned on again before the assertions, so a failing assertion does not
        // leave this placement off for other tests.
        FeatureSwitchManager.getInstance().disable("OrganizerBlocked");
        // A one-element array, so the anonymous listener can store the error it receives.
        final AcbError[] failure = new AcbError[1];
        AutoSwitchAd adView = AdLoaderFactory.create(activity, "OrganizerBlocked", container, recorder());
        adView.loadAd(new AutoSwitchAd.Listener() {
            @Override
            public void onAdLoaded(AutoSwitchAd ad, float ecpm) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(AutoSwitchAd ad, AcbError error) {
                failure[0] = error;
            }
        });
        idle();
        FeatureSwitchManager.getInstance().enable("OrganizerBlocked");
        assertEquals(AdErrors.PLACEMENT_DISABLED, failure[0].getCode());
        assertTrue(events.isEmpty());
    }

    @Test
    public void donePageExpressAdComesOnlyFromThePreloadedOnes() {
        FeatureSwitchManager.getInstance().enable(AutoSwitchManager.PLACEMENT);
        // setUp's activity started a session, for which PromoteSessionReceiver preloaded one.
        while (AdPreloader2.getAvailableCount(AutoSwitchManager.PLACEMENT) > 0) {
            // Empties the pool, including the ad preloaded for setUp's session, so the count below
            // starts from zero.
            AdPreloader2.take(AutoSwitchManager.PLACEMENT);
        }
        // With the pool empty, the manager has no ad to give.
        assertNull(AutoSwitchManager.getInstance().getAd());
        // Two preloads of one ad each leave only one ad available, as the assertion after idling
        // checks.
        AdPreloader2.preload(AutoSwitchManager.PLACEMENT, 1);
        AdPreloader2.preload(AutoSwitchManager.PLACEMENT, 1);
        idle();
        assertEquals(1, AdPreloader2.getAvailableCount(AutoSwitchManager.PLACEMENT));

        AutoSwitchAd adView = AutoSwitchManager.getInstance().getAd();
        assertNotNull(adView);
        adView.setExpressAdViewListener(recorder());
        container.addView(adView);
        idle();
        assertEquals(List.of("viewed"), events);
        // getAd took the ad from the pool, so the count is back to 0.
        assertEquals(0, AdPreloader2.getAvailableCount(AutoSwitchManager.PLACEMENT));
        adView.release();
    }
}
