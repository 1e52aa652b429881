/*
 * Stand-in for the Umeng analytics service (com.umeng.analytics.MobclickAgent), outside code that
 * can't be had: it writes each event with its parameters to the log instead of sending it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }
}
