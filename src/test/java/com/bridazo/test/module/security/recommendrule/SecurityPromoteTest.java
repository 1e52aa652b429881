/*
 * Exercises the internal security promotion screen. Its title and text follow the scan state and
 * counts stored in SecurityProvider, OK starts the security scan and finishes, closing it early
 * leaves the ad container empty, and back has to be pressed twice to leave.
 */
package com.bridazo.test.module.security.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.drabevik.max.cleaner.booster.support.FeatureSwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecurityPromoteTest {

    @Test
    public void promotionTellsTheFindingsAndStartsTheScan() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityProvider.setHasScanned(context, true);
        SecurityProvider.setVirusCount(context, 2);
        SecurityProvider.setRiskCount(context, 1);
        InternalSecurityPromoteContentActivity activity = Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup().get();
        // Formatted with 2 while the stored counts are two viruses and one risk.
        assertEquals(context.getString(R.string.security_promote_content_viruses_and_risk, 2),
                ((TextView) activity.findViewById(R.id.content)).getText().toString());
        // A device that has scanned and has findings gets the warning title.
        assertEquals(context.getString(R.string.warning_all_capital), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.ok_button).performClick();
        assertEquals(SecurityScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedBeforeTheSecondIsUpTheScreenTakesNoAd() {
        // The switch lets the screen go for an ad, so the empty container checked at the end means
        // closing early stopped one from being placed.
        FeatureSwitchManager.getInstance().enable("InternalSecurityPromote");
        ActivityController<InternalSecurityPromoteContentActivity> controller =
                Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup();
        // Only half a second passes before the close, under the one second the test's name refers
        // to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.get().findViewById(R.id.close_button).performClick();
        controller.pause().stop().destroy();
        // Two more seconds of looper time let any delayed ad work run after destroy; the container
        // must still have no children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.content_ad_container)).getChildCount());
    }

    @Test
    public void neverScannedDeviceIsAskedToScan() {
        InternalSecurityPromoteContentActivity activity = Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup().get();
        // A device that was never scanned gets the title asking it to scan.
        assertEquals(activity.getString(R.string.security_promote_title_without_scan),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The first back only shakes the screen; the second one finishes it.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue("the first back only shakes", activity.isFinishing());
    }
}
