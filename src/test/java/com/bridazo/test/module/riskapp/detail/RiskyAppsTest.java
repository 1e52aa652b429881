/*
 * Robolectric tests of the risky-apps detail and trust-list screens. Before each test, two apps
 * are installed in the shadow package manager and planted in the RiskAppManager singleton's list.
 * Uninstall-all starts one delete intent at a time and, on each resume, drops the apps that are no
 * longer installed. Ignoring adds packages to the manager's ignored list and finishes the screen
 * toward a done page. The trust list shows the ignored apps and can remove them again.
 */
package com.bridazo.test.module.riskapp.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.riskapp.trust.RiskAppTrustListActivity;
import com.drabevik.max.cleaner.booster.support.RiskAppInfo;
import com.drabevik.max.cleaner.booster.support.RiskAppManager;
import com.drabevik.max.cleaner.booster.support.RiskDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RiskyAppsTest {

    /**
     * Installs a minimal PackageInfo so the app counts as installed, then wraps it with a detail
     * of the given type. The package name is passed for both of the first two constructor
     * arguments.
     */
    private static RiskAppInfo riskApp(String packageName, String type) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RiskDetail detail = new RiskDetail();
        detail.type = type;
        return new RiskAppInfo(packageName, packageName, detail);
    }

    @Before
    public void plantRiskyApps() {
        // The list lives in a singleton that outlasts a test, so it is cleared before refilling.
        RiskAppManager.getInstance().getRiskApps().clear();
        RiskAppManager.getInstance().getRiskApps().addAll(Arrays.asList(
                riskApp("com.example.loan", "\u865a\u5047\u8d37\u6b3e"), riskApp("com.example.bet", "\u535a\u5f69\u5e7f\u544a")));
    }

    @Test
    public void uninstallAllRemovesEachUninstalledAppAndIgnoringTheLastEndsTheScreen() {
        ActivityController<RiskAppDetailActivity> controller = Robolectric.buildActivity(RiskAppDetailActivity.class).setup();
        RiskAppDetailActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.title_detail);
        // The title is formatted with the count of listed apps, two here.
        assertEquals(activity.getString(R.string.risk_app_title_detail, 2), title.getText().toString());

        activity.findViewById(R.id.uninstall_button).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        // The first delete intent targets the first listed app through a package: URI.
        assertEquals("package:com.example.loan", delete.getDataString());
        // The user confirms: the app is gone when the screen comes back.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.loan");
        // Pausing and resuming is how the screen sees the uninstall.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.risk_app_title_detail, 1), title.getText().toString());
        // With the first app gone, the screen starts the delete intent for the next one.
        assertEquals("package:com.example.bet", shadowOf(activity).getNextStartedActivity().getDataString());

        // The user cancels the second one: it stays listed.
        controller.pause().resume();
        assertEquals(1, activity.adapter.getItemCount());
        assertTrue(!activity.isFinishing());

        // Ignoring the last one from its row ends the screen too.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Clicks the ignore button on the only remaining row.
        list.getChildAt(0).findViewById(R.id.risk_app_ignore).performClick();
        // Advances time so the delayed work after ignoring, including finishing the screen, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the app ignored from its row is stored.
        assertEquals(Arrays.asList("com.example.bet"), RiskAppManager.getInstance().getIgnoredPackages(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ignoredAppsMoveToTheTrustListAndBackOut() {
        RiskAppDetailActivity activity = Robolectric.buildActivity(RiskAppDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ignore_all).performClick();
        // Two seconds of looper time let the ignore-all work finish and the done page start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        // The done page is told which module finished through the module name extra.
        assertEquals("RiskApp", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_KEY_MODULE_NAME"));
        // containsAll is used because only inclusion of both apps is checked.
        assertTrue(RiskAppManager.getInstance().getIgnoredPackages(activity).containsAll(Arrays.asList("com.example.loan", "com.example.bet")));

        // Ignored apps are no longer listed: the screen goes straight to the done page.
        RiskAppDetailActivity again = Robolectric.buildActivity(RiskAppDetailActivity.class).setup().get();
        // With every planted app ignored, a new detail screen finishes at once.
        assertTrue(again.isFinishing());

        RiskAppTrustListActivity trust = Robolectric.buildActivity(RiskAppTrustListActivity.class).setup().get();
        ListView list = trust.findViewById(R.id.ignore_list);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds the first row without a parent; its remove button takes the app off the
        // ignored list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ignored_app_remove).performClick();
        assertEquals(1, RiskAppManager.getInstance().getIgnoredPackages(trust).size());
        // The list's adapter updates right away, without a new screen.
        assertEquals(1, list.getAdapter().getCount());
    }
}
