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
    public void toolsRowScansTheDownloadsAndDeletesTheChosenOne() throws Exception {
        File report = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "Download/WeiXin/report.pdf"), 4096);
        File photo = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download/photo.jpg"), 2048);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.downloads_clean).performClick();
        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!DownloadsCleanActivity.class.getName().equals(open.getComponent().getClassName()));
        DownloadsCleanActivity page = Robolectric.buildActivity(DownloadsCleanActivity.class, open).setup().get();
        JunkCleanTest.waitFor(() -> page.files.size() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.nothing_text).getVisibility());

        RecyclerView rows = page.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.titleView)).getText().toString();
            String size = ((TextView) row.findViewById(R.id.sizeUnitView)).getText().toString();
            assertTrue(size, size.startsWith(name.equals("report.pdf") ? "4.00 KB · " : "2.00 KB · "));
            if (name.equals("report.pdf")) {
                row.performClick();
            }
        }
        assertEquals("Clean 4.00 KB", page.cleanButton.getText().toString());

        page.cleanButton.performClick();
        JunkCleanTest.waitFor(() -> page.files.size() == 1);
        assertFalse(report.exists());
        assertTrue(photo.exists());
        assertEquals(photo, page.files.get(0).file);
    }
}
