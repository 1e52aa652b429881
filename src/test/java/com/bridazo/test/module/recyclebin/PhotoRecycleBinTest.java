/*
 * Robolectric test of the photo recycle bin. Two files are deleted through FileDeleter, which
 * moves them into the bin. The bin page is then opened through the launcher, one file is restored
 * to its original path and the other is erased, and the page ends on its empty text.
 */
package com.bridazo.test.module.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.FileDeleter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecycleBinTest {

    @Test
    public void restoresAPhotoWhereItWasAndErasesAnother() throws Exception {
        File kept = new File(Environment.getExternalStorageDirectory(), "DCIM/kept.jpg");
        File erased = new File(Environment.getExternalStorageDirectory(), "DCIM/erased.jpg");
        kept.getParentFile().mkdirs();
        for (File file : new File[]{kept, erased}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file holds its own name's bytes, just so it is not empty.
                out.write(file.getName().getBytes());
            }
            // deleteFile reports success and the file is gone from its original place, so the bin
            // now holds both files.
            assertTrue(FileDeleter.deleteFile(file.getAbsolutePath()));
            assertFalse(file.exists());
        }

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.openPictureBin(me);
        PhotoRecycleBinActivity bin = Robolectric.buildActivity(PhotoRecycleBinActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        RecyclerView grid = bin.findViewById(R.id.recycle_bin_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The bin's order is not fixed, so the position of kept.jpg is looked up in the page's
        // file list.
        int keptPosition = bin.files.get(0).getName().endsWith("kept.jpg") ? 0 : 1;
        // Clicking the row selects it for the restore button.
        grid.findViewHolderForAdapterPosition(keptPosition).itemView.performClick();
        bin.findViewById(R.id.recycle_bin_restore_button).performClick();
        assertTrue(kept.exists());
        // The restored file drops out of the grid.
        assertEquals(1, grid.getAdapter().getItemCount());

        // Lets the grid lay out its changed items, so a view holder exists at position 0 for the
        // remaining file.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        bin.findViewById(R.id.recycle_bin_delete_button).performClick();
        assertFalse(erased.exists());
        // Erasing removes the last file from the bin too.
        assertTrue(FileDeleter.getBinnedFiles().isEmpty());
        assertEquals(android.view.View.VISIBLE, bin.findViewById(R.id.recycle_bin_empty_text).getVisibility());
    }
}
