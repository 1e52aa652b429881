/*
 * Fans each analytics event out to EventReporter and MobclickAgent with a ChannelInfo parameter,
 * and to Analytics when isUmengEvent finds the id in the remote core event list. Parameters come
 * either as a map or as alternating key/value strings. Every string overload ends in
 * logEventWithArgs, the map overload in logEventWithMap, and the no-parameter path in
 * logEventInternal. Bad input throws only when HSApplication.oo is set; otherwise the event is
 * dropped or trimmed.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each event to EventReporter and MobclickAgent, and also to Analytics when the
 * event is in the remote core list. ChannelInfo is always added.
 */
public class AnalyticsTracker
{
    /**
     * Sends the event with only ChannelInfo attached.
     */
    public static void logSimpleEvent(final String s) {
        logEventInternal(s, false);
        final String string = "eventID = " + s;
    }

    public static void logEventWithMap(final String s, final boolean b, final Map<String, String> map) {
        // At most six caller pairs are allowed. ChannelInfo is added afterwards, so up to seven
        // entries are sent. A null map is rejected the same way as an oversized one.
        if (map == null || map.keySet().size() > 6) {
            if (HSApplication.oo) {
                throw new RuntimeException("请检查参数是不是空 / 参数太多，最多6对");
            }
            return;
        }
        else {
            // This writes into the caller's map, so the caller sees ChannelInfo after the call.
            map.put("ChannelInfo", AdConfigValues.getChannelInfo(HSApplication.o0()));

            EventReporter.logEvent(s, map);
            MobclickAgent.onEvent(HSApplication.o0(), s, map);

            // Flattens the map into key, value, key, value order for Analytics, so on this path
            // ChannelInfo reaches Analytics too; pair order follows the map's own iteration order.
            final String[] array = new String[map.size() * 2];
            int n = 0;
            for (final Map.Entry<String, String> entry : map.entrySet()) {
                array[n++] = entry.getKey();
                array[n++] = entry.getValue();
            }
            if (isUmengEvent(s)) {
                Analytics.logEventWithParams(s, array);
            }

        }
    }

    public static void logEvent(final String s, final String... array) {
        logEventWithArgs(s, false, array);
    }

    public static void logEvent(final String s, final boolean b, final String... array) {
        logEventWithArgs(s, b, array);
    }

    public static void logEventWithArgs(final String s, final String... array) {
        logEventWithArgs(s, false, array);
    }

    public static void logEventWithParam(final String s, final String... array) {
        logEventWithArgs(s, false, array);
    }

    public static void logEventWithParams(final String s, final String... array) {
        logEventWithArgs(s, false, array);
    }

    public static void logEventWithFlag(final String s, final boolean b, final String... array) {
        logEventWithArgs(s, b, array);
    }

    public static void logEventMap(final String s, final Map<String, String> map) {
        logEventWithMap(s, false, map);
    }

    public static void logEventWithArgs(final String s, final boolean b, final String... array) {
        // Twelve strings are six pairs. Example: 14 strings are rejected and 12 are accepted.
        if (array.length > 12) {
            if (HSApplication.oo) {
                throw new RuntimeException("参数太多，最多6对");
            }
            return;
        }
        else {
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            int i = 0;
            while (i < array.length) {
                // A trailing key without a value ends the loop. Example: ["a","1","b"] gives
                // {a=1}, and b is dropped. A repeated key keeps its last value.
                if (i + 1 < array.length) {
                    hashMap.put(array[i], array[i + 1]);
                    i += 2;
                }
                else {
                    if (HSApplication.oo) {
                        throw new RuntimeException("请检查参数数量是否为偶数");
                    }
                    break;
                }
            }
            hashMap.put("ChannelInfo", AdConfigValues.getChannelInfo(HSApplication.o0()));

            MobclickAgent.onEvent(HSApplication.o0(), s, hashMap);
            final StringBuilder sb = new StringBuilder();
            // Uses the same pairing as above, so a trailing key is skipped here too.
            for (int j = 0; j + 1 < array.length; j += 2) {
                sb.append("key = ").append(array[j]).append(" ,value = ").append(array[j + 1]);
            }
            final String string = "eventID = " + s + ", " + sb.toString();

            EventReporter.logEvent(s, hashMap);

            // Analytics gets the raw caller array, which does not include ChannelInfo.
            if (isUmengEvent(s)) {
                Analytics.logEventWithParams(s, array);
            }

        }
    }
    public static void logEventInternal(final String eventId, final boolean b) {

        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ChannelInfo", AdConfigValues.getChannelInfo(HSApplication.o0()));
        EventReporter.logEvent(eventId, hashMap);
        MobclickAgent.onEvent(HSApplication.o0(), eventId, hashMap);

        if (isUmengEvent(eventId)) {
            Analytics.logEvent(eventId);
        }
    }

    /**
     * Empty or null ids are never core events. Any failure reading the remote list counts as not
     * core, so this check never throws to the logging methods.
     */
    public static boolean isUmengEvent(final String eventId) {

        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        try {
            return RemoteConfig.getList("Application", "BytePower", "DataAnalytics", "CoreEventList").contains(eventId);

        }catch (Exception ex){
            return false;
        }
    }

    /**
     * Lifecycle hooks that are forwarded only to EventReporter.
     */
    public static void onResume() {
        EventReporter.onResume();
    }

    public static void onPause() {
        EventReporter.onPause();
    }
}
