/*
 * Drives PromoteManager's rate dialog on a bare activity. show reports whether the dialog went up,
 * and the dialog is then taken from ShadowDialog. A star click sets the action button: fewer than
 * five stars route to FeedbackActivity, while five stars open an installed store app or, when
 * there is none, toast thanks and close. The guide's state lives in the "optimizer_rate_alert"
 * preference file, which both tests empty first. The second test also rewrites its last display
 * time to step past the one-day wait.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.about.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rate guide of the done pages: once a session, until rated; five stars to the store, fewer to feedback. */
@RunWith(RobolectricTestRunner.class)
public class RateGuideTest {
    /**
     * A plain activity built for each test: the dialog attaches to it, and the activities the
     * dialog starts are recorded on its shadow.
     */
    private Activity donePage;

    @Before
    public void setUp() {
        // PreferenceStore keeps this file from one test to the next, so a rating or display time
        // left behind by an earlier test would make show return false.
        TestConfig.clearPreferences("optimizer_rate_alert");
        donePage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Asserts that the guide agreed to show for this session, then casts the latest dialog; the
     * cast fails if some other dialog was the last one shown.
     */
    private RateDialog show(int session) {
        assertTrue(PromoteManager.getInstance().show(donePage, session));
        return (RateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fewerThanFiveStarsLeadToFeedbackAndRatingEndsTheGuide() {
        RateDialog dialog = show(1001);
        // A second request in the same session is refused while the first dialog is up.
        assertFalse(PromoteManager.getInstance().show(donePage, 1001));
        // With three stars the action button becomes visible and offers feedback.
        dialog.findViewById(R.id.star_view3).performClick();
        assertEquals(View.VISIBLE, dialog.actionButton.getVisibility());
        assertEquals(donePage.getString(R.string.rate_alert_action_to_feedback), dialog.actionButton.getText().toString());
        dialog.actionButton.performClick();
        assertFalse(dialog.isShowing());
        Intent feedback = shadowOf(donePage).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // Submitting with the text empty leaves the feedback page open; once text is entered, the
        // same click finishes it.
        page.findViewById(R.id.feedback_submit_button).performClick();
        assertFalse(page.isFinishing());
        ((android.widget.EditText) page.findViewById(R.id.feedback_edit_text)).setText("Faster scans");
        page.findViewById(R.id.feedback_submit_button).performClick();
        assertTrue(page.isFinishing());

        // Once the user has rated, even a new session gets no dialog.
        assertFalse(PromoteManager.getInstance().show(donePage, 1002));
    }

    @Test
    public void fiveStarsLeadToTheStoreWhereOneIsInstalledAndTheGuideWaitsADayBetweenShows() {
        RateDialog dialog = show(1003);
        dialog.findViewById(R.id.star_view5).performClick();
        // No store: thanks, and the dialog closes.
        assertEquals(donePage.getString(R.string.rate_alert_thanks_for_your_evaluate), ShadowToast.getTextOfLatestToast());
        // With no store app installed, five stars show the thanks toast and close the dialog
        // without the action button being pressed.
        assertFalse(dialog.isShowing());

        // Clears the five-star rating so the guide may show again.
        TestConfig.clearPreferences("optimizer_rate_alert");
        // Stamps the display time as now, so a show within a day is refused.
        RateGuidePrefs.recordDisplay();
        assertFalse(PromoteManager.getInstance().show(donePage, 1004));
        // Backdates the last display by one day plus 1 ms, that is now minus 86,400,001 ms, which
        // puts it just past the wait.
        PreferenceStore.getInstance(donePage, "optimizer_rate_alert").putLong("PREF_KEY_RATE_GUIDE_LAST_DISPLAY_TIME", System.currentTimeMillis() - 24 * 60 * 60 * 1000 - 1);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        // Registers this package with the shadow package manager so the guide finds a store app to
        // send the user to.
        shadowOf(donePage.getPackageManager()).installPackage(store);
        dialog = show(1005);
        dialog.findViewById(R.id.star_view5).performClick();
        assertEquals(donePage.getString(R.string.rate_alert_action_to_store), dialog.actionButton.getText().toString());
        dialog.actionButton.performClick();
        Intent market = shadowOf(donePage).getNextStartedActivity();
        // The market intent points at this app's own details page and is pinned to the installed
        // store's package.
        assertEquals("market://details?id=" + donePage.getPackageName(), market.getDataString());
        assertEquals("com.tencent.android.qqdownloader", market.getPackage());
    }
}
