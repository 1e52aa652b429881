/*
 * Checks that highlight puts the span only on the first occurrence of the target and adds no span
 * when the target is absent.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHighlightUtilsTest {

    @Test
    public void spanCoversTheFirstOccurrenceOnly() {
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF0000);
        // "12 MB" occurs at index 0 and at index 21; the span covers only 0 to 5.
        SpannableString text = TextHighlightUtils.highlight("12 MB of junk, clean 12 MB", "12 MB", span,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertEquals(0, text.getSpanStart(span));
        assertEquals(5, text.getSpanEnd(span));

        SpannableString plain = TextHighlightUtils.highlight("No junk", "12 MB", span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no match the text carries no span of any type.
        assertEquals(0, plain.getSpans(0, plain.length(), Object.class).length);
    }
}
