/*
 * Runs permission batches through the RemoteBatchRunner singleton and records each ActionCallback
 * event as a string, so the whole sequence can be compared in order. The callbacks arrive through
 * the main looper, so each run is followed by idling it. The runner's running flag keeps batches
 * exclusive: a batch requested while the flag is set gets back only its final count. The first
 * test also checks that the bound service connection is released afterwards.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ihs.permission.BindServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A batch through the permission service: each permission's start and outcome, then the count,
 * one batch at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteBatchRunnerTest {

    /**
     * Turns each callback into one line: onProgress becomes "start n", onStateChanged becomes the
     * action message with its outcome, and onCount becomes "s of t".
     */
    static class Recorder implements ActionCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onProgress(int progress) {
            events.add("start " + progress);
        }

        @Override
        public void onDone() {
            events.add("done");
        }

        @Override
        public void onCancelled() {
            events.add("cancelled");
        }

        @Override
        public void onCount(int successCount, int totalCount) {
            events.add(successCount + " of " + totalCount);
        }

        @Override
        public void onIntent(Intent intent) {
            events.add("intent");
        }

        @Override
        public void onStateChanged(int progress, boolean isRunning, String actionMessage) {
            // The recorder reads isRunning as whether the permission ended up granted.
            events.add(actionMessage + " " + (isRunning ? "granted" : "not granted"));
        }
    }

    @Test
    public void batchReportsEachPermissionThenTheCountAndReleasesTheService() {
        Recorder recorder = new Recorder();
        RemoteBatchRunner.getInstance().runBatch(Arrays.asList("AutoStart", "DrawOverlay"), recorder);
        // The events are delivered through the main looper; idling it runs them before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The order is onDone first, then each permission's index and outcome, then the count.
        // Nothing is granted here, which gives 0 of 2.
        assertEquals(Arrays.asList("done", "start 0", "AutoStart not granted", "start 1", "DrawOverlay not granted", "0 of 2"),
                recorder.events);
        // An empty connection list shows that the service binding was given up once the batch
        // finished.
        assertTrue(BindServiceManager.OOo().connections.isEmpty());

        Recorder next = new Recorder();
        // A single permission behaves like a batch of one and ends with 0 of 1.
        RemoteBatchRunner.getInstance().runSingle("UsageAccess", next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("done", "start 0", "UsageAccess not granted", "0 of 1"), next.events);
    }

    @Test
    public void aBatchAskedForWhileAnotherRunsGetsNoneOfItsPermissions() {
        // Setting the flag by hand makes the runner see a batch already in progress. The finally
        // resets it, because the runner is a shared singleton and a leftover true would block
        // later tests.
        RemoteBatchRunner.getInstance().running.set(true);
        try {
            Recorder recorder = new Recorder();
            RemoteBatchRunner.getInstance().runBatch(Arrays.asList("AutoStart", "DrawOverlay", "UsageAccess"), recorder);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the count comes back: 0 of 3, with no done event and no per-permission events.
            assertEquals(Arrays.asList("0 of 3"), recorder.events);
        } finally {
            RemoteBatchRunner.getInstance().running.set(false);
        }
    }
}
