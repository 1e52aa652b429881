package com.drabevik.max.cleaner.booster.support;

import java.util.Locale;

/**
 * Formats durations and counts for the news and video feed.
 */
public final class FormatUtils {

    /** Seconds as m:ss, or h:mm:ss from an hour on: 75 gives "1:15". */
    public static String formatDuration(int seconds) {
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /**
     * A count as is below a thousand, else in K or M with at most the given decimals: 12345 with 2
     * gives "12.35K".
     */
    public static String formatCount(int count, int decimals) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        boolean millions = count >= 1000000;
        double value = count / (millions ? 1000000d : 1000d);
        String text = String.format(Locale.US, "%." + decimals + "f", value);
        if (text.contains(".")) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text + (millions ? "M" : "K");
    }
}
