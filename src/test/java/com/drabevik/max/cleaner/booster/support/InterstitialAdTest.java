/*
 * Tests app placements' interstitial ads through AdUtils on a Robolectric activity, with the
 * WireNew1 feature switch turned on before each test. Ads are preloaded for the DonePage
 * placement, the main looper is idled so that loads finish, and fetchInterstitialAds hands the ads
 * out. The cases check three things: a preloaded ad is fetched once and reports displayed then
 * closed around its dialog; a switched-off placement gives nothing whether it is off at fetch time
 * or at preload time; and a loader fails once its activity has finished.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The screens' interstitials by app placement, loaded through the vendor adapter. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdUtils gets the activity before any preload or loader use.
        AdUtils.prepare(activity);
        FeatureSwitchManager.getInstance().enable("WireNew1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preloadedAdIsFetchedOnceShownAndClosed() throws RemoteException {
        AdUtils.preloadInterstitialAds(1, "DonePage");
        idle();
        List<InterstitialAdWrapper> ads = AdUtils.fetchInterstitialAds("DonePage");
        assertEquals(1, ads.size());
        // The DonePage ad carries WireNew1 as its placement.
        assertEquals("WireNew1", ads.get(0).adPlacement);
        // A second fetch finds nothing, because fetching takes the ad.
        assertTrue(AdUtils.fetchInterstitialAds("DonePage").isEmpty());

        final List<String> events = new ArrayList<>();
        ads.get(0).setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {
            @Override
            public void onAdDisplayed2() {
                events.add("displayed");
            }

            @Override
            public void onAdDisplayFailed2(AcbError acbError) {
                events.add("failed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        // show2 puts up a dialog. Dismissing it gives closed, with no click in between.
        ads.get(0).show2(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
        assertEquals(List.of("displayed", "closed"), events);
    }

    @Test
    public void placementSwitchedOffLoadsAndGivesNothing() {
        AdUtils.preloadInterstitialAds(1, "DonePage");
        idle();
        // Off at fetch time: nothing comes back, but the ad is kept and can be fetched once the
        // switch is on again.
        FeatureSwitchManager.getInstance().disable("WireNew1");
        assertTrue(AdUtils.fetchInterstitialAds("DonePage").isEmpty());
        FeatureSwitchManager.getInstance().enable("WireNew1");
        assertEquals(1, AdUtils.fetchInterstitialAds("DonePage").size());

        // Off at preload time: nothing is kept, so turning the switch back on before fetching
        // still gives nothing.
        FeatureSwitchManager.getInstance().disable("WireNew1");
        AdUtils.preloadInterstitialAds(1, "DonePage");
        idle();
        FeatureSwitchManager.getInstance().enable("WireNew1");
        assertTrue(AdUtils.fetchInterstitialAds("DonePage").isEmpty());
    }

    @Test
    public void loaderFailsWithoutAScreenToLoadOn() {
        final boolean[] failed = {false};
        // With its activity finished, the loader must report onAdsFailed and store no ad.
        activity.finish();
        AdUtils.createLoader("DonePage").load(1, new InterstitialAdLoader.LoadListener() {
            @Override
            public void onAdsLoaded(List<InterstitialAdWrapper> ads) {
            }

            @Override
            public void onAdsFailed() {
                failed[0] = true;
            }
        });
        idle();
        assertTrue(failed[0]);
        assertFalse(AdUtils.fetchInterstitialAds("DonePage").size() > 0);
    }
}
