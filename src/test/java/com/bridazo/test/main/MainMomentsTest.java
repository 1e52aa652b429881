/*
 * Checks what the main page shows at three moments: after returning from a done page, on Back, and
 * after sitting idle. setUp resets the fake device behind the shadowed memory manager and sets its
 * memory and battery. It also marks a finished scan and then builds the page. Each test changes
 * one condition and checks one of three things: the page's current dialog, the content recorded on
 * the matching placement, or the screen it started.
 */
package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;
import com.drabevik.max.cleaner.booster.support.AlertCardBuilder;
import com.drabevik.max.cleaner.booster.support.BatteryTooLowPromo;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.NormalBoostContent;
import com.drabevik.max.cleaner.booster.support.PromoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The main page's moments after its launch: back from a done page, back to the launcher and idle,
 * each showing the first valid content of those the app's start registered, or nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class MainMomentsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        BoostDevice.reset();
        // A quarter of the memory in use and a full battery: no boost or battery content is valid.
        BoostDevice.setMemory(4_000_000_000L, 3_000_000_000L);
        // Sent sticky, so anything that reads ACTION_BATTERY_CHANGED later gets the last level
        // set.
        battery(90);
        // A recorded scan keeps the security promote away from Back unless a test sets a virus
        // count.
        SecurityProvider.setHasScanned(BoostDevice.context(), true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void battery(int level) {
        // With a scale of 100, the level is the percentage; battery(20) means 20%.
        BoostDevice.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Makes the full round trip: launch a done page and stop the main page, then build the done
     * page from the captured intent. Back out of it, and return the main page through restart,
     * start and resume.
     */
    private void closeADonePage() {
        DonePageLauncher.launch(main.get(), "JunkClean", "Clean", "Optimized", "120 MB cleaned");
        main.pause().stop();
        ActivityController<DonePageListActivity> done = Robolectric.buildActivity(DonePageListActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        done.get().onBackPressed();
        done.pause();
        main.restart().start().resume();
    }

    @Test
    public void backFromADonePageTheMainPageShowsTheBoostContentOnlyWhenItIsValid() {
        closeADonePage();
        assertNull(main.get().dialog);

        // With 1 GB of 4 GB left, three quarters of the memory are in use, and the boost content
        // becomes valid.
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        closeADonePage();
        assertTrue(PromoManager.DONE_BACK_MAIN.shownContent instanceof NormalBoostContent);
        assertTrue(main.get().dialog instanceof AlertCardBuilder);
        assertTrue(main.get().dialog.isShowing());
    }

    @Test
    public void backOnTheMainPageOffersTheSecurityPromoteWhileTheLastScanFoundAVirus() {
        SecurityProvider.setVirusCount(BoostDevice.context(), 1);
        // Starts made during setup are cleared, so the next intent read is the promote.
        shadowOf(main.get()).clearNextStartedActivities();
        main.get().onBackPressed();
        Intent promote = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(InternalSecurityPromoteContentActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("MainBackLauncher", promote.getStringExtra(InternalSecurityPromoteContentActivity.placementKey));
        // The promote replaces the first-Back toast and does not arm the second press.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.get().quitPending);

        SecurityProvider.setVirusCount(BoostDevice.context(), 0);
        // With no virus recorded, Back returns to the exit warning.
        main.get().onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMainPageLeftIdleShowsTheLowBatteryContentAfterTheDelay() {
        // Eleven seconds pass with nothing valid, so the idle moment shows no dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(main.get().dialog);

        battery(20);
        // Pausing and resuming restarts the idle wait. At 9 s nothing shows; 2 s later, 11 s after
        // resuming, the low-battery content appears.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(main.get().dialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PromoManager.MAIN_IDLE.shownContent instanceof BatteryTooLowPromo);
        assertTrue(main.get().dialog.isShowing());
    }
}
