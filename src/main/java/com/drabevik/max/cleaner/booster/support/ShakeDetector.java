/*
 * Registered with the system SensorManager at game rate, onSensorChanged turns each reading into a
 * magnitude in g. It then runs a small state machine on two longs: firstJoltTime marks a pending
 * first jolt and lastShakeTime the last reported shake. Both start at 0, so the first strong
 * reading only arms the detector.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ihs.app.framework.HSApplication;

/**
 * Tells a shake from the accelerometer: two jolts stronger than the sensitivity's threshold (in g,
 * index 0 the most sensitive) within SHAKE_WINDOW_MILLIS make a shake; after one, shakes are ignored
 * for SHAKE_WINDOW_MILLIS.
 */
public class ShakeDetector implements SensorEventListener {
    public static final float[] THRESHOLDS = {2.0f, 2.5f, 3.0f};
    public static final long SHAKE_WINDOW_MILLIS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    public OnShakeListener listener;
    public float threshold = THRESHOLDS[1];
    public long firstJoltTime;
    public long lastShakeTime;

    public void setSensitivity(int index) {
        // The index is clamped: -1 gives 2.0 g and 7 gives 3.0 g. Before any call the threshold is
        // 2.5 g.
        threshold = THRESHOLDS[Math.max(0, Math.min(THRESHOLDS.length - 1, index))];
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public SensorManager sensorManager() {
        return (SensorManager) HSApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Starts listening; false when the device has no accelerometer. */
    public boolean start() {
        Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return accelerometer != null && sensorManager().registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager().unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the magnitude is about 1 g, so only a reading above the threshold, such as 2.6 g
        // against 2.5, counts as a jolt.
        if (Math.sqrt(x * x + y * y + z * z) <= threshold) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShakeTime < SHAKE_WINDOW_MILLIS) {
            return;
        }
        // Example: a jolt at t arms the detector and a second at t+400 ms fires. A second jolt at
        // t+1200 ms instead re-arms, because more than 1000 ms have passed.
        if (firstJoltTime == 0 || now - firstJoltTime > SHAKE_WINDOW_MILLIS) {
            firstJoltTime = now;
            return;
        }
        firstJoltTime = 0;
        lastShakeTime = now;
        if (listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
