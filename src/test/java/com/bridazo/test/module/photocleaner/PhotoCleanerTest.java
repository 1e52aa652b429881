/*
 * Runs the photo cleaner from scan to deletion with real native graphics, so images can be decoded
 * and compared. Photos are written to camera, screenshot and app cache folders, and the scan must
 * sort them into one similar group, one blurry, one screenshot and one cache image. The main page
 * must then preselect one similar photo for deletion. The test then deletes from the blurry page,
 * and checks that deleted files go to the bin. CleanerManager is a shared singleton, so the scan,
 * main and blurry pages all read and change the same lists.
 */
package com.bridazo.test.module.photocleaner;

import static com.bridazo.test.module.photomanager.PhotoManagerTest.grantAndBindService;
import static com.bridazo.test.module.photomanager.PhotoManagerTest.waitFor;
import static com.bridazo.test.module.photomanager.PhotoManagerTest.writeFlatPhoto;
import static com.bridazo.test.module.photomanager.PhotoManagerTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.blurryphotos.BlurryPhotosActivity;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.drabevik.max.cleaner.booster.support.FileDeleter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCleanerTest {

    @Test
    public void scansThenDeletesTheSimilarPhotosButTheBestAndThePickedBlurryOnes() throws Exception {
        // These two photos share the same first argument and become the one similar group.
        File photoA = writePhoto("DCIM/Camera/a.png", 1, 0);
        File photoB = writePhoto("DCIM/Camera/b.png", 1, 6);
        // The flat image is expected to count as blurry.
        File flat = writeFlatPhoto("DCIM/Camera/flat.png");
        writePhoto("Pictures/Screenshots/Screenshot_1.png", 3, 0);
        // A file under an app's cache folder counts as a cache image.
        writeFlatPhoto("Android/data/com.example/cache/thumb.png");
        // Grants storage access and binds the service that the scan relies on.
        grantAndBindService();

        // Not made visible: its title's sweep never ends, and a looper that runs every frame at
        // once would never fall idle.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startDuplicatePhotos(home);
        PhotoCleanerScanActivity scan = Robolectric.buildActivity(PhotoCleanerScanActivity.class,
                shadowOf(home).getNextStartedActivity()).create().start().resume().get();
        CleanerManager manager = CleanerManager.getInstance();
        waitFor(manager::isScanFinished);
        assertEquals(1, manager.cacheImages.size());
        assertEquals(1, manager.blurryImages.size());
        assertEquals(1, manager.screenshotImages.size());
        assertEquals(1, manager.getSimilarGroups().size());
        // Five, one per file written: cache, blurry, screenshot, and the two similar photos.
        assertEquals(5, manager.getTotalCount());

        // Two seconds of looper time lets the scan page finish and hand over to the main page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(PhotoCleanerMainActivity.class.getName(), result.getComponent().getClassName());

        PhotoCleanerMainActivity main = Robolectric.buildActivity(PhotoCleanerMainActivity.class, result).setup().get();
        // One photo of the similar pair is preselected; the best one is kept out of the selection.
        assertEquals(1, manager.getPhotoSelection().getSelectedCount());
        main.findViewById(R.id.photo_cleaner_delete_button).performClick();
        waitFor(() -> manager.getSimilarGroups().isEmpty());
        // Exactly one of the pair survives; which one depends on the quality ranking.
        assertTrue(photoA.exists() != photoB.exists());

        main.findViewById(R.id.photo_cleaner_blurry).performClick();
        BlurryPhotosActivity blurry = Robolectric.buildActivity(BlurryPhotosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        blurry.findViewById(R.id.selectAllButton).performClick();
        blurry.findViewById(R.id.blurry_photos_delete_button).performClick();
        // Deletion waits for the confirm dialog, so nothing is removed until its positive button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(manager.blurryImages::isEmpty);

        assertFalse(flat.exists());
        // The deleted similar photo and the blurry photo are both kept in the bin rather than
        // erased outright.
        assertEquals(2, FileDeleter.getBinnedFiles().size());
    }
}
