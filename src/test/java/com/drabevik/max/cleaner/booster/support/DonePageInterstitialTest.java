/*
 * Tests the done page's interstitial. DonePageAdFactory creates and loads an AdHolder, and
 * InterstitialAdManager checks it and shows it over the activity. Only one holder is created per
 * session until reset is called, and setUp prepares ads, enables the "WireNew1" switch and resets
 * the factory.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The done page's interstitial: checked, shown over the page, once a session. */
@RunWith(RobolectricTestRunner.class)
public class DonePageInterstitialTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUtils.prepare(activity);
        FeatureSwitchManager.getInstance().enable("WireNew1");
        // Without the reset, a holder made by an earlier test would make createAdHolder return
        // null.
        DonePageAdFactory.reset();
    }

    private void check(AdHolder holder) {
        // Records each answer as "allowed allowDelay", for example "false true".
        InterstitialAdManager.getInstance().checkAd(holder, (allowed, allowDelay) -> events.add(allowed + " " + allowDelay));
    }

    @Test
    public void readyAdIsShownAndTheNextPageOfTheSessionGetsNone() {
        AdHolder holder = DonePageAdFactory.createAdHolder(activity, "Junk", "CardList", "Origin", "DonePage");
        holder.load();
        check(holder);
        // Between the two checks the looper runs the load, turning the answer from false with
        // delay allowed into true without delay.
        shadowOf(Looper.getMainLooper()).idle();
        check(holder);
        InterstitialAdManager.getInstance().showInterstitial(activity, new InterstitialAdManager.Callback() {
            @Override
            public void onAdFailed() {
                events.add("failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog closes the ad, which is reported as "closed" and not as "failed".
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("false true", "true false", "closed"), events);

        // A second done page in the same session gets no holder until the factory is reset.
        assertNull(DonePageAdFactory.createAdHolder(activity, "Junk", "CardList", "Origin", "DonePage"));
        DonePageAdFactory.reset();
        assertNotNull(DonePageAdFactory.createAdHolder(activity, "Junk", "CardList", "Origin", "DonePage"));
    }
}
