package com.drabevik.max.cleaner.booster.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time windows given as local "yyyy-MM-dd HH:mm:ss" texts.
 */
public final class TimeWindowUtils {
    /**
     * Whether now lies between start and end, both included; a text that does not parse gives
     * false.
     */
    public static boolean isWithin(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            long now = System.currentTimeMillis();
            return format.parse(start).getTime() <= now && now <= format.parse(end).getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
