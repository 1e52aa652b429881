/*
 * Checks the scan run for an installed app. Two packages are installed whose APKs hold either
 * plain text or the EICAR string, both are scanned, and only the infected one starts the virus
 * alert. The alert's main button asks the system to uninstall, and its ignore button records the
 * package in VirusIgnoreHelper and SecurityProvider, after which scanning it again raises nothing.
 */
package com.bridazo.test.module.security.appsecurityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.cleaner.booster.support.AntivirusHelper;
import com.drabevik.max.cleaner.booster.support.VirusIgnoreHelper;
import com.ihs.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VirusAlertOnInstallTest {
    /**
     * The same EICAR test string as in SecurityScanTest, placed here inside an APK's asset instead
     * of a loose file.
     */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** Installs a package whose APK holds the given asset. */
    public static void install(String packageName, String asset) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The APK is a zip in the app's files folder with a single entry, assets/data.txt, holding
        // the given text.
        File apk = new File(app.getFilesDir(), packageName + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/data.txt"));
            zip.write(asset.getBytes(StandardCharsets.US_ASCII));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // sourceDir is the APK path the platform keeps for a package, so it points at the zip
        // written above.
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Polls the application's shadow rather than an activity's, since the alert is started from
     * the app's context. It runs up to 500 rounds of idle plus a 10 ms sleep and returns null when
     * nothing starts, leaving the failure to the caller's assertion.
     */
    private static Intent awaitStartedActivity() throws InterruptedException {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadow.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void infectedInstallRaisesTheAlertWhoseButtonsUninstallOrIgnore() throws Exception {
        install("com.example.clean", "just text");
        install("com.example.infected", EICAR);

        AntivirusHelper.scanInstalledApp("com.example.clean");
        AntivirusHelper.scanInstalledApp("com.example.infected");
        // The clean app is scanned first, yet the first screen started belongs to the infected
        // one.
        Intent alert = awaitStartedActivity();
        assertEquals(AppVirusFondAlertActivity.class.getName(), alert.getComponent().getClassName());
        HSSecurityInfo info = alert.getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
        assertEquals("com.example.infected", info.getPackageName());
        assertEquals("EICAR-Test-File", info.getVirusName());
        // Gives the clean app's scan time to finish before checking that it started no screen of
        // its own.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the clean app raises no alert", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppVirusFondAlertActivity activity = Robolectric.buildActivity(AppVirusFondAlertActivity.class, alert).setup().get();
        assertEquals("EICAR-Test-File", ((TextView) activity.findViewById(R.id.virus_found_virus_name)).getText().toString());
        activity.findViewById(R.id.virus_found_primary_button).performClick();
        // The main button sends ACTION_DELETE with a package: URI, the system's uninstall request
        // for that package.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.infected", uninstall.getDataString());

        // Ignore both finishes the alert and adds the package to the two ignore records checked
        // below.
        activity.findViewById(R.id.virus_found_ignore_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(VirusIgnoreHelper.isIgnored("com.example.infected"));
        assertTrue(SecurityProvider.isAppIgnored(activity, "com.example.infected"));

        // Scanning the ignored package again must start no screen.
        AntivirusHelper.scanInstalledApp("com.example.infected");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("an ignored app raises no alert", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(info.getDescription());
    }
}
