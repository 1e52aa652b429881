package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.vallara.autopilot.server.AutopilotServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Runs the config server stand-in at the port of the app's setting, answering with the given
 * config, and waits for the framework's background work.
 */
final class AutopilotServerSupport {
    static AutopilotServer start(String config) throws IOException {
        File file = File.createTempFile("autopilot", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        AutopilotServer server = new AutopilotServer(file, 8765);
        server.start();
        return server;
    }

    /**
     * How many config answers that carried the topic the app has applied: each one ends in a
     * CONFIG_FETCH_FINISHED broadcast. The app asks twice at a time, for its one-time and its
     * objects topics.
     */
    static long answersWith(String topicId) {
        // A copy, as the broadcasts come from background threads.
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(intent -> "net.vallara.autopilot.CONFIG_FETCH_FINISHED".equals(intent.getAction())
                        && Arrays.asList(intent.getStringArrayExtra("EXTRA_UPDATE_TOPICS")).contains(topicId))
                .count();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
