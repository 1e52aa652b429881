/*
 * Tracks whether the user has got past the lock screen. A background thread listens for screen
 * on/off, user-present and two in-app charging-screen broadcasts and turns them into onScreenOn
 * and onUserPresent callbacks delivered on the main thread. The receiver updates the userPresent
 * and smartLockerNormalDestroy flags and calls notifyUserPresent or notifyScreenOnState, which
 * post a dispatch only when state changes, so repeated events give one callback. Screen-on and
 * screen-off events also keep a per-day screen time total in UserPresentPrefs. isUserPresented
 * answers from the last notified state, or from the live keyguard before anything has been
 * notified.
 */
package com.bridazo.test.module.userpresent;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.MainThread;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.SafeBrowsingSettings;
import com.drabevik.max.cleaner.booster.support.TimeUtils;
import com.drabevik.max.cleaner.booster.support.UserPresentPrefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserPresentMonitor {
    private static final String ACTION_CHARGING_SCREEN_ON_CREATE = "ACTION_CHARGING_SCREEN_ON_CREATE";
    private static final String ACTION_CHARGING_SCREEN_ON_DESTROY = "ACTION_CHARGING_SCREEN_ON_DESTROY";
    private static final String EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL = "EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL";

    /**
     * Set when a charging-screen destroy arrives while the device is locked or
     * SafeBrowsingSettings is disabled; it lets a later screen-on or user-present broadcast notify
     * even with the smart locker enabled. Both notify methods clear it.
     */
    public boolean userPresent = false;
    /**
     * Extra from the last charging-screen destroy broadcast, defaulting to true; it is passed to
     * listeners as the onUserPresent argument and reset to true after every notify.
     */
    public boolean smartLockerNormalDestroy = true;

    /**
     * Returns true when the keyguard is not in restricted input mode, and also true when the
     * KeyguardManager is missing or the lookup throws, so failures count as unlocked.
     */
    public static boolean isKeyguardUnlocked() {
        boolean screenIsLocked = true;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) HSApplication.o0().getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                screenIsLocked = !keyguardManager.inKeyguardRestrictedInputMode();
            }

            return screenIsLocked;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
    /**
     * Set through double-checked locking in getInstance; volatile makes other threads see a fully
     * constructed monitor.
     */
    public static volatile UserPresentMonitor instance;

    public Handler mainHandler;

    /**
     * Last state delivered to listeners; it starts undefined, so the first notify of either kind
     * always dispatches.
     */
    public volatile @UserState int state = STATE_UNDEFINED;
    /**
     * Copy-on-write, so a dispatch iterates a snapshot; the synchronized blocks also keep
     * addListener from running during a dispatch.
     */
    public final List<UserPresentListener> listeners = new CopyOnWriteArrayList<>();

    public static UserPresentMonitor getInstance() {
        if (instance == null) {
            synchronized (UserPresentMonitor.class) {
                if (instance == null) {
                    instance = new UserPresentMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a dedicated handler thread and registers the receiver with its handler, so every
     * onReceive runs off the main thread; listener callbacks are then moved to the main thread
     * through mainHandler.
     */
    public UserPresentMonitor() {
        HandlerThread handlerThread = new HandlerThread("UPM thread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ACTION_CHARGING_SCREEN_ON_CREATE);
        filter.addAction(ACTION_CHARGING_SCREEN_ON_DESTROY);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (UserPresentMonitor.this) {
                    final String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    final Context appContext = HSApplication.o0();

                    // Maps the action string to a small id; any other action becomes -1, matches
                    // no case below and is ignored.
                    int actionId;
                    switch (action) {
                        case Intent.ACTION_SCREEN_ON:
                            actionId = 0;
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            actionId = 1;
                            break;
                        case Intent.ACTION_USER_PRESENT:
                            actionId = 2;
                            break;
                        case ACTION_CHARGING_SCREEN_ON_CREATE:
                            actionId = 3;
                            break;
                        case ACTION_CHARGING_SCREEN_ON_DESTROY:
                            actionId = 4;
                            break;
                        default:
                            actionId = -1;
                    }

                    switch (actionId) {
                        case 0: //Intent.ACTION_SCREEN_ON
                            // On screen-on, notifies only if the keyguard is already unlocked and
                            // either an earlier charging-screen destroy set userPresent or the
                            // smart locker is disabled; otherwise the user-present broadcast or
                            // the charging screen decides.
                            if ((userPresent || !UserPresentPrefs.isSmartLockerEnabled(appContext))
                                    && isKeyguardUnlocked()) {
                                notifyUserPresent();
                            }
                            long currentTime = System.currentTimeMillis();
                            long lastScreenOffTime = UserPresentPrefs.getScreenOffTime(appContext);
                            // If the stored screen-off time is not from today, the daily total
                            // starts over at 0 before the new screen-on time is recorded.
                            boolean sameDay = TimeUtils.isToday(lastScreenOffTime);
                            if (!sameDay) {
                                UserPresentPrefs.setTotalTime(appContext, 0);
                            }
                            UserPresentPrefs.setScreenOnTime(appContext, currentTime);
                            AnalyticsTracker.logEventInternal("PhoneScreen_On", true);
                            break;
                        case 1: // Intent.ACTION_SCREEN_OFF;
                            // Adds the time since the stored timestamp to the running total; a
                            // stored 0 means there is nothing to add and the total is left
                            // unchanged.
                            long lastScreenOnTime = UserPresentPrefs.getScreenOffTime(appContext);
                            long currentTime1 = System.currentTimeMillis();
                            long totalTime;
                            if (lastScreenOnTime != 0) {
                                totalTime = UserPresentPrefs.getTotalTime(appContext) +
                                        (currentTime1 - lastScreenOnTime);
                                if (TimeUtils.isToday(lastScreenOnTime)) {
                                    UserPresentPrefs.setTotalTime(appContext, totalTime);
                                } else {
                                    // The timestamp is from an earlier day, so the sum above is
                                    // not used; a non-positive duration, as when the clock moved
                                    // back, sets the total to 0.
                                    long duration = currentTime1 - lastScreenOnTime;
                                    if (duration > 0) {
                                        // Screen went on before today: count only the time since midnight
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        // Milliseconds since midnight at minute precision: at
                                        // 01:30 this is (1*60+30)*60*1000 = 5,400,000; the largest
                                        // value, at 23:59, is 86,340,000 and fits in an int.
                                        int H = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 * 1000;
                                        UserPresentPrefs.setTotalTime(appContext, H);
                                    } else {
                                        UserPresentPrefs.setTotalTime(appContext, 0);
                                    }
                                }
                            }
                            // Screen-off reports the screen-on state, which moves state out of
                            // USER_PRESENT so the next unlock dispatches again.
                            notifyScreenOnState();
                            break;
                        case 2: // Intent.ACTION_USER_PRESENT;
                            // Ignores the unlock while the smart locker is enabled and has not set
                            // userPresent, leaving that case to the charging screen's destroy
                            // broadcast; also ignored whenever SafeBrowsingSettings is disabled.
                            if ((!userPresent && UserPresentPrefs.isSmartLockerEnabled(appContext))
                                    || !SafeBrowsingSettings.isEnabled()) {
                                return;
                            }
                            notifyUserPresent();
                            break;
                        case 3: // ACTION_CHARGING_SCREEN_ON_CREATE
                            // The charging screen appearing counts as screen-on, not as
                            // user-present.
                            notifyScreenOnState();
                            break;
                        case 4: // ACTION_CHARGING_SCREEN_ON_DESTROY
                            // Whether the charging screen closed normally, defaulting to true when
                            // the extra is absent.
                            smartLockerNormalDestroy = intent.getBooleanExtra(EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL, true);
                            // When already unlocked, notify now; otherwise record the dismissal in
                            // userPresent so the next screen-on or user-present broadcast can pass
                            // the smart locker check.
                            if (isKeyguardUnlocked() && SafeBrowsingSettings.isEnabled()) {
                                notifyUserPresent();
                            } else {
                                userPresent = true;
                            }
                            break;
                    }
                }
            }
        };
        // On Android 13 and later a receiver for non-system broadcasts must declare an export
        // flag; not exported means the two charging-screen actions are accepted only from this
        // app, while the system screen broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            HSApplication.o0().registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            HSApplication.o0().registerReceiver(receiver, filter, null, handler);
        }
    }

    /**
     * Runs on the main thread through mainHandler; normalDestroy is the flag value captured when
     * the notify was posted.
     */
    private void dispatchUserPresent(boolean normalDestroy) {
        synchronized (listeners) {
            for (UserPresentListener listener : listeners) {
                listener.onUserPresent(normalDestroy);
            }
        }
    }

    private void dispatchScreenOn() {
        synchronized (listeners) {
            for (UserPresentListener listener : listeners) {
                listener.onScreenOn();
            }
        }
    }

    /**
     * Ignores null and any listener already present by equals, so one listener gets each event
     * once.
     */
    public void addListener(UserPresentListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @MainThread
    public final void notifyUserPresent() {
        if (this.state != STATE_USER_PRESENT) {
            String text = "notifyUserPresent, smartLockerNormalDestroy = " + smartLockerNormalDestroy;
            final boolean normalDestroy = smartLockerNormalDestroy;
            mainHandler.post(() -> dispatchUserPresent(normalDestroy));
            this.state = STATE_USER_PRESENT;
        }
        this.userPresent = false;
        this.smartLockerNormalDestroy = true;
    }

    /**
     * Trusts the last dispatched state; only while it is undefined does it check the keyguard
     * live, and then it also requires SafeBrowsingSettings to be enabled.
     */
    public boolean isUserPresented() {
        switch (state) {
            case STATE_USER_PRESENT:
                return true;
            case STATE_SCREEN_ON:
                return false;
            default:
                return isKeyguardUnlocked() && SafeBrowsingSettings.isEnabled();
        }
    }

    @MainThread
    public final void notifyScreenOnState() {
        if (this.state != STATE_SCREEN_ON) {
            mainHandler.post(this::dispatchScreenOn);
            this.state = STATE_SCREEN_ON;
        }
        this.userPresent = false;
        this.smartLockerNormalDestroy = true;
    }

    public interface UserPresentListener {
        /**
         * Receives the smartLockerNormalDestroy value captured when the notify was posted.
         */
        void onUserPresent(boolean smartLockerCreated);

        void onScreenOn();
    }

    /**
     * Limits state to the three constants below; it is kept only in source, for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_UNDEFINED, STATE_SCREEN_ON, STATE_USER_PRESENT})
    public @interface UserState {
    }

    private static final int STATE_UNDEFINED = -1;
    private static final int STATE_SCREEN_ON = 0;
    private static final int STATE_USER_PRESENT = 1;
}
