/*
 * Tests choosing contents and two stores. UnconditionalContentHolder picks by configured priority
 * and chance, and AsyncContentChooser loads by weight until one load succeeds.
 * ExternalBannerController shows a banner over other apps for a limited time, and TrustedAppsStore
 * keeps the trusted apps and their usages. The fake Content adds its name to a shared list on each
 * isValid or load call, so the tests can assert the exact order of tries. Config values set
 * through TestConfig are restored after each test.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Choosing a content by configured priority and chance; the external banner's window; the trusted apps. */
@RunWith(RobolectricTestRunner.class)
public class ContentHoldersTest {
    /**
     * Holds the config values a test sets so that tearDown can put the previous ones back.
     */
    private final TestConfig config = new TestConfig();

    @After
    public void tearDown() {
        config.restore();
    }

    /**
     * A content that is always valid or always invalid, depending on how it was built, and records
     * every check and load.
     */
    static class Content implements UnconditionalContent, ContentCreator {
        final String name;
        final boolean valid;
        final List<String> tried;

        Content(String name, boolean valid, List<String> tried) {
            this.name = name;
            this.valid = valid;
            this.tried = tried;
        }

        @Override
        public String getContentName() {
            return name;
        }

        @Override
        public boolean isValid() {
            // Recording here is how the holder test proves that lower-priority contents are never
            // checked.
            tried.add(name);
            return valid;
        }

        @Override
        public void load(String placement, Callback callback) {
            tried.add(name);
            // Reports its fixed result from a new thread, so the chooser gets load results off the
            // main thread.
            new Thread(() -> callback.onFinished(valid)).start();
        }
    }

    @Test
    public void holderPicksTheHighestPriorityValidContentThatPassesItsChance() {
        List<String> tried = new ArrayList<>();
        // Normal priorities are A 3, B 2 and C 1; the unconditional rules list only C. D has no
        // priority anywhere.
        config.set(Map.of("A", 3, "B", 2, "C", 1), "Test", "Normal");
        config.set(Map.of("C", 5), "Test", "Unconditional");
        UnconditionalContentHolder<Content> holder = new UnconditionalContentHolder<>(
                new String[]{"Test", "Normal"}, new String[]{"Test", "Unconditional"});
        Content b = new Content("B", true, tried);
        for (Content content : Arrays.asList(new Content("A", false, tried), b, new Content("C", true, tried), new Content("D", true, tried))) {
            holder.registerContent(content);
        }
        // A is tried first and is invalid, B is valid and is returned, and C is never checked.
        assertSame(b, holder.getAnyValidNormalContent());
        assertEquals(Arrays.asList("A", "B"), tried);
        // Only C is configured as unconditional, so it is the one returned.
        assertEquals("C", holder.getValidUnconditionalContent().getContentName());
        // Limited to A, which is invalid, the holder finds nothing.
        assertNull(holder.getValidNormalContentIn(Collections.singletonList("A")));

        // A chance of 0 for B makes the holder pass over it even though it is valid, so C, next in
        // priority, is chosen.
        config.set(Map.of("B", 0), "Test", "Probability");
        holder.probabilityRules = new String[]{"Test", "Probability"};
        assertEquals("C", holder.getAnyValidNormalContent().getContentName());
    }

    @Test
    public void chooserLoadsByWeightUntilOneSucceeds() {
        // Synchronized because the chooser may call load from threads other than the test's.
        List<String> tried = Collections.synchronizedList(new ArrayList<>());
        AsyncContentChooser<Content> chooser = new AsyncContentChooser<>();
        for (Content content : Arrays.asList(new Content("Low", true, tried), new Content("High", false, tried),
                new Content("Mid", true, tried), new Content("Unweighted", true, tried))) {
            chooser.registerContentCreator2(content);
        }
        // High (9) is tried first and fails, then Mid (5) succeeds, so Low and the unweighted
        // content, which has no entry here, are never loaded.
        Map<String, Integer> weights = new HashMap<>(Map.of("High", 9, "Mid", 5, "Low", 1));
        chooser.chooseContent("DonePage", weights);
        // Idles in 10 ms steps, at most 100 of them, until two loads are seen, and then idles 100
        // ms more to show that no third load follows.
        for (int i = 0; i < 100 && tried.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("High", "Mid"), tried);
    }

    @Test
    public void bannerShowsOverOtherAppsOnlyWithThePermissionForTenSeconds() {
        Context context = HSApplication.getContext();
        // Clears the singleton so the test starts with a fresh controller.
        ExternalBannerController.sInstance = null;
        ExternalBannerController banner = ExternalBannerController.getInstance();
        // Without permission to draw over other apps the banner is not shown.
        ShadowSettings.setCanDrawOverlays(false);
        banner.showBanner(new View(context));
        assertFalse(banner.isShowing.get());

        ShadowSettings.setCanDrawOverlays(true);
        View first = new View(context);
        banner.showBanner(first);
        assertTrue(banner.isShowing.get());
        View second = new View(context);
        // A second banner replaces the first one, which is taken off the screen.
        banner.showBanner(second);
        assertSame(second, banner.bannerView);
        assertNull(first.getParent());
        // After ten seconds the banner hides itself and its view is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(banner.isShowing.get());
        assertNull(second.getParent());

        banner.showBanner(new View(context));
        banner.hideBanner();
        assertFalse(banner.isShowing.get());
    }

    @Test
    public void aBannerShownFromAnotherThreadRightAfterAHideStillShows() throws Exception {
        ExternalBannerController.sInstance = null;
        ExternalBannerController banner = ExternalBannerController.getInstance();
        ShadowSettings.setCanDrawOverlays(true);
        banner.showBanner(new View(HSApplication.getContext()));
        View next = new View(HSApplication.getContext());
        // A hide followed at once by a show on another thread must end with the new view in place
        // after the main looper runs, rather than being removed by the hide.
        Thread worker = new Thread(() -> {
            banner.hideBanner();
            banner.showBanner(next);
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next, banner.bannerView);
    }

    @Test
    public void trustedAppsKeepOneEntryEachAndTheUsagesMerge() {
        // Clears the stored list so entries from earlier runs do not change the order asserted
        // below.
        TestConfig.clearPreferences("optimizer_who_steal_data");
        TrustedAppsStore.addTrustedApps(Arrays.asList("a", "b"));
        TrustedAppsStore.addTrustedApps(Arrays.asList("a", "c"));
        // Adding "a" again moves it to the end instead of storing it twice: b, a, c.
        assertEquals(Arrays.asList("b", "a", "c"), TrustedAppsStore.getTrustedApps());
        TrustedAppsStore.removeTrustedApp("a");
        assertEquals(Arrays.asList("b", "c"), TrustedAppsStore.getTrustedApps());

        TrustedAppsStore.saveUsageWhenStopOrTrustClicked(Map.of("b", 5L));
        // Usages merge by key and the later value wins, so b goes from 5 to 7 and c is added.
        TrustedAppsStore.saveUsageWhenStopOrTrustClicked(Map.of("b", 7L, "c", 1L));
        assertEquals(Map.of("b", 7L, "c", 1L), TrustedAppsStore.getUsageWhenStopOrTrustClicked());
        assertTrue(TrustedAppsStore.isNeedToShowHelpDialog());
    }
}
