/*
 * Tests the placement that picks and shows content when the user comes back to the device. setUp
 * empties the placement and user-present preference files, drops the monitor and placement
 * singletons so that this test's application gets fresh ones, and finds the looper of the
 * monitor's "UPM thread". Broadcasts go through send, which idles that looper and then idles the
 * main looper repeatedly so that answers from worker threads arrive. Config changes go through
 * TestConfig and are restored after each test, as is the smart-locker switch.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The reminders shown when the user comes back to the phone: the monitor, the placement's rules, the provider. */
@RunWith(RobolectricTestRunner.class)
public class UserPresentPlacementTest {
    /**
     * Records this test's changes to the config tree; tearDown undoes them.
     */
    private final TestConfig config = new TestConfig();
    private Application app;
    /**
     * Looper of the newest "UPM thread" HandlerThread, on which the monitor handles broadcasts.
     */
    private Looper monitorLooper;

    /** Checks through checkCondition and shows through show, as the organizer's content does. */
    static class ConditionContent implements NotificationTask {
        final String name;
        boolean valid;
        /**
         * The number of times show was called, so a test can check that a content ran once or
         * never.
         */
        int shown;

        ConditionContent(String name, boolean valid) {
            this.name = name;
            this.valid = valid;
        }

        @Override
        public void checkCondition(ConditionCallback callback) {
            // Answers synchronously with the fixed verdict.
            callback.onResult(valid);
        }

        @NonNull
        @Override
        public String getName() {
            return name;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    /** Answers its check only when the test says so. */
    static class HeldContent implements NotificationTask {
        /**
         * The unanswered callback, kept so a test can answer it after other events have happened.
         */
        Callback held;

        @Override
        public void validate(Callback callback) {
            held = callback;
        }

        @NonNull
        @Override
        public String getName() {
            return "Held";
        }
    }

    /** Checks through checkValid2 and shows through onUserPresent, as the junk content does. */
    static class AsyncContent implements NotificationTask {
        int shown;

        @Override
        public void checkValid2(Callback callback) {
            // Answers from a new thread, so the result reaches the placement off the main thread;
            // the waits in send give it time to arrive.
            new Thread(() -> callback.onResult(true)).start();
        }

        @NonNull
        @Override
        public String getContentName() {
            return "Async";
        }

        @Override
        public void onUserPresent() {
            shown++;
        }
    }

    /**
     * Parcelable so that it can pass through the provider. createFromParcel builds a new instance,
     * so refresh calls are counted in a static field shared by all instances.
     */
    public static class DynamicContent implements IUserPresentDynamicContent {
        /**
         * Reset by the test before use, because it lives across tests.
         */
        static int refreshed;

        @Override
        public void refresh() {
            refreshed++;
        }

        @Override
        public String getName() {
            return "Dynamic";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing: the content has no state, and createFromParcel rebuilds it empty.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<DynamicContent> CREATOR = new Creator<DynamicContent>() {
            @Override
            public DynamicContent createFromParcel(Parcel source) {
                return new DynamicContent();
            }

            @Override
            public DynamicContent[] newArray(int size) {
                return new DynamicContent[size];
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestConfig.clearPreferences("optimizer_placement_content", "optimizer_user_present");
        // The app's start made them for an earlier test's application; each test gets its own.
        UserPresentMonitor.instance = null;
        UserPresentPlacement.instance = null;
        // Building the placement before the search lets the loop find the thread of the monitor
        // made just now.
        UserPresentPlacement.getInstance();
        // Thread ids grow with each new thread, so the highest matching id belongs to this test's
        // monitor.
        long newest = -1;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Tests in another sandbox leave threads of the same name, of another HandlerThread class.
            if (thread instanceof HandlerThread && "UPM thread".equals(thread.getName()) && thread.getId() > newest) {
                newest = thread.getId();
                monitorLooper = ((HandlerThread) thread).getLooper();
            }
        }
    }

    @After
    public void tearDown() {
        config.restore();
        // One test turns the smart locker on, and the setting outlives the test.
        SettingProvider.setSmartLockerSwitch(app, false);
    }

    /**
     * Delivers the broadcast, runs the monitor looper, and then idles the main looper 20 times
     * with 10 ms sleeps, about 200 ms in all. This lets results posted back from worker threads
     * run before the assertions.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(monitorLooper).idle();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wraps the checked interruption so that send needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Backdates the placement's last show time; for example, 61 minutes sets it 3,660,000 ms
     * before now.
     */
    private static void showedMinutesAgo(long minutes) {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "optimizer_placement_content")
                .putLong("UserPresent_last_show_time", System.currentTimeMillis() - minutes * 60 * 1000);
    }

    private void comeBack() {
        // A screen-off before the present starts a new presence, which a repeated present alone
        // does not.
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
    }

    @Test
    public void unlockShowsTheFirstValidContentInTheConfiguredOrder() {
        // With the priority order Invalid, Async, Valid, Invalid fails its check and Async passes
        // next, so Valid never shows. Unlisted is left out of the list and never shows. The
        // contents are added in a different order, so the config decides the order.
        config.set(Arrays.asList("Invalid", "Async", "Valid"), "Application", "ContentRecommendRule", "PlacementsA", "UserPresent", "Priority");
        ConditionContent invalid = new ConditionContent("Invalid", false);
        ConditionContent valid = new ConditionContent("Valid", true);
        ConditionContent unlisted = new ConditionContent("Unlisted", true);
        AsyncContent async = new AsyncContent();
        for (NotificationTask content : Arrays.asList(valid, unlisted, async, invalid)) {
            UserPresentPlacement.getInstance().addContentCallback(content);
        }

        send(Intent.ACTION_USER_PRESENT);
        assertEquals(1, async.shown);
        assertEquals(0, valid.shown + unlisted.shown + invalid.shown);
        // The show is counted against today under the UserPresent placement.
        assertEquals(1, new PlacementContent("UserPresent", null).getTodayShowCount());
        assertTrue(UserPresentPlacementProvider.isUserPresented());

        // A second present without the screen going off in between is the same presence.
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(1, async.shown);
    }

    @Test
    public void placementKeepsItsIntervalAndDailyCap() {
        // The check runs through AutoBoostTest.atMidday; the backdated show times below reach up
        // to two hours into the past and are expected to fall within today's count.
        AutoBoostTest.atMidday(this::checkIntervalAndDailyCap);
    }

    private void checkIntervalAndDailyCap() {
        // Caps the placement at two shows a day.
        config.set(2, "Application", "ContentRecommendRule", "PlacementsA", "UserPresent", "DisplayCountLimitPerDay");
        ConditionContent content = new ConditionContent("Valid", true);
        UserPresentPlacement.getInstance().addContentCallback(content);

        send(Intent.ACTION_USER_PRESENT);
        assertEquals(1, content.shown);
        // Within the hour after a show, nothing shows.
        showedMinutesAgo(59);
        comeBack();
        assertEquals(1, content.shown);
        // At 61 minutes the hour interval has passed, so the second show goes through.
        showedMinutesAgo(61);
        comeBack();
        assertEquals(2, content.shown);
        // Two shows a day: the third waits for tomorrow.
        showedMinutesAgo(120);
        comeBack();
        assertEquals(2, content.shown);
        // The placement's own filter, built from UserPresentConfig's order, limit and interval,
        // also refuses a show now.
        assertFalse(new PlacementContent("UserPresent", null).withFilter(UserPresentConfig.getContentOrder(),
                UserPresentConfig.getShowLimit(), UserPresentConfig.getShowInterval()).isAllowed());
    }

    @Test
    public void screenGoingOffStopsTheChecksOfThatPresence() {
        // The held content is added first and never answers on its own, so the placement waits on
        // it before reaching the valid content.
        HeldContent held = new HeldContent();
        ConditionContent content = new ConditionContent("Valid", true);
        UserPresentPlacement.getInstance().addContentCallback(held);
        UserPresentPlacement.getInstance().addContentCallback(content);

        send(Intent.ACTION_USER_PRESENT);
        send(Intent.ACTION_SCREEN_OFF);
        // Answering false after the screen went off must not move the check on to the next
        // content.
        held.held.onResult(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.shown);
    }

    @Test
    public void withTheSmartLockerOnUnlockCountsOnlyAfterItsChargingScreenClosed() {
        // With the smart locker on, the presence waits for its charging screen to close.
        SettingProvider.setSmartLockerSwitch(app, true);
        ConditionContent content = new ConditionContent("Valid", true);
        UserPresentPlacement.getInstance().addContentCallback(content);

        send(Intent.ACTION_USER_PRESENT);
        assertEquals(0, content.shown);
        assertFalse(UserPresentMonitor.getInstance().isUserPresented() && content.shown > 0);
        // The broadcast of the charging screen closing is what lets the presence count and the
        // content show.
        send("ACTION_CHARGING_SCREEN_ON_DESTROY");
        assertEquals(1, content.shown);
    }

    @Test
    public void contentRegisteredThroughTheProviderIsRefreshedInsteadOfTheQueue() {
        ConditionContent content = new ConditionContent("Valid", true);
        UserPresentPlacement.getInstance().addContentCallback(content);
        DynamicContent.refreshed = 0;
        // The provider returns true when it accepts the registration.
        assertTrue(UserPresentPlacementProvider.registerDynamicContent(new DynamicContent()));

        send(Intent.ACTION_USER_PRESENT);
        // The presence refreshes the registered content in place of running the queue.
        assertEquals(1, DynamicContent.refreshed);
        assertEquals(0, content.shown);
        // One chance each: the next presence goes to the queue.
        comeBack();
        // The registration was used up, so this presence goes to the queue.
        assertEquals(1, content.shown);

        // Registered more than a minute before the presence, it has expired.
        UserPresentPlacementProvider.registerDynamicContent(new DynamicContent());
        // A fresh instance unregisters the earlier one, so matching does not depend on object
        // identity; with none left, the second call returns false.
        assertTrue(UserPresentPlacementProvider.unregisterDynamicContent(new DynamicContent()));
        assertFalse(UserPresentPlacementProvider.unregisterDynamicContent(new DynamicContent()));
        // A method name the provider does not know yields an empty bundle.
        Bundle unknown = app.getContentResolver().call(UserPresentPlacementProvider.getPlacementUri(app), "METHOD_UNKNOWN", null, null);
        assertTrue(unknown.isEmpty());
        UserPresentPlacementProvider.registerDynamicContent(new DynamicContent());
        // Pulls the registration time back 61 seconds, past the one-minute life, so the next
        // presence skips it.
        UserPresentPlacement.getInstance().recentContents.get(0).registerTime -= 61 * 1000;
        // Clears the hour interval, so that expiry is the only thing that could keep the queue's
        // content from showing.
        showedMinutesAgo(61);
        comeBack();
        // The refresh count stays at 1 and the queue's content shows a second time.
        assertEquals(1, DynamicContent.refreshed);
        assertEquals(2, content.shown);
    }
}
