/*
 * Static buffer for events: addEvent queues them under the pendingEvents lock, and flush drains
 * both lists to EventReporter. flush copies and clears both lists inside that lock and reports
 * outside it, so addEvent is not held up by reporting and events added meanwhile wait for the next
 * flush. Overflowed events are reported after pending ones, rebuilt as ReportEvent with "16" and
 * 1.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.LinkedList;

public class EventCache {

  public static final LinkedList<Event> pendingEvents = new LinkedList<>();
  public static final LinkedList<Event> overflowEvents = new LinkedList<>();

  public static void flush() {
    LinkedList<Event> pending = new LinkedList<>();
    LinkedList<Event> overflow = new LinkedList<>();
    synchronized (pendingEvents) {
      pending.addAll(pendingEvents);
      overflow.addAll(overflowEvents);
      pendingEvents.clear();
      overflowEvents.clear();
    }
    while(!pending.isEmpty()) {
      Event poll = pending.poll();
      EventReporter.report(poll);
    }
    while(!overflow.isEmpty()) {
      Event target = overflow.poll();
      ReportEvent event;
      if (target instanceof ReportEvent) {
        event = (ReportEvent) target;
      } else if (target instanceof ProcessEvent) {
        ProcessEvent processEvent = (ProcessEvent) target;
        // Prefix and name are joined with no separator; types other than the three checked give
        // null.
        String name = processEvent.getPrefix() + processEvent.getName();
        event = new ReportEvent(name, "16", 1);
      } else if (target instanceof AppEvent) {
        AppEvent appEvent = (AppEvent)target;
        event = new ReportEvent(appEvent.getName(), "16", 1);
      } else {
        event = null;
      }
      EventReporter.report(event);
    }
  }

  public static void addEvent(Event event) {
    synchronized (pendingEvents) {
      // once the cache is full, the oldest event moves to the overflow list
      if (pendingEvents.size() > 200) {
        Event poll = pendingEvents.poll();
        LogUtils.logDebug("drop event in cache", null);
        overflowEvents.add(poll);
      }
      // Adding after the size check caps pending at 201: with 201 queued, the next call moves one
      // out first, then adds.
      pendingEvents.add(event);
    }
  }

}
