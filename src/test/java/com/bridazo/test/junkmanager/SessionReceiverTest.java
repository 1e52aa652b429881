/*
 * Sends session broadcasts to the app's own package and drains the main looper, so the receiver
 * runs before the clean statistics are read. On a session start, the last clean time is compared
 * with the expiry and any pending cleaned size is added to the total. A repeated start with the
 * same id is ignored. A session end also adds the pending size.
 */
package com.bridazo.test.junkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.support.CleanStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionReceiverTest {

    private static void session(String action, int id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("hs.app.session.SESSION_ID", id));
        // Drained so the receiver has run before the caller reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionStartMarksACleanYoungerThanTheExpireTimeAndSavesThePendingRecord() {
        long minute = 60_000L;
        long total = CleanStats.getTotalCleanedSize();
        // The config's Junk ExpireTime is 30 minutes.
        CleanStats.setLastCleanTime(System.currentTimeMillis() - 10 * minute);
        // The 700 stays pending until a session event records it.
        CleanStats.recordCleanedSize(700);
        session("hs.app.session.SESSION_START", 41);
        assertTrue(CleanStats.isRecentlyCleaned());
        assertFalse(CleanStats.isRecordPending());
        assertEquals(total + 700, CleanStats.getTotalCleanedSize());

        CleanStats.setLastCleanTime(System.currentTimeMillis() - 31 * minute);
        session("hs.app.session.SESSION_START", 41);
        assertTrue("a repeated start of the same session changes nothing", CleanStats.isRecentlyCleaned());
        // A new id is evaluated afresh: 31 minutes exceeds the 30-minute expiry, so the clean is
        // no longer recent.
        session("hs.app.session.SESSION_START", 42);
        assertFalse(CleanStats.isRecentlyCleaned());

        CleanStats.recordCleanedSize(300);
        session("hs.app.session.SESSION_END", 42);
        // 700 from the first start plus 300 at the end gives total + 1000.
        assertEquals(total + 1000, CleanStats.getTotalCleanedSize());
    }
}
