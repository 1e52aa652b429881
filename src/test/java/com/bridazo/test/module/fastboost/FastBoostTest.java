/*
 * Drives the one-tap boost screen under Robolectric and checks its card and its close path. It
 * starts FastBoostActivity with a title, a freed-memory message and a source extra, then advances
 * the main looper four seconds of simulated time. It then checks the card's contents, clicks
 * close, and checks that the activity finishes and drops its ad once destroyed. BoostDevice.reset
 * runs before each test so that boost state kept in process-wide stores by an earlier test can't
 * leak in.
 */
package com.bridazo.test.module.fastboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FastBoostTest {
    @Before
    public void setUp() {
        BoostDevice.reset();
    }


    @Test
    public void oneTapBoostAnimatesToItsCardAndClosesFromIt() {
        Intent intent = new Intent(BoostDevice.context(), FastBoostActivity.class)
                .putExtra(FastBoostActivity.EXTRA_BOOST_TITLE, "Phone Boost")
                .putExtra(FastBoostActivity.EXTRA_BOOST_MESSAGE, "98 MB of memory freed")
                .putExtra("EXTRA_KEY_TYPE_FROM", "Shake");
        // setup() takes the activity through create, start and resume, so boostView already exists
        // when it is read on the next lines.
        ActivityController<FastBoostActivity> controller = Robolectric.buildActivity(FastBoostActivity.class, intent).setup();
        FastBoostActivity activity = controller.get();
        FastBoostView view = activity.boostView;
        // Four simulated seconds is the time the test gives the animation; canFinish being true
        // afterwards is taken as the card having been reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(view.canFinish);
        // The card shows the express ad that the boost preloaded, and releases it on close.
        assertEquals(view.cardContentLayout, view.expressAd.getParent());
        assertEquals("98 MB of memory freed", view.subMessage.getText().toString());
        assertEquals(activity.getString(R.string.optimized), view.<android.widget.TextView>findViewById(R.id.one_tap_boost_card_main_message).getText().toString());

        view.findViewById(R.id.one_tap_boost_close).performClick();
        // The finishing check waits one simulated second after the click, so any close step posted
        // to the main thread has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // The null check comes only after controller.destroy(), so the ad is expected to be
        // released by the end of the activity's life rather than at the click itself.
        controller.destroy();
        assertEquals(null, view.expressAd);
    }
}
