package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.vallara.autopilot.server.AutopilotServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
