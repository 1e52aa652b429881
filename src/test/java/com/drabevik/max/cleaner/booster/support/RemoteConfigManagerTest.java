/*
 * Starts an autopilot server that answers topic "topic-7r07nzb8m" with case "splash-b", which sets
 * only if_ad_open to true. The test then checks three things: FeatureFlagReader reads the fetched
 * value and still falls back to defaults for variations the case lacks, the topic record stores
 * the case id, and the recorded request carries the audience platform.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.vallara.autopilot.server.AutopilotServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    static AutopilotServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The answer names only if_ad_open, so every other variation of the topic keeps its local
        // default.
        server = AutopilotServerSupport.start("{\"topics\": {\"topic-7r07nzb8m\": {\"case_id\": \"splash-b\","
                + " \"variations\": {\"if_ad_open\": {\"value\": true}}}}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void fetchedCaseChangesTheValueAndKeepsTheDefaultsItLacks() throws Exception {
        // Waits until the fetched true replaces the false passed as default.
        AutopilotServerSupport.waitFor(() -> FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_ad_open", false));
        // if_splash_open is missing from the answer yet reads true, so its value comes from the
        // app's own defaults rather than from the false argument.
        assertTrue(FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_splash_open", false));

        // Waits until the server has answered with this topic at least once before reading the
        // stored record and the first request.
        AutopilotServerSupport.waitFor(() -> AutopilotServerSupport.answersWith("topic-7r07nzb8m") > 0);
        // The user now counts as being in the fetched case.
        assertEquals("splash-b", AutopilotManager2.getInstance().getService(TopicRecordStore.class).getRecord("topic-7r07nzb8m").getValue());
        // The request told the server about the user.
        assertEquals("android", server.requests.get(0).getAsJsonObject("audience").get("platform").getAsString());
    }
}
