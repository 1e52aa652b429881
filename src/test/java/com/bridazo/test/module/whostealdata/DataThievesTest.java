/*
 * Opens the data thieves alert in two ways. The first is MainActivity's jump extra, which passes
 * through EnterAppActivity and a scan. The second calls DataThievesExternalPromotion directly,
 * with usage filled in by hand. The test checks the summary with no usage and with two apps, the
 * per-app rows, and that a row opens the app's system details page.
 */
package com.bridazo.test.module.whostealdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.bridazo.test.module.whostealdata.recommendrule.ExternalDataThievesAlertActivity;
import com.drabevik.max.cleaner.booster.support.DataThievesExternalPromotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DataThievesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the label because the alert's rows show the label rather than the package name.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String summary(ExternalDataThievesAlertActivity page) {
        return ((TextView) page.findViewById(R.id.data_thieves_summary)).getText().toString();
    }

    @Test
    public void theJumpScansAndTheAlertShowsItsAppsWhoseRowsOpenTheirDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES")).setup().get();
        // MainActivity hands the jump to EnterAppActivity, which opens the alert.
        Intent enter = AppLockTestSupport.nextStarted(main, EnterAppActivity.class);
        EnterAppActivity enterApp = Robolectric.buildActivity(EnterAppActivity.class, enter).setup().get();
        // Ten seconds of main-looper time lets EnterAppActivity's delayed work run before the
        // alert is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent opened = AppLockTestSupport.nextStarted(enterApp, ExternalDataThievesAlertActivity.class);
        ExternalDataThievesAlertActivity page = Robolectric.buildActivity(ExternalDataThievesAlertActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No network stats here: no app used mobile data.
        assertEquals("No app used mobile data in the background", summary(page));

        install("com.example.video", "Video");
        install("com.example.news", "News");
        DataThievesExternalPromotion promotion = new DataThievesExternalPromotion();
        // 3 MB and 512 KB in bytes; the summary adds them to 3.5 MB, shown as 3.50 MB.
        promotion.appBackgroundUsageInfoList.add(new AppBackgroundUsageInfo("com.example.video", 3 * 1024 * 1024));
        promotion.appBackgroundUsageInfoList.add(new AppBackgroundUsageInfo("com.example.news", 512 * 1024));
        // showAlert starts the alert on the application, so the intent is read from app rather
        // than from an activity.
        promotion.showAlert();
        Intent alert = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(ExternalDataThievesAlertActivity.class, alert).setup().get();
        assertEquals("Apps used 3.50 MB of mobile data in the background", summary(page));
        ViewGroup rows = page.findViewById(R.id.data_thieves_apps);
        // Rows follow the list's order, each written as label, colon, size.
        assertEquals("Video: 3.00 MB", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("News: 512 KB", ((TextView) rows.getChildAt(1)).getText().toString());

        rows.getChildAt(1).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent names the package in a package: URI.
        assertEquals("package:com.example.news", details.getDataString());
    }
}
