/*
 * Checks the text FileSizeFormatter produces for byte counts on both sides of a unit step, along
 * with its number, unit and joined-text fields.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSizeFormatterTest {

    @Test
    public void unitGoesUpPast900() {
        assertEquals("512 B", new FileSizeFormatter(512).formatted);
        // 950 is past 900, so the unit moves up: 950 / 1024 = 0.927..., shown as 0.93 KB. Likewise
        // 1,500,000 / 1,048,576 = 1.43 MB.
        assertEquals("0.93 KB", new FileSizeFormatter(950).sizeText);
        FileSizeFormatter megabytes = new FileSizeFormatter(1_500_000);
        assertEquals("1.43", megabytes.value);
        assertEquals("MB", megabytes.unitText);
        assertEquals("1.43 MB", megabytes.formattedSize);
        assertEquals("25.0 GB", new FileSizeFormatter(25L * 1024 * 1024 * 1024).text);
    }
}
