/*
 * Exercises the file scan screen under Robolectric. Two tests plant one file in external storage
 * through SecurityScanTest helpers, start FileScanActivity, and wait for the screen it hands on
 * to. They check which page opens and how many threats the activity counted. A third test calls
 * isThreatInfo directly on hand-built scan results to pin down the threat rule. Storage read and
 * write permissions are granted before every test so the scan can see the planted files.
 */
package com.bridazo.test.module.filescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.avl.engine.AVLEngine;
import com.bridazo.test.module.security.SecurityScanTest;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.ihs.device.clean.security.HSSecurityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileScanTest {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void plantedThreatOpensTheFileScanResults() throws Exception {
        SecurityScanTest.plant("Download/eicar.com", SecurityScanTest.EICAR);
        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        Intent next = SecurityScanTest.awaitNextScreen(activity);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with a default of -1, so a missing virus type fails the check instead
        // of matching.
        assertEquals(1, next.getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1));
        assertEquals(1, activity.threatCount);
    }

    @Test
    public void cleanStorageEndsOnTheScanFileDonePage() throws Exception {
        // A plain text file gives the scan something to read that holds no threat. The scan is
        // then expected to end on the shared done page, marked with module name ScanFile, instead
        // of the result screen.
        SecurityScanTest.plant("Download/notes.txt", "nothing to see");
        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        Intent next = SecurityScanTest.awaitNextScreen(activity);
        assertEquals("ScanFile", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(0, activity.threatCount);
    }

    /**
     * Builds a scan result for a fixed fake path and attaches an AVLEngine.Result carrying the
     * given type name and danger level. Those two values are what isThreatInfo weighs in the test
     * below.
     */
    private static HSSecurityInfo found(String type, int level) {
        HSSecurityInfo info = new HSSecurityInfo(null, "/sdcard/x", HSSecurityInfo.TYPE_FILE);
        info.oOo(new AVLEngine.Result("/sdcard/x", "Test", type, level), false);
        return info;
    }

    /** A threat needs a danger level, and a type the config enables unless scan-all is on. */
    @Test
    public void threatRuleWeighsLevelTypeAndScanAll() {
        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        // A level of 0 is not a threat even for the type Virus.
        assertFalse(activity.isThreatInfo(found("Virus", 0)));
        // Lowercase "virus" at level 2 still counts, so the type match does not depend on letter
        // case.
        assertTrue(activity.isThreatInfo(found("virus", 2)));
        assertFalse("Adware is off in the config", activity.isThreatInfo(found("Adware", 2)));
        // The flag is written with commit to the same preferences file the activity reads. The
        // very next call then sees it, on the same activity and without a restart.
        RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_security_provider", Context.MODE_PRIVATE)
                .edit().putBoolean("scan_all_threats", true).commit();
        assertTrue(activity.isThreatInfo(found("Adware", 2)));
        // Scan-all widens the accepted types but not the level rule: level 0 is still rejected.
        assertFalse(activity.isThreatInfo(found("Adware", 0)));
    }
}
