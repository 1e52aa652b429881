package com.bridazo.test.module.bigfiles;

import static com.bridazo.test.module.photomanager.PhotoManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.FileDeleter;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BigFilesTest {

    static HSCommonFileCache bigFile(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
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
        BigFilesDataManager.getInstance().setDocumentFiles(Collections.singletonList(document));

        BigFilesDetailActivity detail = Robolectric.buildActivity(BigFilesDetailActivity.class,
                new Intent().putExtra("EXTRA_BIG_FILES_TYPE", 1)).setup().get();
        ListView list = detail.findViewById(R.id.big_files_describe_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());

        row.findViewById(R.id.big_file_check).performClick();
        assertTrue(detail.findViewById(R.id.big_files_describe_lv_bottom_btn).isEnabled());
        detail.findViewById(R.id.big_files_describe_lv_bottom_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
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
        detail.findViewById(R.id.select_all_view).performClick();
        detail.findViewById(R.id.delete_text_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> !new File(image.ooo()).exists());

        assertTrue(BigFilesDataManager.getInstance().getImageFiles().isEmpty());
        assertEquals(1, FileDeleter.getBinnedFiles().size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_layout).getVisibility());
    }
}
