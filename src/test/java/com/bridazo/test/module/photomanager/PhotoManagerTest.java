/*
 * Robolectric test of the photo manager from scan to clean-up. setUp writes five PNGs under
 * external storage (a noise photo, a copy of it with six changed pixels, a second noise photo, a
 * flat grey image and a screenshot) and binds the scan service. The test starts the manager page,
 * then uses waitFor until the manager singleton reports all four scans finished, and checks each
 * category's count. It then deletes through the similar-photos page and opens the screenshot and
 * blurry pages. Each step that starts background work must be followed by waitFor, as the scans
 * run off the main thread.
 */
package com.bridazo.test.module.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.worker.PhotoCleanerService;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosActivity;
import com.drabevik.max.cleaner.booster.support.BlurryPhotosAdapter;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.FileDeleter;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerTest {
    /**
     * The similar pair written by setUp before each test; the test checks their summed sizes and
     * which of them survives the delete.
     */
    File photoA;
    File photoB;

    /** A photo of coloured noise; a changed pixel count of a few makes a near copy. */
    public static File writePhoto(String path, int seed, int changedPixels) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise repeatable, so two calls with seed 1 produce the same
        // pixels before any are changed.
        Random random = new Random(seed);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // OR-ing 0xFF000000 makes every pixel opaque; nextInt(0xFFFFFF) gives an RGB value
                // from 0 to 0xFFFFFE.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        // Whitens the diagonal pixels (i, i); with changedPixels 6 that is (0,0) through (5,5).
        // The count must stay at or below 128, or setPixel runs outside the bitmap.
        for (int i = 0; i < changedPixels; i++) {
            bitmap.setPixel(i, i, 0xFFFFFFFF);
        }
        return write(path, bitmap);
    }

    public static File writeFlatPhoto(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // A single uniform colour, unlike the noise photos.
        bitmap.eraseColor(0xFF808080);
        return write(path, bitmap);
    }

    public static File write(String path, Bitmap bitmap) throws Exception {
        // The path is relative to the external storage root, and the parent folders are created
        // first so the stream can open.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the main thread's tasks until the condition holds, while the scan threads work. Time is
     * advanced in steps, as a running animation never lets the main looper fall idle.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each moving the main looper's clock 100 ms and sleeping 20 ms of
        // real time so the scan threads can progress. If the condition never holds, the loop just
        // ends and the assertions that follow fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One last step runs main-thread tasks posted just as the condition became true, such as
        // the view updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Storage permission, and the scan service bound as the system would bind it. */
    public static void grantAndBindService() {
        Application app = RuntimeEnvironment.getApplication();
        // The scan reads external files, so both storage permissions are granted before any page
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, PhotoCleanerService.class);
        // Gives bindService a binder from a real created service, so the pages talk to a working
        // PhotoCleanerService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PhotoCleanerService.class),
                Robolectric.buildService(PhotoCleanerService.class, intent).create().get().onBind(intent));
    }

    @Before
    public void setUp() throws Exception {
        photoA = writePhoto("DCIM/Camera/a.png", 1, 0);
        photoB = writePhoto("DCIM/Camera/b.png", 1, 6);
        writePhoto("DCIM/Camera/other.png", 2, 0);
        writeFlatPhoto("DCIM/Camera/flat.png");
        writePhoto("Pictures/Screenshots/Screenshot_1.png", 3, 0);
        grantAndBindService();
    }

    @Test
    public void scansTheCategoriesAndDeletesTheSimilarPhotosButTheBest() throws Exception {
        // A plain activity stands in as the caller; the launcher's intent is captured by its
        // shadow and used to build the manager page.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startPhotoManager(home);
        PhotoManagerMainActivity main = Robolectric.buildActivity(PhotoManagerMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PhotoCleanManager manager = PhotoCleanManager.getInstance();
        waitFor(() -> manager.isPhotoScanFinished() && manager.isSimilarScanFinished()
                && manager.isDuplicateScanFinished() && manager.isCacheScanFinished());

        // All five files are scanned, but only photoA and photoB form the similar group counted by
        // getPhotoCount.
        assertEquals(5, manager.mAllImages.size());
        assertEquals(2, manager.getPhotoCount());
        assertEquals(photoA.length() + photoB.length(), manager.getPhotoSize());
        assertEquals(1, manager.getDuplicateImagesCount());
        assertTrue(manager.getDuplicateImagesCopy().get(0).imagePath.endsWith("flat.png"));
        assertEquals(1, manager.getScreenshotImagesCopy().size());
        // The progress layout is hidden once every scan has finished.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.photo_manager_progress_layout).getVisibility());

        main.findViewById(R.id.photo_manager_similar_photos).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SimilarPhotosActivity similar = Robolectric.buildActivity(SimilarPhotosActivity.class, started).setup().get();
        // One similar group, the photoA and photoB pair.
        assertEquals(1, manager.getCategoryFlag().getSize());

        similar.findViewById(R.id.similar_photos_delete_button).performClick();
        // The delete button asks for confirmation; clicking the dialog's positive button starts
        // the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> manager.getPhotoCount() == 0);

        assertEquals(0, manager.getPhotoCount());
        // Exactly one of the pair is left, the one kept as the best.
        assertTrue(photoA.exists() != photoB.exists());
        // The deleted photo goes to the bin instead of being erased.
        assertEquals(1, FileDeleter.getBinnedFiles().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Parallel arrays: clicking categories[i] opens a page whose grid has id grids[i].
        int[] categories = {R.id.photo_manager_screenshots, R.id.photo_manager_blurry_photos};
        int[] grids = {R.id.screenshots_recycler_view, R.id.blurry_photos_recycler_view};
        for (int i = 0; i < categories.length; i++) {
            main.findViewById(categories[i]).performClick();
            // The started activity's class is read from the captured intent and built with an
            // empty intent.
            Activity category = Robolectric.buildActivity(Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName())
                    .asSubclass(Activity.class), new Intent()).setup().get();
            assertEquals(1, ((BlurryPhotosAdapter) ((RecyclerView) category.findViewById(grids[i])).getAdapter()).getImages().size());
        }
    }
}
