/*
 * Converts a byte count into short text with a unit taken from string resources. The value is
 * divided by 1024 while it exceeds 900, at most up to petabytes. It is then formatted with two,
 * one or no decimals.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;

public class ReadableSize {
    public String text;
    public String value;
    public String unit;
    public String sizeText;

    public ReadableSize(long size) {
        int unitResId = R.string.byteShort;
        float fsize = size;
        // The threshold is 900 rather than 1024, so 950 bytes becomes 0.93 in kilobytes.
        if (fsize > 900) {
            unitResId = R.string.kilobyteShort;
            fsize /= 1024f;
        }
        if (fsize > 900) {
            unitResId = R.string.megabyteShort;
            fsize /= 1024f;
        }
        if (fsize > 900) {
            unitResId = R.string.gigabyteShort;
            fsize /= 1024f;
        }

        if (fsize > 900) {
            unitResId = R.string.terabyteShort;
            fsize /= 1024f;
        }

        if (fsize > 900) {
            unitResId = R.string.petabyteShort;
            fsize /= 1024f;
        }

        value = "0";

        // For 1,500,000 bytes: 1464.84 KB, then 1.43 MB, giving "1.43". Values of 100 or more are
        // truncated, so 899.9 gives "899". String.format uses the default locale, so the separator
        // may be a comma.
        if (fsize < 10) {
            value = String.format("%.2f", fsize);
        } else if (fsize < 100) {
            value = String.format("%.1f", fsize);
        } else {
            value = String.valueOf(Float.valueOf(fsize).intValue());
        }

        unit = HSApplication.o0().getString(unitResId);
        text = value + " " + unit;
        sizeText = text;
    }
}
