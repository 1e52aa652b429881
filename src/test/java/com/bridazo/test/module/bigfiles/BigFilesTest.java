/*
 * Drives the big-files feature under Robolectric. Each test first creates files of exactly
 * BigFilesDataManager.MIN_SIZE on emulated external storage. Some tests hand those files straight
 * to the shared BigFilesDataManager singleton; others let the home screen scan for them. The tests
 * then click through list rows, confirmation dialogs and delete buttons. Where a delete runs, the
 * test polls with waitFor until the file and the manager's list both show the change. The home
 * screen's total is a sum of file sizes plus heavyAppsSize, and it is read again after pause and
 * resume, when the screen rebuilds it.
 */
package com.bridazo.test.module.bigfiles;

import static com.bridazo.test.module.photomanager.PhotoManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.FileDeleter;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BigFilesTest {

    /**
     * Creates the file under external storage and extends it with setLength to exactly MIN_SIZE
     * bytes without writing any content, so the scan in the third test counts each one; the file
     * is returned wrapped for the data manager's setters.
     */
    static HSCommonFileCache bigFile(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // RandomAccessFile in "rw" mode creates a missing file but not missing folders, so without
        // mkdirs the open below throws FileNotFoundException.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(BigFilesDataManager.MIN_SIZE);
        }
        return new HSCommonFileCache(file);
    }

    @Test
    public void opensADocumentThroughTheFileProviderThenDeletesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HSCommonFileCache document = bigFile("Documents/report.pdf");
        // Setting the list directly means the detail screen shows this file without any scan.
        BigFilesDataManager.getInstance().setDocumentFiles(Collections.singletonList(document));

        BigFilesDetailActivity detail = Robolectric.buildActivity(BigFilesDetailActivity.class,
                new Intent().putExtra("EXTRA_BIG_FILES_TYPE", 1)).setup().get();
        ListView list = detail.findViewById(R.id.big_files_describe_lv);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row bound to position 0; the clicks
        // below act on that row, not on one laid out inside the ListView.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        // Confirming the dialog that the row click opened starts the viewer, and its intent is
        // taken from the shadow's queue of started activities.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A content scheme rather than a file scheme means the document is handed over as a
        // provider URI, and the type must match the .pdf file.
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());

        // Ticking the row's checkbox is what enables the bottom button, which is checked before it
        // is clicked.
        row.findViewById(R.id.big_file_check).performClick();
        assertTrue(detail.findViewById(R.id.big_files_describe_lv_bottom_btn).isEnabled());
        detail.findViewById(R.id.big_files_describe_lv_bottom_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Both conditions are polled together because the file removal and the list update are not
        // seen at the same moment.
        waitFor(() -> !new File(document.ooo()).exists() && BigFilesDataManager.getInstance().getDocumentFiles().isEmpty());

        assertFalse(new File(document.ooo()).exists());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.big_files_empty_layout).getVisibility());
    }

    @Test
    public void deletesThePickedBigImagesIntoTheRecycleBin() throws Exception {
        HSCommonFileCache image = bigFile("DCIM/big.jpg");
        BigFilesDataManager.getInstance().setImageFiles(Collections.singletonList(image));

        BigFilesImageDetailActivity detail = Robolectric.buildActivity(BigFilesImageDetailActivity.class,
                new Intent().putExtra("EXTRA_BIG_FILES_TYPE", 5)).setup().get();
        // Select-all ticks the single image, so the delete acts on it without clicking any row.
        detail.findViewById(R.id.select_all_view).performClick();
        detail.findViewById(R.id.delete_text_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> !new File(image.ooo()).exists() && BigFilesDataManager.getInstance().getImageFiles().isEmpty());

        assertTrue(BigFilesDataManager.getInstance().getImageFiles().isEmpty());
        // Exactly one entry is recorded in the recycle bin, even though the original path is gone.
        assertEquals(1, FileDeleter.getBinnedFiles().size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_layout).getVisibility());
    }
    @Test
    public void scansTheBigFilesByKindWithTheHeavyAppsOpensEachKindsListAndRedrawsAfterADelete() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Usage access is allowed here, so the heavy-apps card shows and heavyAppsSize is added to
        // the total.
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        bigFile("Movies/a.mp4");
        bigFile("Movies/b.mkv");
        bigFile("Music/c.mp3");
        // The modified time is moved back 365 days so this download counts as rarely used; the
        // other files keep the current time, giving 2 videos, 1 audio, 1 rarely used and 0 images.
        File old = new File(bigFile("Download/old.bin").ooo());
        old.setLastModified(System.currentTimeMillis() - 365 * DateUtils.DAY_IN_MILLIS);

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startBigFiles(start);
        // The home activity is built from the intent that startBigFiles queued, so it gets
        // whatever extras the launcher put on it.
        ActivityController<BigFilesHomeActivity> controller = Robolectric.buildActivity(BigFilesHomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        BigFilesHomeActivity home = controller.get();
        waitFor(() -> BigFilesDataManager.getInstance().isScanFinished());

        BigFilesDataManager data = BigFilesDataManager.getInstance();
        assertEquals(2, data.getVideoFiles().size());
        assertEquals(1, data.getAudioFiles().size());
        assertEquals(1, data.getRarelyUsedFiles().size());
        assertEquals(0, data.getImageFiles().size());
        // Worked example: two videos of MIN_SIZE each give the card text FileSizeFormatter(2 ×
        // MIN_SIZE).
        assertEquals(new FileSizeFormatter(2L * BigFilesDataManager.MIN_SIZE).text, ((TextView) home.findViewById(R.id.big_files_video_used_number)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.big_files_image_files_no_found_text_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.big_files_heavy_apps_card).getVisibility());
        // 4 × MIN_SIZE is the two videos, the audio file and the old download; images add nothing.
        assertEquals(4L * BigFilesDataManager.MIN_SIZE + home.heavyAppsSize, home.totalSize);

        // The three arrays line up by index: each card click must start the screen at the same
        // index with the type extra at the same index, and the video card opens the image-grid
        // screen.
        int[] cards = {R.id.big_files_video_card, R.id.big_files_audio_card, R.id.big_files_rarely_files_card};
        int[] kinds = {0, 2, 4};
        Class<?>[] screens = {BigFilesImageDetailActivity.class, BigFilesDetailActivity.class, BigFilesDetailActivity.class};
        Intent started = null;
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(kinds[i], started.getIntExtra("EXTRA_BIG_FILES_TYPE", -1));
        }

        // The loop leaves the intent from the rarely-used card in started, so this screen lists
        // the one old file.
        BigFilesDetailActivity rarelyUsed = Robolectric.buildActivity(BigFilesDetailActivity.class, started).setup().get();
        ListView list = rarelyUsed.findViewById(R.id.big_files_describe_lv);
        // Starting at getHeaderViewsCount() skips any header rows, so the first file row is the
        // one ticked.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.big_file_check).performClick();
        rarelyUsed.findViewById(R.id.big_files_describe_lv_bottom_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> !old.exists() && data.getRarelyUsedFiles().isEmpty());
        // Pausing and resuming makes the home screen redraw from the manager's lists; the card
        // text and total below are read only after that.
        controller.pause().resume();
        assertEquals(new FileSizeFormatter(0).text, ((TextView) home.findViewById(R.id.big_files_rarely_used_number)).getText().toString());
        // After the delete the total drops by one MIN_SIZE, to 3 × MIN_SIZE plus heavyAppsSize.
        assertEquals(3L * BigFilesDataManager.MIN_SIZE + home.heavyAppsSize, home.totalSize);
    }

    @Test
    public void withoutUsageAccessTheTotalIsRebuiltWithTheImagesAfterADelete() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The usage access page exists and access is not granted, so no app query runs.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers a resolvable usage-access settings activity, so the screen finds that the page
        // exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        // MODE_IGNORED denies usage access to this package.
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
        bigFile("Pictures/a.jpg");
        bigFile("Music/c.mp3");

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startBigFiles(start);
        ActivityController<BigFilesHomeActivity> controller = Robolectric.buildActivity(BigFilesHomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        waitFor(() -> BigFilesDataManager.getInstance().isScanFinished());
        // The audio file is deleted in its list; back on this screen the total is rebuilt.
        BigFilesDataManager.getInstance().setAudioFiles(Collections.emptyList());
        controller.pause().resume();
        // Worked example: only the image of MIN_SIZE is left and no heavy-app size is counted, so
        // the total is exactly MIN_SIZE.
        assertEquals(BigFilesDataManager.MIN_SIZE, controller.get().totalSize);
        // Takes the activity through to destroy, ending its lifecycle inside this test.
        controller.pause().stop().destroy();
    }
}
