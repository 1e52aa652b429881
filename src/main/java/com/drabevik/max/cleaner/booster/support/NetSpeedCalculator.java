package com.drabevik.max.cleaner.booster.support;

/**
 * Turns TrafficSampler's samples (bytes received over elapsed milliseconds) into the current
 * download speed in bytes per second.
 */
public class NetSpeedCalculator {

    private static final NetSpeedCalculator INSTANCE = new NetSpeedCalculator();

    private volatile long speed;

    public static NetSpeedCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * For example 500,000 bytes over 1000 ms gives 500,000 B/s. A negative delta (the counter
     * changed when the network did) counts as no traffic; an empty interval is ignored.
     */
    public void addSample(long bytes, long elapsedMillis) {
        if (elapsedMillis <= 0) {
            return;
        }
        speed = Math.max(0, bytes) * 1000 / elapsedMillis;
    }

    public long getSpeed() {
        return speed;
    }
}
