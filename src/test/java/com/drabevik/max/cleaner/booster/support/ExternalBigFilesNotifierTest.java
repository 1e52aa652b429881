/*
 * Tests the big files reminder. After storage permissions are granted and the user comes back, a
 * notification opens MainActivity at the big files function. ExternalBigFilesNotifier then bases
 * its next eligibility on the last push time and the last big files scan time. The test sets both
 * times directly, through ExternalPushState and BigFilesScanState, to check each bound, and then
 * withdraws the read permission.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExternalBigFilesNotifierTest {

    @Test
    public void pointsToTheBigFilesAWhileAfterTheUserCameBackThenWaitsTwoDaysFromTheAlertAndTheScan() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // onUserPresent schedules the contents; ten seconds of fake main looper time let the
        // delayed one run.
        ExternalContentController.getInstance().onUserPresent(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Looks the notification up by its id and unwraps its content intent to the Intent it
        // opens.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(803026);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.bridazo.test.main.MainActivity", open.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BIG_FILES", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresentDelayed_ExternalBigFiles", open.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));

        ExternalBigFilesNotifier notifier = new ExternalBigFilesNotifier();
        // The notifier is not eligible right after showing. It becomes eligible once the push is
        // 49 hours back, but a scan 47 hours back blocks it again.
        assertFalse(notifier.isEligible());
        ExternalPushState.setLastPushTime(System.currentTimeMillis() - 49 * DateUtils.HOUR_IN_MILLIS);
        assertTrue(notifier.isEligible());
        BigFilesScanState.setLastScanTime(System.currentTimeMillis() - 47 * DateUtils.HOUR_IN_MILLIS);
        assertFalse(notifier.isEligible());
        // A scan time of 0 lifts that block, so the denied read permission is the only reason left
        // for false.
        BigFilesScanState.setLastScanTime(0);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(notifier.isEligible());
    }
}
