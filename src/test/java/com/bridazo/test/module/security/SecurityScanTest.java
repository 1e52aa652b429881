/*
 * Runs the security scan screen over files planted on external storage and checks where it leads
 * and what it stores. plant writes the files, awaitNextScreen pumps the main looper while the scan
 * works on other threads, and the results are read back through SecurityThreatStore,
 * SecurityProvider and SecurityUtils. The score rules are also checked on their own, with no scan,
 * by setting the stored counts and times directly.
 */
package com.bridazo.test.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContent;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.drabevik.max.cleaner.booster.support.SecurityThreatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    /**
     * The standard EICAR antivirus test string, which scanners report as a test virus; a file
     * holding it is how these tests make a threat.
     */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** Writes a file on external storage. */
    public static File plant(String name, String content) throws Exception {
        // The name is a path under the external storage root, such as Download/eicar.com; the
        // parent folders are made first so the nested file can be opened.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // US-ASCII writes each character as exactly one byte, whatever the platform's default
            // charset is.
            out.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** Lets the scan threads and the main looper run until the screen starts another one. */
    public static Intent awaitNextScreen(Activity activity) throws InterruptedException {
        // Up to 300 rounds, each running 100 ms of looper time and then sleeping 10 ms of real
        // time so the scan threads can progress; that is about 30 s of looper time before the
        // AssertionError.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no next screen");
    }

    @Test
    public void plantedThreatEndsOnTheResultPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File threat = plant("Download/eicar.com", EICAR);
        plant("Download/notes.txt", "nothing to see");
        // A device that was never scanned scores 100.
        assertEquals(100, SecurityUtils.getSecurityScore());

        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        Intent next = awaitNextScreen(activity);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        // True here because this test's fresh app has no earlier scan recorded.
        assertTrue("no scan before this one", next.getBooleanExtra("EXTRA_KEY_IS_FIRST_SCAN", false));
        // Only eicar.com is found; notes.txt is clean, so the store holds one threat, at the
        // planted file's path.
        assertEquals(threat.getPath(), SecurityThreatStore.getInstance().getThreats().get(0).getPath());
        assertEquals(1, SecurityThreatStore.getInstance().getThreats().size());
        assertEquals(1, SecurityProvider.getThreatCount(context));
        assertTrue(SecurityProvider.hasScanned(context));
        // Threats found drop the score from 100 to 20.
        assertEquals(20, SecurityUtils.getSecurityScore());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanDeviceEndsOnTheDonePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Counts left from an earlier scan; a scan that finds nothing must reset both to zero.
        SecurityProvider.setVirusCount(context, 2);
        SecurityProvider.setRiskCount(context, 1);
        plant("Download/notes.txt", "nothing to see");
        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        Intent next = awaitNextScreen(activity);
        // A clean scan goes to the done page, started with module name Security, not to the result
        // page.
        assertEquals("Security", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(SecurityUtils.isSecurityDone());
        assertEquals(0, SecurityUtils.getSecurityScore());
        assertEquals(0, SecurityProvider.getVirusCount(context));
        assertEquals(0, SecurityProvider.getRiskCount(context));
        // With no findings left, the security promotion has nothing to show and reports itself
        // invalid.
        assertFalse(new InternalSecurityPromoteContent().isValid());
    }

    /** The score: 100 never scanned, 20 with threats, 10 after three days, 0 otherwise. */
    @Test
    public void scoreFollowsFindingsThenAge() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(100, SecurityUtils.getSecurityScore());
        SecurityUtils.markScanFinished(10);
        SecurityProvider.setLastScanTime(context, System.currentTimeMillis());
        // A scan finished just now with no findings scores 0.
        assertEquals(0, SecurityUtils.getSecurityScore());
        SecurityProvider.setVirusCount(context, 1);
        // 4 * 86400000 ms is four days back; with one virus stored the score is 20, so findings
        // count before age.
        SecurityProvider.setLastScanTime(context, System.currentTimeMillis() - 4 * 86400000L);
        assertEquals(20, SecurityUtils.getSecurityScore());
        SecurityProvider.setVirusCount(context, 0);
        // No findings and a last scan four days back, more than three days old, score 10.
        assertEquals(10, SecurityUtils.getSecurityScore());
        // With the scan time only two days back, the score still reads 10 after the stored scan
        // day is set, so the age rule is not decided by the time alone.
        SecurityProvider.setLastScanTime(context, System.currentTimeMillis() - 2 * 86400000L);
        SecurityProvider.setLastScanDay(context, 20000101);
        assertEquals(10, SecurityUtils.getSecurityScore());
    }
}
