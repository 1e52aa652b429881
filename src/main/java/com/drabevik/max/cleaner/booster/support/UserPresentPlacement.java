/*
 * Chooses what to show when the user becomes present on the device. The singleton subscribes to
 * UserPresentMonitor. On a present event, the newest registered dynamic content is refreshed if it
 * is sticky or no more than a minute old. Otherwise, when `secure` is true, a filtered snapshot of
 * the added NotificationTasks is validated one at a time through the main Handler. The first valid
 * task is reported and marked shown. The `pending` flag, set on a present event and cleared on
 * screen-on, halts an unfinished chain. `lock` guards `recentContents`.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.MainThread;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentMonitor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UserPresentPlacement {

    /**
     * Receives the first task that passed validation.
     */
    public interface ValidateCallback {
        void onResult(NotificationTask task);
    }

    /**
     * Volatile so the double-checked locking in `getInstance` publishes a fully built instance.
     */
    public static volatile UserPresentPlacement instance;

    public ContentObservable<NotificationTask> contentCallbacks = new ContentObservable<>();

    public final Handler mainHandler;

    /**
     * Checked by `validateNext` before each step, so clearing it drops the rest of a running
     * chain.
     */
    public volatile boolean pending;

    public final Object lock = new Object();
    /**
     * Newest entry first, holding at most five. Only access it under `lock`.
     */
    public List<ContentEntry> recentContents = new LinkedList<>();
    public static UserPresentPlacement getInstance() {
        if (instance == null) {
            synchronized (UserPresentPlacement.class) {
                if (instance == null) {
                    instance = new UserPresentPlacement();
                }
            }
        }
        return instance;
    }
    /**
     * Validates one task and moves to the next only after an invalid answer. When the iterator
     * runs out, nothing more happens and the callback is never called.
     */
    public final void validateNext(Iterator<NotificationTask> iterator, ValidateCallback callback) {
        if (!pending) {
            return;
        }
        if (iterator.hasNext()) {
            NotificationTask task = iterator.next();
            task.validate(valid -> postCallback(task, callback, iterator, valid));
        }
    }

    private void postCallback(NotificationTask task, ValidateCallback callback,
                               Iterator<NotificationTask> iterator, boolean valid) {
        // Moving to the main looper means the next step and the final callback run on the main
        // thread, whatever thread `validate` answered on.
        mainHandler.post(() -> onContentValidated(task, callback, iterator, valid));
    }

    private void onContentValidated(NotificationTask task, ValidateCallback callback,
                                     Iterator<NotificationTask> iterator, boolean valid) {
        String text = "UserPresentPlacement callbackValid: " + task.getName() + " = " + valid;
        if (valid) {
            callback.onResult(task);
        } else {
            validateNext(iterator, callback);
        }
    }

    public UserPresentPlacement() {
        mainHandler = new Handler(Looper.getMainLooper());
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {

            @Override
            public void onUserPresent(boolean secure) {
                // Only the first (newest) entry is examined, and the list is cleared either way.
                // For example, a non-sticky entry registered 30 seconds ago is refreshed and the
                // task chain is skipped. One registered 2 minutes ago is dropped, and the task
                // chain runs.
                synchronized (lock) {
                    if (recentContents != null && !recentContents.isEmpty()) {
                        ContentEntry recent = recentContents.get(0);
                        if (recent.content != null) {
                            boolean alive = recent.sticky || (System.currentTimeMillis() - recent.registerTime) <= DateUtils.MINUTE_IN_MILLIS;
                            if (alive) {
                                String recentText = "UserPresentPlacement call onUserPresent on dynamic content: "
                                        + recent.content.getName();
                                recent.content.refresh();
                                recentContents.clear();
                                return;
                            }
                        }
                        recentContents.clear();
                    }
                }
                if (secure) {
                    // The snapshot is narrowed by the configured content order, show limit and
                    // show interval.
                    ContentObservable.Snapshot<NotificationTask> snapshot =
                            contentCallbacks.observe(new PlacementContent("UserPresent", null).withFilter(UserPresentConfig.getContentOrder(), UserPresentConfig.getShowLimit(), UserPresentConfig.getShowInterval()));
                    pending = true;
                    validateNext(snapshot.contents.iterator(), task -> {
                        if (task == null) {
                            return;
                        }
                        new PlacementContent("UserPresent", task.getName()).report();
                        task.markShown();
                    });
                }
            }

            @Override
            public void onScreenOn() {
                pending = false;
            }
        });
    }

    /**
     * An entry with the same name is removed first, so re-registering moves it to the front with a
     * fresh time. Adding a sixth entry drops the one at index 5, the oldest. Always returns true.
     */
    public boolean registerDynamicContent(IUserPresentDynamicContent content, boolean sticky) {
        String text = "UserPresentPlacement registerDynamicContent: " + content.getName();
        synchronized (lock) {
            for (int i = 0; i < recentContents.size(); i++) {
                if (TextUtils.equals(content.getName(), recentContents.get(i).content.getName())) {
                    recentContents.remove(i);
                    break;
                }
            }

            // Keep at most five recent dynamic contents, newest first.
            recentContents.add(0, new ContentEntry(content, sticky));
            if (recentContents.size() > 5) {
                recentContents.remove(5);
            }
            return true;
        }
    }

    @MainThread
    public void addContentCallback(NotificationTask task) {
        contentCallbacks.add(task);
    }

    /**
     * Removes the first entry whose name matches and reports whether one was found.
     */
    public boolean unregisterDynamicContent(IUserPresentDynamicContent content) {
        synchronized (lock) {
            for (int i = 0; i < recentContents.size(); i++) {
                if (TextUtils.equals(content.getName(), recentContents.get(i).content.getName())) {
                    recentContents.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    public static class ContentEntry {

        public IUserPresentDynamicContent content;
        public long registerTime;
        public boolean sticky;

        /**
         * The registration time set here drives the one-minute window checked on a present event.
         */
        public ContentEntry(IUserPresentDynamicContent content, boolean sticky) {
            this.content = content;
            this.registerTime = System.currentTimeMillis();
            this.sticky = sticky;
        }
    }
}
