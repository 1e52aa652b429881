/*
 * Measures download traffic by sampling received-byte counters about once a second on its own
 * handler thread and passing byte deltas with elapsed uptime to NetSpeedCalculator. start and stop
 * are reference-counted, so sampling runs while any start is outstanding. The baseline counter
 * lives in static fields shared by sample and reset.
 */
package com.drabevik.max.cleaner.booster.support;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class TrafficSampler {

    public static final String TAG = "x93";
    /**
     * -1 means no baseline, so the next sample only records the counter.
     */
    public static long lastRxBytes = -1;
    /**
     * Whether lastRxBytes was read from the Wi-Fi counter rather than the mobile counter.
     */
    public static boolean lastRxWifi;
    public static volatile TrafficSampler instance = null;

    public final AtomicInteger refCount = new AtomicInteger();
    public final NetSpeedCalculator calculator = NetSpeedCalculator.getInstance();
    public final SamplingHandler handler;
    public long lastSampleTime;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static TrafficSampler getInstance() {
        if (null == instance) {
            synchronized (TrafficSampler.class) {
                if (null == instance) {
                    instance = new TrafficSampler();
                }
            }
        }
        return instance;
    }

    public TrafficSampler() {
        HandlerThread handlerThread = new HandlerThread("ParseThread");
        handlerThread.start();
        handler = new SamplingHandler(handlerThread.getLooper());
    }

    /**
     * Wi-Fi bytes are total minus mobile, e.g. 5,000,000 total and 1,200,000 mobile give
     * 3,800,000.
     */
    public static long getWifiRxBytes() {
        return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
    }

    public void start() {
        try {
            // Only the call taking the count from 0 to 1 starts the loop; nested starts just raise
            // the count.
            if (refCount.getAndIncrement() == 0) {
                if (DebugLog3.isEnabled()) {
                    DebugLog3.log(TAG, "startSampling");
                }
                handler.scheduleSampling();
                lastSampleTime = SystemClock.uptimeMillis();
            }
        } catch (Throwable e) {
        }
    }

    public void stop() {
        try {
            // Only the call that brings the count back to 0 removes pending samples and resets.
            if (refCount.decrementAndGet() == 0) {
                if (DebugLog3.isEnabled()) {
                    DebugLog3.log(TAG, "stopSampling");
                }
                handler.cancelSampling();
                reset();
            }
        } catch (Throwable e) {
        }
    }

    public synchronized void reset() {
        // One last sample counts the final interval, then the baseline is cleared so a later start
        // does not measure across the stopped period.
        sample();
        lastRxBytes = -1;
    }

    public class SamplingHandler extends Handler {
        static final int MSG_SAMPLE = 1;

        public SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SAMPLE) {
                synchronized (TrafficSampler.this) {
                    // Checked under the same lock as sample and reset, so a message queued when
                    // the count hit zero ends the loop without sampling or rescheduling.
                    if (refCount.get() == 0) {
                        return;
                    }
                    sample();
                }
                // The next sample is queued 1000 ms after this one ends, so spacing is a little
                // over a second; the real gap goes to the calculator.
                sendEmptyMessageDelayed(MSG_SAMPLE, 1000L);
            }
        }

        public void scheduleSampling() {
            sendEmptyMessage(MSG_SAMPLE);
        }

        public void cancelSampling() {
            removeMessages(MSG_SAMPLE);
        }
    }

    public synchronized void sample() {
        try {
            boolean wifi = NetworkUtils.isWifiConnected(AppEnv.getContext());
            long currentRxBytes = wifi ? getWifiRxBytes() : TrafficStats.getMobileRxBytes();
            // The delta comes from whichever counter the current network selects. After a switch
            // between Wi-Fi and mobile the counter only becomes the new baseline.
            long rawDownloadSpeed = currentRxBytes - lastRxBytes;
            // Resetting the clock on a switch keeps the next interval from spanning the skipped
            // delta; on one network, 10,000,000 then 10,250,000 bytes adds a 250,000-byte sample
            // over the elapsed ms.
            if (lastRxBytes >= 0 && wifi != lastRxWifi) {
                lastSampleTime = SystemClock.uptimeMillis();
            } else if (lastRxBytes >= 0) {
                synchronized (this) {
                    long newUptime = SystemClock.uptimeMillis();
                    calculator.addSample(rawDownloadSpeed, newUptime - lastSampleTime);
                    lastSampleTime = newUptime;
                }
            }
            lastRxBytes = currentRxBytes;
            lastRxWifi = wifi;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
