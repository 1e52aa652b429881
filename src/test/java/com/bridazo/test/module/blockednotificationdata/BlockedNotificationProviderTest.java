/*
 * Exercises the static helpers of BlockedNotificationProvider and its content URI. Rows are
 * inserted with addBlockedNotification and read back in time order, newest or oldest first, along
 * with the latest time and the count of distinct apps. Deletes go through the ContentResolver
 * using an IN list, a bound id, or no selection at all. Rows under EXAMPLE_PACKAGE_NAME appear in
 * the lists but are left out of both the latest time and the app count.
 */
package com.bridazo.test.module.blockednotificationdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.drabevik.max.cleaner.booster.support.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked notifications' queries and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedNotificationProviderTest {
    /**
     * The application supplies the ContentResolver and is passed to getContentUri.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps list order, so the order checks compare plain strings.
     */
    private static List<String> titles(List<NotificationInfo> infos) {
        List<String> titles = new ArrayList<>();
        for (NotificationInfo info : infos) {
            titles.add(info.title);
        }
        return titles;
    }

    @Test
    public void queriesGiveTheRowsInTimeOrderAndCountAppsWithoutTheSample() {
        // With no rows, the latest blocked time reads as 0.
        assertEquals(0L, BlockedNotificationProvider.getLastBlockedTime());
        long a = BlockedNotificationProvider.addBlockedNotification("com.example.a", "a1", "x", 1000L, null);
        BlockedNotificationProvider.addBlockedNotification("com.example.b", "b1", null, 3000L, null);
        BlockedNotificationProvider.addBlockedNotification("com.example.a", "a2", "y", 2000L, null);
        // This sample row has the latest time, 9000, yet getLastBlockedTime returns 3000 and the
        // app count is 2, so the sample package is excluded from both.
        BlockedNotificationProvider.addBlockedNotification("EXAMPLE_PACKAGE_NAME", "sample", "z", 9000L, null);

        // Passing true gives newest first and false gives oldest first.
        assertEquals(List.of("sample", "b1", "a2", "a1"), titles(BlockedNotificationProvider.getBlockedNotifications(true)));
        assertEquals(List.of("a1", "a2", "b1", "sample"), titles(BlockedNotificationProvider.getBlockedNotifications(false)));
        // b1 was inserted with null text and reads back as an empty string.
        assertEquals("", BlockedNotificationProvider.getBlockedNotifications(true).get(1).text);
        assertEquals(a, BlockedNotificationProvider.getBlockedNotifications(false).get(0).id);
        assertEquals(3000L, BlockedNotificationProvider.getLastBlockedTime());
        // com.example.a has two rows but counts once.
        assertEquals(2, BlockedNotificationProvider.getBlockedAppCount());
    }

    @Test
    public void deletesTakeAListOfIdsOneBoundIdOrEverything() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = BlockedNotificationProvider.getContentUri(app);
        long a = BlockedNotificationProvider.addBlockedNotification("com.example.a", "a", "", 1L, null);
        long b = BlockedNotificationProvider.addBlockedNotification("com.example.b", "b", "", 2L, null);
        long c = BlockedNotificationProvider.addBlockedNotification("com.example.c", "c", "", 3L, null);
        BlockedNotificationProvider.addBlockedNotification("com.example.d", "d", "", 4L, null);

        // The selection is raw SQL with the ids joined into it, and the return value is the number
        // of rows removed.
        assertEquals(2, resolver.delete(uri, "id IN(" + a + ", " + c + ")", null));
        assertEquals(List.of("d", "b"), titles(BlockedNotificationProvider.getBlockedNotifications(true)));
        assertEquals(1, resolver.delete(uri, "id=?", new String[]{String.valueOf(b)}));
        // A null selection removes every remaining row; only d is left, so the count is 1.
        assertEquals(1, resolver.delete(uri, null, null));
        assertTrue(BlockedNotificationProvider.getBlockedNotifications(true).isEmpty());
    }
}
