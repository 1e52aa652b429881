/*
 * Tests the analytics logging path. logEvent, logEventMap and logSimpleEvent put an AppEvent at
 * the end of the static EventCache.pendingEvents list, and once that list is full the oldest
 * events move to overflowEvents. EventReporter.onPause then writes both lists to the log under
 * EventReporter.TAG and empties them. Each test starts with both caches empty and ends with the
 * static HSApplication.oo flag back at false, because that flag turns a dropped event into an
 * exception.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ihs.app.framework.HSApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Before
    public void clearCache() {
        // Both cache lists are static and outlive a test, so leftover events would skew lastEvent
        // and every size asserted below.
        EventCache.pendingEvents.clear();
        EventCache.overflowEvents.clear();
    }

    @After
    public void releaseDebugSwitch() {
        // A test that sets the flag to true would otherwise make over-long calls in later tests
        // throw instead of being dropped.
        HSApplication.oo = false;
    }

    /**
     * The newest event sits at the end of pendingEvents, and the cast reads it as an AppEvent so
     * its name and params can be checked.
     */
    private static AppEvent lastEvent() {
        return (AppEvent) EventCache.pendingEvents.getLast();
    }

    @Test
    public void pairsGoOutWithTheChannelAndAnOddKeyIsDropped() throws Exception {
        // "Orphan" has no value after it, so it is not stored, while ChannelInfo with "Organic" is
        // added: params ends up as exactly Size and ChannelInfo.
        AnalyticsTracker.logEvent("Clean_Clicked", "Size", "12", "Orphan");
        JSONObject params = lastEvent().params;
        assertEquals("Clean_Clicked", lastEvent().getName());
        assertEquals("12", params.getString("Size"));
        assertEquals("Organic", params.getString("ChannelInfo"));
        assertFalse(params.has("Orphan"));
        assertEquals(2, params.length());
    }

    @Test
    public void moreThanSixPairsAreDroppedOrThrowInDebug() {
        // Seven key/value pairs are one over the limit, and with the debug flag off the event is
        // not recorded at all.
        String[] sevenPairs = {"a", "1", "b", "2", "c", "3", "d", "4", "e", "5", "f", "6", "g", "7"};
        AnalyticsTracker.logEvent("Too_Many", sevenPairs);
        assertTrue(EventCache.pendingEvents.isEmpty());

        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < 6; i++) {
            map.put("k" + i, "v" + i);
        }
        // The call writes one entry into the caller's own map, so the six entries become seven and
        // the stored event carries all seven.
        AnalyticsTracker.logEventMap("Six_Pairs", map);
        assertEquals(7, map.size());
        assertEquals(7, lastEvent().params.length());
        // Passing the same map again, now seven entries long before the call, is refused, so the
        // newest event is still Six_Pairs.
        AnalyticsTracker.logEventMap("Seven_Pairs", map);
        assertEquals("Six_Pairs", lastEvent().getName());

        // With the flag on, the same over-long call throws a RuntimeException instead of being
        // dropped quietly.
        HSApplication.oo = true;
        try {
            AnalyticsTracker.logEvent("Too_Many", sevenPairs);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aFullCacheMovesTheOldestToOverflowAndFlushReportsAll() throws Exception {
        // After 203 events pendingEvents holds 201, and the two oldest, Event_0 first, have moved
        // to overflowEvents.
        for (int i = 0; i < 203; i++) {
            AnalyticsTracker.logSimpleEvent("Event_" + i);
        }
        assertEquals(201, EventCache.pendingEvents.size());
        assertEquals("Event_0", ((AppEvent) EventCache.overflowEvents.getFirst()).getName());

        ShadowLog.clear();
        // All 201 pending entries are logged before the two overflow entries, so log index 201 is
        // Event_0, sent with params type "16".
        EventReporter.onPause();
        assertTrue(EventCache.pendingEvents.isEmpty() && EventCache.overflowEvents.isEmpty());
        assertEquals(203, ShadowLog.getLogsForTag(EventReporter.TAG).size());
        JSONObject dropped = new JSONObject(ShadowLog.getLogsForTag(EventReporter.TAG).get(201).msg);
        assertEquals("Event_0", dropped.getString("event"));
        assertEquals("16", dropped.getJSONObject("params").getString("type"));
    }

    @Test
    public void storedJsonComesBackAsTheSameKindOfEvent() {
        // toJsonWithType stores the event class under "k_cls", and fromJsonString rebuilds the
        // same subclass from it or returns null for a class name it does not know.
        Event event = Event.fromJsonString(new ReportEvent("Event_0", "16", 1).toJsonWithType().toString());
        assertTrue(event instanceof ReportEvent);
        assertEquals("Event_0", ((ReportEvent) event).getName());
        assertEquals(1, ((ReportEvent) event).params.optInt("count"));
        assertEquals(null, Event.fromJsonString("{\"k_cls\":\"unknown\"}"));
    }
}
