package com.drabevik.max.cleaner.booster.support;

import java.util.HashMap;
import java.util.Map;

/** One prototype of each kind of stored event, by its table name. */
public class EventRegistry {
    public static final Map<String, Event> prototypes = new HashMap<>();

    static {
        register(new AppEvent());
        register(new ReportEvent());
        register(new ProcessEvent());
        register(new PageSession());
    }

    public static void register(Event prototype) {
        prototypes.put(prototype.getTableName(), prototype);
    }
}
