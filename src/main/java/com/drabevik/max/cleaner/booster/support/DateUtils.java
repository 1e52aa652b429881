package com.drabevik.max.cleaner.booster.support;

import java.util.Calendar;

public class DateUtils {
    /**
     * Today in local time, as yyyyMMdd (for example 20240131).
     */
    public static int getToday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
