/*
 * Plants three pictures of different ages in the chat picture folder and runs the image scan
 * through QQCleanActivity. In QQGalleryDetailActivity it then selects one tab's pictures, exports
 * them and cleans them. The assertions show that tab 1 holds only the 30-day-old picture, while
 * the newest and the oldest stay. The detail screen's confirm dialog must be answered for both the
 * export and the clean.
 */
package com.bridazo.test.module.specificclean.qqclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.specificclean.SpecialCleanUtils;
import com.bridazo.test.module.specificclean.qqclean.view.detail.QQGalleryDetailActivity;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.ScanResult;
import com.drabevik.max.cleaner.booster.support.SpecialCleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QQCleanTest {
    /**
     * Written with 24L, so this product and any age multiplied by it use long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Writes a file of the given size and sets its modification time ageDays back; for example, 30
     * days is 2,592,000,000 ms before now.
     */
    private static File picture(String name, long ageDays, int size) throws Exception {
        File file = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "tencent/MobileQQ/chatpic/" + name), size);
        file.setLastModified(System.currentTimeMillis() - ageDays * DAY);
        return file;
    }

    @Test
    public void picturesAreSortedByAgeAndTheCheckedOnesOfATabAreExportedThenCleaned() throws Exception {
        File today = picture("today.jpg", 0, 3000);
        File lastMonth = picture("month.jpg", 30, 2000);
        File lastYear = picture("year.jpg", 400, 1000);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        QQCleanUtils.startQQClean(launcher);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        ActivityController<QQCleanActivity> homeScreen = Robolectric.buildActivity(QQCleanActivity.class, home).setup();
        // The scan runs off the test thread, and the detail screen reads its results, so the wait
        // for STATE_FINISHED must come first.
        JunkCleanTest.waitFor(() -> {
            ScanResult state = SpecialCleanManager.getInstance().getScanState(QQCleanUtils.TYPE_IMAGE).getValue();
            return state != null && state.getState() == ScanResult.STATE_FINISHED;
        });
        RecyclerView rows = homeScreen.get().findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows; without it,
        // findViewHolderForAdapterPosition finds none.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(homeScreen.get()).getNextStartedActivity();
        assertEquals(QQGalleryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(QQCleanUtils.TYPE_IMAGE, detail.getIntExtra("EXTRA_CLEAN_TYPE", -1));

        QQGalleryDetailActivity screen = Robolectric.buildActivity(QQGalleryDetailActivity.class, detail).setup().get();
        Button clean = screen.findViewById(R.id.cleanButton);
        // Nothing is selected yet, so clean stays off until selectAll is pressed on tab 1.
        assertFalse(clean.isEnabled());
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        screen.findViewById(R.id.selectAllButton).performClick();
        assertTrue(clean.isEnabled());

        screen.findViewById(R.id.exportButton).performClick();
        screen.dialog.findViewById(R.id.dialog_positive).performClick();
        // The export goes under the path for the folder name given and keeps the file's own name.
        File exported = new File(SpecialCleanUtils.getExportPath("QQExport"), "month.jpg");
        // The file is there as soon as its copy starts: the toast at 100% tells that the export is done.
        JunkCleanTest.waitFor(() -> screen.getString(R.string.export_success).equals(ShadowToast.getTextOfLatestToast()));
        // month.jpg was written with 2000 bytes, so a full copy has that length.
        assertEquals(2000, exported.length());

        clean.performClick();
        screen.dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(lastMonth.exists());
        assertTrue(today.exists() && lastYear.exists());
        // Only the selected picture counts, so the last cleaned size is its 2000 bytes.
        assertEquals(2000, CleanStats.getLastCleanedSize());
        // With the tab's pictures gone, nothing is selected and clean is off again.
        assertFalse(clean.isEnabled());
    }
}
