package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

/**
 * The user-property service: the stored properties of this user and device, and their editors.
 */
public abstract class AutopilotConfig extends BaseService {
    public abstract void setAdvertisingId(String advertisingId);

    /**
     * Counts an activation day, at most one per calendar day.
     */
    public abstract void incrementLaunchCount();

    public abstract void recordEventName(String eventName);

    @NonNull
    public abstract AutopilotPublisherBuilder getPublisherStore();

    @NonNull
    public abstract SdkConfig getLaunchState();
}
