/*
 * Checks that InstallTracker keeps the install time it already stored, and how logActiveDay sets
 * lib_app_active_on_day in the default preference store: 1 for an install 36 hours back, and still
 * 1 after the install time moves to 80 hours back.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackerTest {

    @Test
    public void installTimeIsKeptAndEachActiveDayIsReportedOnce() {
        long installTime = InstallTracker.getInstallTime();
        assertEquals(0, PreferenceStore.getDefault().getLong("lib_app_active_on_day", -1));

        // Recording again keeps the earlier time.
        InstallTracker.recordInstallTime();
        assertEquals(installTime, InstallTracker.getInstallTime());

        long hour = 3600 * 1000L;
        // Moves the install 36 hours back; logActiveDay then raises the stored value from 0 to 1.
        PreferenceStore.getDefault().putLong("lib_app_install_time", System.currentTimeMillis() - 36 * hour);
        InstallTracker.logActiveDay();
        assertEquals(1, PreferenceStore.getDefault().getLong("lib_app_active_on_day", -1));

        // At 80 hours back the stored value stays 1.
        PreferenceStore.getDefault().putLong("lib_app_install_time", System.currentTimeMillis() - 80 * hour);
        InstallTracker.logActiveDay();
        assertEquals(1, PreferenceStore.getDefault().getLong("lib_app_active_on_day", -1));
    }
}
