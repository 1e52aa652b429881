/*
 * Abstract config-backed task: implementations supply a policy and a state builder, accept result
 * fields and report whether they can run.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class ScanTask extends ConfigBase {
    public abstract void setResults(List<FormField> results);

    @NonNull
    public abstract SdkConfig getPolicy();

    @NonNull
    public abstract AutopilotRecordBuilder getState();

    public abstract boolean isRunnable();
}
