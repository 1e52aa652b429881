/*
 * Checks the autopilot popup topic against a local server: a popup whose start and end times
 * bracket now opens TestAlertActivity on a session start only once, and one outside its window
 * opens nothing. The server's config file is rewritten mid-test and a change notification makes
 * the client fetch it again, while session start and end broadcasts drive each check.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import net.vallara.autopilot.rtot.TestAlertActivity;
import net.vallara.autopilot.server.AutopilotServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PopupAlertServiceTest {
    static AutopilotServer server;

    /**
     * Builds the server config JSON for topic-rtot, using the case id as the body and formatting
     * the window as local date-time strings.
     */
    static String popup(String caseId, long from, long to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return "{\"topics\": {\"topic-rtot\": {\"case_id\": \"" + caseId + "\", \"variations\": {\"title\": {\"value\": \"Hi\"},"
                + " \"body\": {\"value\": \"" + caseId + "\"}, \"start_time\": {\"value\": \"" + format.format(new Date(from)) + "\"},"
                + " \"end_time\": {\"value\": \"" + format.format(new Date(to)) + "\"}}}}}";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        long now = System.currentTimeMillis();
        // This first window ended an hour ago, so the opening session must show nothing.
        server = AutopilotServerSupport.start(popup("expired", now - 7200000, now - 3600000));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void session(Application app, String action) {
        // Sends the session broadcast to this app only, then idles the main looper so receivers
        // and posted work finish.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popupShowsOnceOnASessionStartInsideItsWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each answer that carries the popup topic clears the shown flag: all of them are in first.
        AutopilotServerSupport.waitFor(() -> AutopilotServerSupport.answersWith("topic-rtot") >= 2);
        // Confirms the expired config is the one in effect before the first session starts.
        assertEquals("expired", FeatureFlagReader.getString("topic-rtot", "body"));
        session(app, HSApplication.ACTION_SESSION_START);
        assertNull(shadowOf(app).getNextStartedActivity());

        long now = System.currentTimeMillis();
        // The new window runs from an hour ago to an hour ahead.
        Files.write(server.configFile.toPath(), popup("current", now - 3600000, now + 3600000).getBytes(StandardCharsets.UTF_8));
        // notifyChange makes the client fetch the rewritten file; waiting for two more answers
        // with the topic mirrors the wait at the start.
        AutopilotManager2.getInstance().getService(ConfigNotifier.class).notifyChange(1005);
        AutopilotServerSupport.waitFor(() -> AutopilotServerSupport.answersWith("topic-rtot") >= 4);
        assertEquals("current", FeatureFlagReader.getString("topic-rtot", "body"));
        session(app, HSApplication.ACTION_SESSION_END);
        // Ten idle seconds after the end let the session close before the next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        session(app, HSApplication.ACTION_SESSION_START);

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TestAlertActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("topic-rtot", shown.getStringExtra(TestAlertActivity.EXTRA_TOPIC_ID));
        // The shown flag is now stored, which is what the final session is checked against.
        assertTrue(AutopilotPrefs.isRtotShown(app));

        session(app, HSApplication.ACTION_SESSION_END);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        session(app, HSApplication.ACTION_SESSION_START);
        // Same window and a new session, yet nothing starts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
