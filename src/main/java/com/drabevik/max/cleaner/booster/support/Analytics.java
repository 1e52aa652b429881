/*
 * Sends analytics calls to AnalyticsImpl: session, flush, debug and resume calls go straight
 * through, while event logging is queued onto one background HandlerThread. The static initializer
 * creates that thread and its Handler when the class loads, so events are handled off the caller's
 * thread, one at a time, in posting order. logEventToAppsFlyer first checks event names against a
 * remote-config list, unless they start with "lib_". It then turns each parameter entry into its
 * own derived event name before posting.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONObject;

public class Analytics {

    /**
     * Set once by the static block and bound to the looper of the dedicated thread, so every
     * runnable posted here runs on that single thread in FIFO order.
     */
    public static Handler handler;

    public static void flush() {
        AnalyticsImpl.flush();
    }

    public static void startSession() {
        AnalyticsImpl.startSession();
    }

    public static void stopSession() {
        AnalyticsImpl.stopSession();
    }

    public static void setDebugMode(boolean isOn) {
        AnalyticsImpl.setDebugMode(isOn);
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Arguments are read as alternating key and value; an odd trailing key is dropped, e.g.
     * ("a","1","b") gives {a=1}. A repeated key keeps its last value, because HashMap.put
     * overwrites.
     */
    public static void logEventWithParams(String eventID, String... keyAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        if (keyAndValues != null) {
            int length = keyAndValues.length;
            if (length % 2 != 0) {
                length -= 1;
            }
            for (int i = 0; i < length; i += 2) {
                params.put(keyAndValues[i], keyAndValues[i + 1]);
            }
        }
        postEvent(eventID, params);
    }

    public static void resume() {
        AnalyticsImpl.resume();
    }

    static {
        // Runs once at class load, before any static method can post, so handler is never null
        // when events are queued; the thread is never quit.
        HandlerThread handlerThread = new HandlerThread("framework.Analytics", Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * The same map object reaches AnalyticsImpl later on the handler thread, so changes the caller
     * makes after this call can show up in the logged event.
     */
    public static void postEvent(final String eventID, final Map<String, String> params) {
        Analytics.handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsImpl.logEventWithParams(eventID, params);
            }
        });
    }

    public static void logEvent(String eventID) {
        Map<String, String> params = new HashMap<String, String>();
        postEvent(eventID, params);
    }

    /**
     * 打 flyer 用的
     *
     * @param eventName 用于打 flyer 的 event name
     * @param params    用于打 flyer 的 event value
     */
    public static void logEventToAppsFlyer(final String eventName, @Nullable final Map<String, Object> params) {
        // Names starting with "lib_" skip the config check; any other name must appear in the
        // remote list libCommons.Analytics.FlyerEvents.
        if (!eventName.startsWith("lib_")) {
            final List flyerEvents = RemoteConfig.getList("libCommons", "Analytics", "FlyerEvents");
            if (flyerEvents == null || flyerEvents.isEmpty()) {
                if (DebugUtils.isDebug()) {
                    String message = "Please add config 'libCommons.Analytics.FlyerEvents' before call logEventToAppsFlyer('" + eventName + "').";
                    Assert.assertTrue(message, false);
                }
                return;
            }
            // Leaves posInConfig at the index of the first matching entry, or at the list size
            // when there is no match, e.g. list [a,b,c] gives 2 for "c" and 3 for "d".
            int posInConfig = 0;
            Iterator iterator = flyerEvents.iterator();
            while (iterator.hasNext()) {
                String eventID = (String) iterator.next();
                if (TextUtils.equals(eventName, eventID)) {
                    break;
                }
                posInConfig++;
            }
            if (posInConfig >= flyerEvents.size()) {
                if (DebugUtils.isDebug()) {
                    String message = "logEventToAppsFlyer('" + eventName + "') failed. Please add '" + "\" + eventID + \"" + "' to config 'libCommons.Analytics.FlyerEvents'.";
                }
                return;
            }
            // Only indices 0 to 7 are accepted, so a name listed ninth or later is dropped even
            // though it is configured.
            if (posInConfig >= 8) {
                if (DebugUtils.isDebug()) {
                    String message = "logEventToAppsFlyer('" + eventName + "') failed. Max size of config 'libCommons.Analytics.FlyerEvents' is 8.";
                }
                return;
            }
        }
        // Copied on the caller's thread so that later changes to the caller's map cannot reach the
        // queued runnable.
        final Map<String, Object> eventParams = new HashMap<>();
        if (params != null) {
            eventParams.putAll(params);
        }
        Handler handler = Analytics.handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty name posts nothing. Otherwise each entry becomes its own event named
                // name_key_value, with the whole map as params; an empty key or empty value part
                // is left out. For example, "buy" with {item=pro} posts "buy_item_pro".
                if (!TextUtils.isEmpty(eventName)) {
                    if (eventParams != null && !eventParams.isEmpty()) {
                        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                            String eventNameTemp = eventName;

                            if (!TextUtils.isEmpty(entry.getKey())) {
                                eventNameTemp += "_" + entry.getKey();
                            }

                            if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())) {
                                eventNameTemp += "_" + entry.getValue();
                            }

                            String message = "event name = " + eventNameTemp;
                            message += ": " + new JSONObject(eventParams);
                            AnalyticsImpl.postEvent(eventNameTemp, eventParams);
                        }
                    } else {
                        String message = "event name = " + eventName;
                        // With no parameters the bare name is posted with a null map rather than
                        // an empty one.
                        AnalyticsImpl.postEvent(eventName, null);
                    }
                }
            }
        });
    }
}
