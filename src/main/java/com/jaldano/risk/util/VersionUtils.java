/*
 * Compares dotted version strings segment by segment, and formats epoch milliseconds as a
 * date-time string.
 */
package com.jaldano.risk.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * Splits on runs of non-alphanumeric characters and compares each segment pair as ints. A
     * segment that does not parse counts as Integer.MAX_VALUE, and a string comparison settles
     * ties. Empty sorts before non-empty, and only the sign of the result means anything. For
     * example, "1.10" vs "1.9" gives 10 - 9 = 1, "1.0" vs "1.0.1" gives -1, and "1.a" vs "1.2"
     * gives MAX_VALUE - 2.
     */
    public static int compareVersions(String v1, String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }
        String[] v1a = v1.split("[^a-zA-Z0-9]+");
        String[] v2a = v2.split("[^a-zA-Z0-9]+");
        int diff = 0;
        int minSize = Math.min(v1a.length, v2a.length);
        // Using <= lets the loop reach index minSize, where the length checks settle the case in
        // which one version runs out of segments.
        for (int i = 0; i <= minSize; i++) {
            if (i == v1a.length) {
                if (i == v2a.length) {
                    return 0;
                } else {
                    return -1;
                }
            }
            if (i == v2a.length) {
                return 1;
            }

            int i1 = Integer.MAX_VALUE;
            try {
                i1 = Integer.parseInt(v1a[i]);
            } catch (Exception e) {
            }
            int i2 = Integer.MAX_VALUE;
            try {
                i2 = Integer.parseInt(v2a[i]);
            } catch (Exception e) {
            }
            if (i1 != i2) {
                return i1 - i2;
            } else {
                diff = v1a[i].compareTo(v2a[i]);
                if (diff != 0) {
                    return diff;
                }
            }
        }
        return 0;
    }


    public static String formatTime(long time) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; it uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
}
