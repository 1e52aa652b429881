/*
 * Tests the done page shown after a feature finishes. DonePageLauncher picks the card list or the
 * ad page, depending on whether an express ad is preloaded for AutoSwitchManager.PLACEMENT and on
 * the configured priority. Time moves forward only when the main looper is idled, which drives the
 * header animation, ad loading and interstitial dialogs. Ad switches and preloads outlive a test,
 * so WireNew1 is switched off and preloads drained before each test, then switched back on and
 * drained after. TestConfig undoes any config.set.
 */
package com.bridazo.test.module.donepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.adwrapper.splash.AcbSplashAdManagerWrapper;
import com.bridazo.test.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.drabevik.max.cleaner.booster.support.AdPreloader2;
import com.drabevik.max.cleaner.booster.support.AutoSwitchManager;
import com.drabevik.max.cleaner.booster.support.CardAdapter;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.FeatureSwitchManager;
import com.drabevik.max.cleaner.booster.support.TestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DonePageTest {

    /**
     * idleFor runs the main-looper tasks that fall due within the given time, moving the looper
     * clock forward by that much.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private final TestConfig config = new TestConfig();

    @After
    public void restoreConfig() {
        config.restore();
    }

    @Before
    public void clearAds() {
        // The ad stand-in's preloads and switches outlive a test.
        FeatureSwitchManager.getInstance().disable(AutoSwitchManager.PLACEMENT, "WireNew1");
        drainExpressAds();
    }

    @After
    public void restoreAds() {
        // Both switches are on by default.
        FeatureSwitchManager.getInstance().enable(AutoSwitchManager.PLACEMENT, "WireNew1");
        drainExpressAds();
    }

    private static void drainExpressAds() {
        // Takes ads one at a time until none are counted, so the next test starts with no ad
        // ready.
        while (AdPreloader2.getAvailableCount(AutoSwitchManager.PLACEMENT) > 0) {
            AdPreloader2.take(AutoSwitchManager.PLACEMENT);
        }
    }

    @Test
    public void featureEndsOnTheCardListWithItsResultAndCardsThatOpenTheOtherFeatures() {
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(feature, "JunkClean", "Clean", "Optimized", "120 MB cleaned");
        Intent intent = shadowOf(feature).getNextStartedActivity();
        // No express ad is preloaded, so the launcher picks the card list page.
        assertEquals(DonePageLauncher.LIST_PAGE, intent.getComponent().getClassName());

        ActivityController<DonePageListActivity> controller = Robolectric.buildActivity(DonePageListActivity.class, intent).setup();
        DonePageListActivity page = controller.get();
        assertEquals("Clean", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Optimized", ((TextView) page.entranceView.getLabelTitleView()).getText().toString());
        assertEquals("120 MB cleaned", ((TextView) page.entranceView.getLabelSubtitleView()).getText().toString());

        // The result plays, no interstitial is ready, so the result moves aside and the cards come.
        idle(3000);
        assertTrue(page.headerAnimationDone);
        RecyclerView list = page.findViewById(R.id.done_recycler_view);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        // Five cards, none of them for JunkClean, the feature that just finished.
        assertEquals(5, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertFalse("JunkClean".equals(adapter.cards.get(i).module));
        }

        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        String module = adapter.cards.get(0).module;
        first.itemView.findViewById(R.id.card_action_button).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CardAdapter.MAIN_PAGE, opened.getComponent().getClassName());
        // The card's jumpValue is carried to the main page as its jump extra.
        assertEquals(adapter.cards.get(0).jumpValue, opened.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // Back on the page, the opened feature's card goes; its next done page comes from the list.
        controller.pause().resume();
        idle(1000);
        assertEquals(4, adapter.getItemCount());
        assertFalse(module.equals(adapter.cards.get(0).module));
        DonePageLauncher.launch(page, module, "t", "a", "b");
        // A done page launched for a feature opened from a card is marked with the CardList
        // origin.
        assertEquals("CardList", shadowOf(page).getNextStartedActivity().getStringExtra("EXTRA_KEY_ORIGIN"));

        // The space above the cards shrinks from where it stands, with no jump on the first frame.
        page.spacingDecoration.setStartSpacing(40);
        // Collapsing starts from the current 40, so straight after the call the spacing still
        // reads 40.
        page.collapseSpacing();
        assertEquals(40, page.spacingDecoration.getStartSpacing());
    }

    @Test
    public void expressAdPreloadedAtSessionStartMakesTheDonePageTheAdPageAfterItsInterstitial() {
        // Puts Ad ahead of CardList in the done page's priority.
        config.set(Arrays.asList("Ad", "CardList"),
                "Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority");
        AcbSplashAdManagerWrapper.prepare();
        FeatureSwitchManager.getInstance().enable(AutoSwitchManager.PLACEMENT);
        FeatureSwitchManager.getInstance().enable("WireNew1");
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        idle(1000);
        // Idling after the feature activity starts lets the express ad preload, so exactly one ad
        // is ready.
        assertEquals(1, AdPreloader2.getAvailableCount(AutoSwitchManager.PLACEMENT));

        DonePageLauncher.launch(feature, "PowerBoost", "Boost", "", "3 apps closed");
        Intent intent = shadowOf(feature).getNextStartedActivity();
        // With an express ad ready and Ad first in priority, the launcher picks the ad page.
        assertEquals(DonePageLauncher.AD_PAGE, intent.getComponent().getClassName());
        PromoteAdActivity page = Robolectric.buildActivity(PromoteAdActivity.class, intent).setup().get();
        assertEquals("3 apps closed", ((TextView) page.entranceView.getLabelTitleView()).getText().toString());
        assertEquals("ExpressAd", page.getContentName());

        android.view.ViewGroup adContainer = page.findViewById(R.id.content_container);
        idle(1000);
        // While the interstitial dialog is showing, the ad container stays empty; the ad is placed
        // only after the dialog is dismissed.
        assertEquals(0, adContainer.getChildCount());
        ShadowDialog.getLatestDialog().dismiss();
        idle(1000);
        assertFalse(page.isFinishing());
        assertTrue(adContainer.getChildCount() > 0);
    }

    @Test
    public void cardListShowsItsReadyInterstitialBeforeTheCards() {
        AcbSplashAdManagerWrapper.prepare();
        FeatureSwitchManager.getInstance().enable("WireNew1");
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(feature, "Security", "Security", "Safe", "");
        DonePageListActivity page = Robolectric.buildActivity(DonePageListActivity.class,
                shadowOf(feature).getNextStartedActivity()).setup().get();
        idle(1000);
        // A ready interstitial holds the header animation until its dialog is dismissed.
        assertFalse(page.headerAnimationDone);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1000);
        assertTrue(page.headerAnimationDone);
    }
}
