package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

/** A count reported for an event under a type, e.g. events dropped from a full cache. */
public class ReportEvent extends AppEvent {

    public ReportEvent() {
    }

    public ReportEvent(String name, String type, int count) {
        super(name, null);
        try {
            params.put("type", type).put("count", count);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @NonNull
    @Override
    public String getTableName() {
        return "report";
    }
}
