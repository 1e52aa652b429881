package com.bridazo.test.module.security.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityPromoteTest {

    @Test
    public void promotionTellsTheFindingsAndStartsTheScan() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityProvider.setHasScanned(context, true);
        SecurityProvider.setVirusCount(context, 2);
        SecurityProvider.setRiskCount(context, 1);
        InternalSecurityPromoteContentActivity activity = Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup().get();
        assertEquals(context.getString(R.string.security_promote_content_viruses_and_risk, 2),
                ((TextView) activity.findViewById(R.id.content)).getText().toString());
        assertEquals(context.getString(R.string.warning_all_capital), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.ok_button).performClick();
        assertEquals(SecurityScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neverScannedDeviceIsAskedToScan() {
        InternalSecurityPromoteContentActivity activity = Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup().get();
        assertEquals(activity.getString(R.string.security_promote_title_without_scan),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue("the first back only shakes", activity.isFinishing());
    }
}
