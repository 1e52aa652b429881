package com.drabevik.max.cleaner.booster.support;

import android.text.SpannableString;

/** Text with one part of it styled, e.g. a size in colour within a sentence. */
public class TextHighlightUtils {

    /** The text with the span over the first occurrence of part; plain when part is not in it. */
    public static SpannableString highlight(String text, String part, Object span, int flags) {
        SpannableString spannable = new SpannableString(text);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), flags);
        }
        return spannable;
    }
}
