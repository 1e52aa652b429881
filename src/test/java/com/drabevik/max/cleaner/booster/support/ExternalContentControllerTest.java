/*
 * Tests how ExternalContentController schedules external contents after the user comes back. It
 * uses stub contents that answer eligibility with a fixed value and count how often they are
 * displayed. Before each test it clears the controller's preference file and builds a new
 * controller. Each test then calls onUserPresent and advances the main looper's fake clock. The
 * cases check that the first eligible content in order of adding shows after ten seconds, that an
 * onScreenOn call during that wait stops the showing, and that a content shown within the last
 * hour holds back the next one.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The contents shown a while after the user came back: delay, order, the interval between two. */
@RunWith(RobolectricTestRunner.class)
public class ExternalContentControllerTest {

    /** Checks through checkPlacementContent and shows through display, as the junk-found content does. */
    static class Content implements ExternalPushTrigger {
        final String name;
        final boolean eligible;
        /**
         * Counts display calls; the tests read it to see which content showed.
         */
        int displayed;

        Content(String name, boolean eligible) {
            this.name = name;
            this.eligible = eligible;
        }

        @Override
        public void checkPlacementContent(EligibilityCallback callback) {
            callback.onResult(eligible);
        }

        @NonNull
        @Override
        public String getPlacementName() {
            return name;
        }

        @Override
        public void display() {
            displayed++;
            // Records the showing with the controller; the last return in the one-hour test finds
            // this record and shows nothing.
            ExternalContentController.markContentShown();
        }
    }

    private ExternalContentController controller;

    @Before
    public void setUp() {
        // Clears the stored last display time, so each test starts without the one-hour hold.
        TestConfig.clearPreferences("optimizer_external_content");
        controller = new ExternalContentController();
    }

    /**
     * Reports the user back, then runs the given number of seconds of fake main looper time.
     */
    private void comeBackAndWait(long seconds) {
        controller.onUserPresent(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstEligibleContentShowsTenSecondsAfterTheUserCameBackUnlessTheScreenWentOff() {
        Content ineligible = new Content("Ineligible", false);
        Content first = new Content("First", true);
        Content second = new Content("Second", true);
        controller.addContent(ineligible);
        controller.addContent(first);
        controller.addContent(second);

        controller.onUserPresent(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // onScreenOn comes nine seconds in, before the ten-second mark, and five more seconds
        // still show nothing.
        controller.onScreenOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, first.displayed);

        // Nine seconds after a new return nothing shows. The tenth second shows the first eligible
        // content and skips both the ineligible one added before it and the one added after it.
        comeBackAndWait(9);
        assertEquals(0, first.displayed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, first.displayed);
        assertEquals(0, second.displayed + ineligible.displayed);
    }

    @Test
    public void anExternalContentShownOrClickedWithinTheHourHoldsTheNextOne() {
        Content content = new Content("Content", true);
        controller.addContent(content);
        // After refresh, a return shows nothing, as the assertion checks.
        ExternalContentController.refresh();
        comeBackAndWait(10);
        assertEquals(0, content.displayed);

        // Puts the last display 61 minutes back, past the hour, so the next return shows the
        // content.
        PreferenceStore.getInstance(com.ihs.app.framework.HSApplication.getContext(), "optimizer_external_content")
                .putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis() - 61 * 60 * 1000);
        comeBackAndWait(10);
        assertEquals(1, content.displayed);
        // The display just recorded holds this next return back.
        comeBackAndWait(10);
        assertEquals(1, content.displayed);
    }

    @Test
    public void dataThievesStaysQuietFromAndroidEightOn() {
        Boolean[] eligible = new Boolean[1];
        // The result is read right after checkValid, so the callback must run within the call;
        // here the answer is false.
        new DataThievesExternalPromotion().checkValid(result -> eligible[0] = result);
        assertEquals(false, eligible[0]);
    }
}
