package com.drabevik.max.cleaner.booster.support;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registry of listeners grouped by a listener key.
 */
public class ListenerRegistry {
    private final HashMap<String, ListenerGroup> listeners = new HashMap<>();

    public void addListener(String key, ResultListener2 listener) {
        if (listener == null) {
            // not added since there is no listener to call for this key.
            return;
        }

        synchronized (listeners) {
            ListenerGroup group = listeners.get(key);
            if (group == null) {
                group = new ListenerGroup();
                listeners.put(key, group);
            }
            group.add(listener);
        }
    }

    public void removeListener(ResultListener2 listener) {
        synchronized (listeners) {
            Iterator<Map.Entry<String, ListenerGroup>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ListenerGroup> next = it.next();
                ListenerGroup group = next.getValue();
                group.remove(listener);
                // Empty groups are dropped, so the map only keeps keys with at least one listener.
                if (group.isEmpty()) {
                    // no listeners
                    it.remove();
                }
            }
        }
    }

    /**
     * Listeners of this key receive a null event.
     */
    public void notifyKey(String key) {
        postEvent(key, null);
    }

    // Runs the runnable on the main thread, blocking the caller until it has run.
    public final void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs inline. Posting and waiting there would block
        // forever, since the posted runnable could never run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        // The lock is held from before posting until wait() releases it, so the posted notify
        // cannot fire before the caller is waiting.
        synchronized (lock) {
            try {
                MainThreadDispatcher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                        }
                    }
                });

                // The caller keeps waiting until the runnable has run. An interrupt during the
                // wait is kept and set again on the thread afterwards.
                boolean interrupted = false;
                while (!done[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void postEvent(final String key, final ListenerEvent event) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatch(key, event);
            }
        });
    }

    public void dispatch(String key, ListenerEvent event) {

        Logger.debug(key + " " + event);

        ListenerGroup group;

        // Only the lookup holds the map lock. Listeners are called outside it, so they can add or
        // remove listeners without blocking.
        synchronized (listeners) {
            group = listeners.get(key);
        }

        if (group != null) {
            group.dispatch(key, event);
        }
    }

    public class ListenerGroup {
        private final List<ResultListener2> listeners = new ArrayList<ResultListener2>();

        public void add(ResultListener2 listener) {
            synchronized (listeners) {
                // Null and duplicate listeners are ignored, so each listener gets an event at most
                // once.
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        public boolean remove(ResultListener2 listener) {
            synchronized (listeners) {
                return listeners.remove(listener);
            }
        }

        public boolean isEmpty() {
            synchronized (listeners) {
                return listeners.isEmpty();
            }
        }

        public void dispatch(String key, ListenerEvent event) {

            // copy the listeners registered into an array so that the listener
            // can update the listener list (that is, de-register and/or
            // register listeners). these changes shouldn't affect notifying the
            // listeners of the event.
            ResultListener2[] temp;
            int size;
            synchronized (listeners) {
                size = listeners.size();
                temp = new ResultListener2[size];
                listeners.toArray(temp);
            }


            // do the notification
            for (int i = 0; i < size; i++) {
                temp[i].onEvent(key, event);
            }
        }
    }
}
