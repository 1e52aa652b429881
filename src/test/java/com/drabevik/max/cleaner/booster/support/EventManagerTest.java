/*
 * Runs the app's event uploading against a local Autopilot server that is started once for the
 * class. The server answers with one topic case and with sample ratios for the app open and close
 * events, and it records every submission it receives. The test waits until those answers are
 * applied, logs a topic event, fires a session start and end by broadcast, and checks what the
 * server received. It then stops the server and checks that an event whose upload fails stays
 * queued in the event database.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ihs.app.framework.HSApplication;

import net.vallara.autopilot.server.AutopilotServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {
    /**
     * Shared by the whole class; submitted and the assertions read its submissions list.
     */
    static AutopilotServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The answer carries one topic with case id ext-b and sample ratios for main_app_open and
        // main_app_close. The test waits for the sample checker to know main_app_open before it
        // logs anything.
        server = AutopilotServerSupport.start("{\"topics\": {\"topic-71sy11uwu\": {\"case_id\": \"ext-b\", \"variations\": {}}},"
                + " \"event_sample_ratio\": {\"main_app_open\": 1, \"main_app_close\": 1}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Scans the events array of every recorded submission and returns true on the first event with
     * that name, so it stays false until the server has received one.
     */
    static boolean submitted(String eventName) {
        for (JsonObject submission : server.submissions) {
            for (JsonElement event : submission.getAsJsonArray("events")) {
                if (eventName.equals(event.getAsJsonObject().get("name").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sessionEndUploadsTheQueuedEventsAndAFailedUploadKeepsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both answers are in, with the events their topics log; an answer's sample ratios come after its topics.
        AutopilotServerSupport.waitFor(() -> AutopilotServerSupport.answersWith("topic-71sy11uwu") >= 2
                && AutopilotManager.getInstance().sampleChecker.hasFeature("main_app_open"));
        EventManager events = AutopilotManager.getInstance().eventSender;

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "alert_view");
        // A session start followed by its end; the test expects the end to upload the queued
        // events, the open and close events included.
        context.sendBroadcast(new Intent(HSApplication.ACTION_SESSION_START).setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent(HSApplication.ACTION_SESSION_END).setPackage(context.getPackageName()));
        // Runs up to ten seconds of fake main looper time, so delayed work posted for the
        // broadcasts can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ends once the close event has reached the server and the database count read with false
        // has dropped to zero.
        AutopilotServerSupport.waitFor(() -> submitted("main_app_close") && events.dbHelper.getEventCount(false) == 0);
        assertTrue(submitted("main_app_open"));
        // Every alert_view event must carry the case id from the server's answer, ext-b, under
        // ca_id in its data.
        for (JsonObject submission : server.submissions) {
            for (JsonElement event : submission.getAsJsonArray("events")) {
                JsonObject data = event.getAsJsonObject().getAsJsonObject("data");
                if ("alert_view".equals(event.getAsJsonObject().get("name").getAsString())) {
                    assertEquals("ext-b", data.get("ca_id").getAsString());
                }
            }
        }
        assertTrue(submitted("alert_view"));

        // With the server down, the next upload cannot succeed.
        server.stop();
        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_view");
        AutopilotServerSupport.waitFor(() -> events.dbHelper.getEventCount(false) == 1);
        List<EventRecord> queued = events.dbHelper.getNotFixedEvents(events.pendingEvents, false);
        // Uploads the one queued event by hand. The wait ends when pendingEvents is empty again
        // after the failed attempt, and a count still at 1 shows the event was kept.
        events.sendUploadRequest(events.recommendItem.getSubtitle(), null, queued, "test", false);
        AutopilotServerSupport.waitFor(() -> events.pendingEvents.isEmpty());
        assertEquals(1, events.dbHelper.getEventCount(false));
    }
}
