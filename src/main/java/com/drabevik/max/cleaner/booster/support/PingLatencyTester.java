/*
 * Measures network latency by running PingUtils.ping on a pool thread and averaging every time=
 * value found in its result lines. The average is delivered on the main thread to whichever
 * callback is set at that moment. release drops pending deliveries and the callback, so a
 * measurement that finishes after release reports nothing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.List;

public class PingLatencyTester {

    public interface ResultCallback{
        void onResult(long delay);
    }

    public @Nullable ResultCallback callback;

    public Handler handler = new Handler(Looper.getMainLooper());

    private void notifyLatency(float delay) {
        if (null != callback){
            callback.onResult((long) delay);
        }
    }

    private void measurePingLatency() {
        List<String> pintResultList = PingUtils.ping("www.baidu.com", 10);
        float delaySum = 0;
        int delayCount = 0;
        for (String pintResult : pintResultList) {
            String test = "run: pintResult=" + pintResult;
            // Example: a line ending "time=23.4 ms" splits to "23.4 ms", which becomes "23.4" once
            // spaces and "ms" are removed. Lines without time= are skipped.
            String[] split = pintResult.split("time=");
            if (split.length > 1){
                float delay = 0;
                try {
                    delay = Float.parseFloat(split[1].replace(" ", "").replace("ms", ""));
                    delaySum += delay;
                    delayCount ++;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Falls back to 60 when no time was parsed. The long cast in notifyLatency truncates, so
        // an average of 23.9 reports 23.
        float pingLatency =  delayCount<=0 ? 60 : delaySum / delayCount;
        handler.post(() -> notifyLatency(pingLatency));
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    public void startMeasure(@Nullable ResultCallback callback) {
        // A second call replaces the callback, so the earlier measurement reports to the new one.
        this.callback = callback;
        ThreadPoolManager.execute(() -> measurePingLatency());
    }
}
