package com.drabevik.max.cleaner.booster.support;

import java.util.Calendar;

/** Calendar days in the device's time zone. */
public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1).equals(startOfDay(time2));
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /** How many midnights lie from the day of start to the day of end (negative when end is earlier). */
    public static long daysBetween(long start, long end) {
        long diff = startOfDay(end).getTimeInMillis() - startOfDay(start).getTimeInMillis();
        // A day with a daylight-saving change is an hour shorter or longer than DAY_MILLIS.
        return Math.round((double) diff / DAY_MILLIS);
    }
}
