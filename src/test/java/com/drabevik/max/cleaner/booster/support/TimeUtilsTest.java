package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * Checks that TimeUtils counts calendar days in the default time zone rather than 24-hour spans,
 * using fixed times built by at. Two minutes across midnight is one day apart, while nearly 24
 * hours within one date is zero. daysBetween is negative when its first time is the later one.
 */
public class TimeUtilsTest {

    /**
     * clear zeroes seconds and milliseconds; the lenient Calendar rolls day 36 into the next
     * month, 31 days after day 5.
     */
    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void daysAreCalendarDaysNotSpansOf24Hours() {
        assertTrue(TimeUtils.isSameDay(at(5, 0, 0), at(5, 23, 59)));
        assertFalse(TimeUtils.isSameDay(at(5, 23, 59), at(6, 0, 1)));
        assertEquals(1, TimeUtils.daysBetween(at(5, 23, 59), at(6, 0, 1)));
        assertEquals(0, TimeUtils.daysBetween(at(5, 0, 1), at(5, 23, 59)));
        assertEquals(-31, TimeUtils.daysBetween(at(36, 12, 0), at(5, 12, 0)));
        assertTrue(TimeUtils.isToday(System.currentTimeMillis()));
        assertFalse(TimeUtils.isToday(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
    }
}
