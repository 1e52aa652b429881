/*
 * Checks that, when the config ranks SafeBox ahead of CardList on the done page, finishing a junk
 * clean lands on the safe box promotion, and that the promotion's button opens the safe box home
 * and finishes itself. The config values set here are put back after each test, so later tests see
 * the default ranking.
 */
package com.bridazo.test.module.safebox.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.TestConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxPromoteTest {
    private final TestConfig config = new TestConfig();

    @After
    public void tearDown() {
        // Undoes what config.set changed, so the SafeBox-first ranking of this test does not carry
        // into other tests run in the same process.
        config.restore();
    }

    @Test
    public void theDonePageOffersTheSafeBoxWhereTheConfigRanksIt() {
        // The list is the ranking stored under Application, ContentRecommendRule, PlacementsA,
        // DonePage, Priority; putting SafeBox first is what makes the done page pick the safe box
        // promotion.
        config.set(Arrays.asList("SafeBox", "CardList"), "Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority");
        Activity junk = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts the next screen from the given activity, so the started intent is
        // read off that activity's shadow.
        DonePageLauncher.launch(junk, "JunkClean", "Junk Clean", "120 MB cleaned", "");
        Intent done = shadowOf(junk).getNextStartedActivity();
        assertEquals(SafeBoxPromoteActivity.class.getName(), done.getComponent().getClassName());

        SafeBoxPromoteActivity promote = Robolectric.buildActivity(SafeBoxPromoteActivity.class, done).setup().get();
        // The result plays, moves aside, and the promotion slides in below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The three seconds of looper time above let the delayed animation finish before the
        // button is clicked.
        promote.findViewById(R.id.content_button).performClick();
        Intent open = shadowOf(promote).getNextStartedActivity();
        assertEquals(SafeBoxHomeActivity.class.getName(), open.getComponent().getClassName());
        // CLEAR_TOP makes an already open safe box home come to the front, with the screens above
        // it closed, instead of a second copy being stacked.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(promote.isFinishing());
    }
}
