/*
 * Retry policy whose interval grows by (1 + multiplier) on each recorded failure, exposed through
 * the ConfigNode methods: getMinVersion returns the current interval and getMaxVersion the retry
 * count.
 */
package com.drabevik.max.cleaner.booster.support;

/**
 * 重试策略，每次重试按倍率增大间隔
 */

public class ExponentialBackoff implements ConfigNode {
    public int currentInterval;
    public int maxRetries;
    public int retryCount;
    public final float multiplier;

    public ExponentialBackoff() {
        // Defaults: interval 2500, one retry, multiplier 1, so the interval doubles per failure.
        this(2500, 1, 1f);
    }

    public ExponentialBackoff(int initialInterval, int maxRetries, float multiplier) {
        this.currentInterval = initialInterval;
        this.maxRetries = maxRetries;
        this.multiplier = multiplier;
    }

    @Override
    public int getMinVersion() {
        return currentInterval;
    }

    @Override
    public int getMaxVersion() {
        return retryCount;
    }

    @Override
    public void validate(RequestError error) throws RequestError {
        retryCount++;
        // With multiplier 1 the interval goes 2500, 5000, 10000; the cast drops any fraction of
        // the increment.
        currentInterval += (int) (currentInterval * multiplier);
        // retryCount rises first, so with maxRetries 1 the first call returns and the second
        // rethrows error.
        if (!hasRetriesLeft()) {
            throw error;
        }
    }

    public ExponentialBackoff withInitialInterval(int initialInterval) {
        this.currentInterval = initialInterval;
        return this;
    }

    public ExponentialBackoff withMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public boolean hasRetriesLeft() {
        return retryCount <= maxRetries;
    }
}
