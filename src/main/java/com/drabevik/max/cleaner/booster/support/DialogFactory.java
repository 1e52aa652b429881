/*
 * Builds a ServiceConfig, given whether the trigger is an app resume or an alarm.
 */
package com.drabevik.max.cleaner.booster.support;

public interface DialogFactory {
    ServiceConfig create(boolean fromAppResume, boolean isAlarm);
}
