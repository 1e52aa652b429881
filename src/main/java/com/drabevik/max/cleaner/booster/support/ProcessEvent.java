package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.Collections;

/** An event of one process of the app, its name reported after the process's prefix. */
public class ProcessEvent extends AppEvent {

    public ProcessEvent() {
    }

    public ProcessEvent(String prefix, String name) {
        super(name, Collections.singletonMap("prefix", prefix));
    }

    public String getPrefix() {
        return params.optString("prefix");
    }

    @NonNull
    @Override
    public String getTableName() {
        return "process";
    }
}
