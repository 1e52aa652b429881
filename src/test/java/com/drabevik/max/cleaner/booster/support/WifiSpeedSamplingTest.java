/*
 * Checks how WifiSpeedTest turns download progress into speed samples. The test takes the download
 * task's progress listener and feeds it byte counts by hand, with sleeps between calls to control
 * the gaps. It then checks the reported samples, the sample count, the average, and that stop
 * cancels the task and silences the listener.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedSamplingTest {

    @Test
    public void samplesAreBytesPerSecondOverGapsAboveATenthOfASecondAndTheAverageIsTheirIntegerMean() throws Exception {
        List<Long> reported = new ArrayList<>();
        WifiSpeedTest speedTest = new WifiSpeedTest(reported::add);
        // Before any sample the average is 0, not an error.
        assertEquals(0, speedTest.getAverageSpeed());
        // Nothing listens on port 1 here; the progress below is fed by hand.
        speedTest.startTest(Collections.singletonList("http://127.0.0.1:1/speedtest.bin"), 0);
        // startTest must run first, because it is what sets speedTester and its listener.
        HttpDownloadTask task = speedTest.speedTester;
        HttpDownloadTask.ProgressListener progress = task.progressListener;

        long start = System.currentTimeMillis();
        progress.onProgress(task, null, 1000, -1);
        progress.onProgress(task, null, 9000, -1);
        // The two calls come only milliseconds apart, under a tenth of a second, so neither gives
        // a sample.
        assertEquals(0, speedTest.sampleCount);
        Thread.sleep(200);
        progress.onProgress(task, null, 51000, -1);
        long elapsed = System.currentTimeMillis() - start;
        assertEquals(1, reported.size());
        long first = reported.get(0);
        // 50000 bytes (51000 - 1000) over at least 200 ms gives at most 250000 bytes/s, so the
        // 9000 call did not move the baseline. The lower bound uses elapsed, which is longer than
        // the real gap.
        assertTrue(first <= 50000L * 1000 / 200 && first >= 50000L * 1000 / elapsed);

        // Bytes that didn't grow give no sample, however long it took.
        Thread.sleep(150);
        progress.onProgress(task, null, 51000, -1);
        assertEquals(1, speedTest.sampleCount);
        Thread.sleep(150);
        progress.onProgress(task, null, 52000, -1);
        assertEquals(2, reported.size());
        // This is an integer mean: samples of 250000 and 3333 would give 126666.
        assertEquals((first + reported.get(1)) / 2, speedTest.getAverageSpeed());

        // After stop the listener hears nothing more.
        speedTest.stop();
        assertTrue(task.cancelled);
        Thread.sleep(150);
        progress.onProgress(task, null, 90000, -1);
        assertEquals(2, reported.size());
    }
}
