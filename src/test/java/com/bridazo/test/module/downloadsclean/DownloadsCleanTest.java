/*
 * Creates three files under the Downloads folder, one of them in a subfolder, and opens the
 * downloads cleaner from the main screen's second tab. It checks that each row shows its file's
 * size and that clicked rows are summed on the clean button. It then checks that cleaning deletes
 * only the picked files. The tests wait for loading and deleting by polling the page's file list.
 */
package com.bridazo.test.module.downloadsclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadsCleanTest {

    @Test
    public void toolsRowListsTheDownloadFolderWithItsSubfoldersAndDeletesTheChosenFiles() throws Exception {
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        File setup = JunkCleanTest.write(new File(downloads, "setup.apk"), 4096);
        File report = JunkCleanTest.write(new File(downloads, "report.docx"), 2048);
        File scans = JunkCleanTest.write(new File(downloads, "Documents/scans.zip"), 1024);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 holds the tools row with downloads_clean, and idling lets the tab switch finish
        // before the click.
        main.bottomTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.downloads_clean).performClick();
        Intent open;
        // Other activities may be started first, so intents are drained until the cleaner's
        // appears; if none is queued, the loop reaches a null intent and throws.
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!DownloadsCleanActivity.class.getName().equals(open.getComponent().getClassName()));
        DownloadsCleanActivity page = Robolectric.buildActivity(DownloadsCleanActivity.class, open).setup().get();
        // The count of 3 includes scans.zip in the Documents subfolder.
        JunkCleanTest.waitFor(() -> page.files.size() == 3);
        assertEquals(View.GONE, page.findViewById(R.id.nothing_text).getVisibility());

        RecyclerView rows = page.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // Laying out the list creates the rows that getChildAt reads below.
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.titleView)).getText().toString();
            String size = ((TextView) row.findViewById(R.id.sizeUnitView)).getText().toString();
            // Row order is not assumed: each row is matched by its name, and its size text must
            // begin with the formatted size followed by a separator.
            assertTrue(size, size.startsWith(name.equals("setup.apk") ? "4.00 KB · " : name.equals("report.docx") ? "2.00 KB · " : "1.00 KB · "));
            if (!name.equals("report.docx")) {
                // Picks setup.apk and scans.zip: 4096 + 1024 = 5120 bytes, shown as 5.00 KB.
                row.performClick();
            }
        }
        assertEquals("Clean 5.00 KB", page.cleanButton.getText().toString());

        page.cleanButton.performClick();
        // Only report.docx remains in the list once the delete finishes.
        JunkCleanTest.waitFor(() -> page.files.size() == 1);
        assertFalse(setup.exists());
        assertFalse(scans.exists());
        assertTrue(report.exists());
        assertEquals(report, page.files.get(0).file);
    }
}
