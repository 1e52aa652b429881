/*
 * Measures download speed by fetching URLs from remote config, one at a time, into a fixed cache
 * file. After each success or failure it moves to the next URL and wraps to the first, so it keeps
 * looping until stop. Progress callbacks turn byte and time differences into speed samples that go
 * to the listener and into a running sum for getAverageSpeed. stop drops the listener and cancels
 * the current download.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.util.List;

public class WifiSpeedTest {

    @Nullable
    public SpeedListener listener;
    public HttpDownloadTask speedTester;
    /**
     * totalSpeed and sampleCount are never reset by this class, so the average covers every sample
     * since construction.
     */
    public long totalSpeed;
    public int sampleCount;

    public WifiSpeedTest(@Nullable SpeedListener listener) {
        this.listener = listener;
    }

    public void stop() {
        listener = null;
        if (speedTester != null) {
            speedTester.cancel();
            speedTester = null;
        }
    }

    public long getAverageSpeed() {
        if (sampleCount == 0) {
            return 0;
        }
        // Integer mean of all samples; for example, samples 400 and 601 give 500.
        return (totalSpeed / sampleCount);
    }

    public void start() {
        try {
            List<String> urls = RemoteConfig.getList("Application", "Modules", "WiFiSpeedTest");
            // An empty URL list means nothing starts; any exception is only printed.
            if (urls.isEmpty()) {
                return;
            }
            startTest(urls, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteTestFile() {
        if (speedTester != null) {
            speedTester.cancel();
        }

        File file = new File(HSApplication.o0().getCacheDir().getAbsolutePath() + "/wifi_speed_test_file");
        if (file.exists()) {
            file.delete();
        }
    }

    public final void startTest(final List<String> urls, final int index) {
        // Cancels the previous task and removes its file, so each download starts fresh.
        deleteTestFile();

        String testURL = urls.get(index);

        speedTester = new HttpDownloadTask(testURL);
        File file = new File(HSApplication.o0().getCacheDir().getAbsolutePath() + "/wifi_speed_test_file");
        speedTester.setOutputFile(file);
        speedTester.setProgressListener(new HttpDownloadTask.ProgressListener() {
            private long lastTime;
            private long lastBytes;

            @Override
            public void onProgress(HttpDownloadTask task, byte[] buffer, long numOfBytesRead, long fileSize) {
                long currentTime = System.currentTimeMillis();
                // The first progress call only sets the baseline; these fields belong to each new
                // listener, so every URL starts its own baseline.
                if (lastTime <= 0) {
                    lastTime = currentTime;
                    lastBytes = numOfBytesRead;
                } else if (lastBytes < numOfBytesRead) {
                    long timeInMillis = currentTime - lastTime;
                    // A sample needs more than 100 ms and new bytes since the last one; speed is
                    // per second, so 250,000 bytes over 500 ms gives 500,000.
                    if (timeInMillis > 100) {
                        long bytes = numOfBytesRead - lastBytes;
                        long speed = bytes * 1000 / timeInMillis;
                        if (listener != null) {
                            listener.onSpeedUpdate(speed);
                        }
                        lastTime = currentTime;
                        lastBytes = numOfBytesRead;

                        totalSpeed += speed;
                        sampleCount++;
                    }
                }
            }
        });
        speedTester.setResultListener(new HttpDownloadTask.ResultListener() {
            @Override
            public void onSucceeded(HttpDownloadTask task) {
                // With three URLs, finishing index 2 restarts at 0; any other index moves on to
                // the next.
                if (index >= urls.size() - 1) {
                    startTest(urls, 0);
                } else {
                    startTest(urls, index + 1);
                }
            }

            @Override
            public void onFailed(HttpDownloadTask task, DownloadError error) {
                if (index >= urls.size() - 1) {
                    startTest(urls, 0);
                } else {
                    startTest(urls, index + 1);
                }
            }
        });
        speedTester.start();
    }

    public interface SpeedListener {
        void onSpeedUpdate(long KBPerSecond);
    }
}
