package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents registered with a placement. observe() takes a snapshot of those that the
 * placement may show now, in the placement's content order.
 */
public class ContentObservable<T extends NotificationTask> {
    public final List<T> registered = new CopyOnWriteArrayList<>();

    /** A content is registered once; a second content of the same name replaces the first. */
    public void add(T content) {
        for (T each : registered) {
            if (each.getName().equals(content.getName())) {
                registered.remove(each);
            }
        }
        registered.add(content);
    }

    /**
     * Empty while the placement is over its daily cap or inside its interval; else the registered
     * contents that its order names, in that order. With no order configured, every content takes
     * part in registration order.
     */
    public Snapshot<T> observe(PlacementContent placement) {
        List<T> contents = new ArrayList<>();
        if (placement.isAllowed()) {
            if (placement.contentOrder.isEmpty()) {
                contents.addAll(registered);
            }
            for (String name : placement.contentOrder) {
                for (T content : registered) {
                    if (name.equals(content.getName())) {
                        contents.add(content);
                    }
                }
            }
        }
        return new Snapshot<>(contents);
    }

    public static class Snapshot<T> {
        public final List<T> contents;

        public Snapshot(List<T> contents) {
            this.contents = contents;
        }
    }
}
