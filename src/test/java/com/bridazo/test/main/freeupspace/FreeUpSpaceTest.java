/*
 * Drives the free-up-space hub from start to end. The test writes six photos expected to count as
 * duplicates, one other photo and a 150 MB file to emulated storage, then starts the hub with a
 * forced refresh and waits for the shared storage scanner. It checks each card's warning text and
 * visibility, that only the first pending card shakes, and that clicking a card opens its feature.
 * After those clicks the scanner's figures are back at -1.
 */
package com.bridazo.test.main.freeupspace;

import static com.bridazo.test.module.photomanager.PhotoManagerTest.waitFor;
import static com.bridazo.test.module.photomanager.PhotoManagerTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.StorageScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeUpSpaceTest {

    @Test
    public void scansEachCardWarnsPastItsThresholdShakesTheFirstAndOpensItsFeature() throws Exception {
        // Both storage permissions are granted before any scan, so the scanner can read the files
        // written below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 6; i++) {
            // The six photos share the second argument and other.png has a different one; the test
            // expects exactly six duplicates from these seven files.
            writePhoto("DCIM/photo" + i + ".png", 1, i);
        }
        writePhoto("DCIM/other.png", 2, 0);
        // 150L * 1048576 is 157,286,400 bytes (150 MiB); setLength gives the file that length
        // without writing its bytes, and the scanner must report exactly this total.
        long bigSize = 150L * 1048576;
        File big = new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.setLength(bigSize);
        }
        StorageScanner scanner = StorageScanner.getInstance();
        // The scanner is a singleton from getInstance, so its last refresh time is set to 0 before
        // the hub starts, clearing any value an earlier test left.
        scanner.lastRefreshTime = 0;

        FreeUpSpaceActivity hub = Robolectric.buildActivity(FreeUpSpaceActivity.class,
                new Intent().putExtra("EXTRA_NEED_UPDATE", true)).setup().get();
        // waitFor polls until all three figures are non-negative; as the final assertions show, a
        // figure reads -1 while it is not known.
        waitFor(() -> scanner.getDuplicatePhotoCount() >= 0 && scanner.getBigFilesSize() >= 0 && scanner.getNotificationCount() >= 0);

        assertEquals(6, scanner.getDuplicatePhotoCount());
        assertEquals(bigSize, scanner.getBigFilesSize());
        assertEquals(0, scanner.getNotificationCount());
        assertEquals(hub.getString(R.string.free_up_space_tips_clean_big_file, new FileSizeFormatter(bigSize).sizeText),
                hub.bigFilesCard.warningView.getText().toString());
        assertEquals(hub.getString(R.string.free_up_space_tips_duplicate_photo, 6), hub.photoManagerCard.warningView.getText().toString());
        assertEquals(View.VISIBLE, hub.photoManagerCard.warningView.getVisibility());
        // With no notifications, the notification card keeps its title visible but hides its
        // warning, and its rotation does not start.
        assertEquals(View.VISIBLE, hub.notificationCard.titleView.getVisibility());
        assertEquals(View.INVISIBLE, hub.notificationCard.warningView.getVisibility());
        assertFalse(hub.notificationCard.rotateAnimator.isStarted());

        // A second refresh must not start another photo scan: the count stays at 6 and photoScan
        // is still null.
        hub.refreshAllCards();
        assertEquals(6, scanner.getDuplicatePhotoCount());
        assertNull(scanner.photoScan);

        // Both the big-files card and the photo card show warnings, but only the big-files card
        // shakes.
        hub.showPendingCard();
        assertTrue(hub.bigFilesCard.shakeAnimatorSet.isStarted());
        assertFalse(hub.photoManagerCard.shakeAnimatorSet.isStarted());

        hub.photoManagerCard.performClick();
        assertEquals(PhotoManagerMainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.bigFilesCard.performClick();
        assertEquals(BigFilesHomeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Once the cards have opened their features, both scanner figures are back at -1.
        assertEquals(-1, scanner.getDuplicatePhotoCount());
        assertEquals(-1, scanner.getBigFilesSize());
    }
}
