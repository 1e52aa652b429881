/*
 * A singleton that drives the device vibrator for a clean. start begins a repeating pattern and
 * stop cancels it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Vibrator;

import com.ihs.app.framework.HSApplication;

/**
 * The haptic effect of a clean: a soft pulse every half second while the clean runs, until stop().
 */
public class CleanEffectManager {
    private static final CleanEffectManager INSTANCE = new CleanEffectManager();
    /**
     * Vibrator pattern: no wait, 40 ms on, 460 ms off. Repeating from index 0 gives one pulse
     * every 500 ms.
     */
    private static final long[] PULSE = {0, 40, 460};

    private boolean running;

    public static CleanEffectManager getInstance() {
        return INSTANCE;
    }

    private static Vibrator vibrator() {
        return (Vibrator) HSApplication.o0().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void start() {
        Vibrator vibrator = vibrator();
        // On a device without a vibrator, nothing runs and running stays false, so stop then does
        // nothing.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(PULSE, 0);
            running = true;
        }
    }

    public void stop() {
        if (running) {
            vibrator().cancel();
            running = false;
        }
    }
}
