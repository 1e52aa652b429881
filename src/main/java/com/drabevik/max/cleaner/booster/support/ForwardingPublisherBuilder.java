/*
 * Adapts an AutopilotRecordBuilder to the AutopilotPublisherBuilder interface by forwarding each
 * call to the delegate. The put methods, setPublisherData and apply go to same-named delegate
 * methods. setTopic, setLimit and setCacheEnabled go to setCustomerUserId, setGdprConsentStatus
 * and markNotNewInitialUser. Each setter returns this wrapper, so a chain stays typed as the
 * publisher interface until apply is called.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import net.vallara.autopilot.AutopilotPublisherData;

public class ForwardingPublisherBuilder implements AutopilotPublisherBuilder {
    public final AutopilotRecordBuilder delegate;

    public ForwardingPublisherBuilder(AutopilotRecordBuilder delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder putBoolean(String setEndTimeKey, boolean setEndTime) {
        delegate.putBoolean(setEndTimeKey, setEndTime);
        // Returns the wrapper rather than anything from the delegate, which keeps chained calls on
        // this adapter.
        return this;
    }

    @Override
    public void apply() {
        delegate.apply();
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder setPublisherData(@NonNull AutopilotPublisherData reportBuilder) {
        delegate.setPublisherData(reportBuilder);
        return this;
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder putString(String visibilityAchievementLowerThanExpectedDurationName, String visibilityAchievementLowerThanExpectedDurationName1) {
        delegate.putString(visibilityAchievementLowerThanExpectedDurationName, visibilityAchievementLowerThanExpectedDurationName1);
        return this;
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder setTopic(String setChance) {
        // The topic string is passed on as the delegate's customer user id.
        delegate.setCustomerUserId(setChance);
        return this;
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder putDouble(String key, double value) {
        delegate.putDouble(key, value);
        return this;
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder setLimit(int limit) {
        // The int limit is handed to the delegate as its GDPR consent status value.
        delegate.setGdprConsentStatus(limit);
        return this;
    }

    @NonNull
    @Override
    public AutopilotPublisherBuilder setCacheEnabled(boolean enabled) {
        // The flag is passed unchanged to markNotNewInitialUser.
        delegate.markNotNewInitialUser(enabled);
        return this;
    }
}
