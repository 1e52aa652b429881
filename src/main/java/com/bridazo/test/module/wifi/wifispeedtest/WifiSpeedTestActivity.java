/*
 * Runs a Wi-Fi speed test in two stages, each shown as a scan item under an animated gauge, and
 * then hands the result to a done page. After a 300 ms delay, beginSpeedTest starts a connectivity
 * check through ProgressHelper; its result sets connectionSuccess and drives the first item's
 * progress to 100. When the first item's callback fires, one of two things happens. If the check
 * succeeded, the speed item slides into place and downloads start cycling through remotely
 * configured URLs, adding bytes-per-second samples to totalSpeed and sampleCount. If it failed,
 * the screen fades out to a failure page. The speed item's callback stops the download and shows
 * the average speed. The testFinished and resumed flags hold a result back until onResume if the
 * screen is paused.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.cleaner.booster.support.DownloadError;
import com.drabevik.max.cleaner.booster.support.SizeFormatter;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.drabevik.max.cleaner.booster.support.ProgressHelper;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DownloadTask;
import com.drabevik.max.cleaner.booster.support.NetworkUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.utils.WifiUtils;
import com.bridazo.test.view.CustomScanItemView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class WifiSpeedTestActivity extends HSAppCompatActivity {
    private WifiSpeedTestView speedTestView;
    private LinearLayout itemsLayout;
    private TextView wifiNameView;
    private CustomScanItemView connectivityItem;
    private CustomScanItemView speedItem;

    private ProgressHelper progressHelper;
    /**
     * Written by the connectivity callback; read when the first item's callback fires and when a
     * held-back result is shown in onResume.
     */
    private boolean connectionSuccess;
    private DownloadTask downloadTask;

    /**
     * Sum of the per-sample speeds in bytes per second; divided by sampleCount to get the reported
     * average.
     */
    private long totalSpeed;
    private int sampleCount;

    private Handler handler = new Handler();
    /**
     * resumed tracks whether the screen is in the foreground, and testFinished marks that a result
     * is ready, so showResult runs either at once or on the next onResume.
     */
    private boolean resumed;
    private boolean testFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_wifi_speed_test);
        getWindow().setBackgroundDrawable(null);

        UsageTracker.recordUsage("SpeedTest");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        speedTestView = (WifiSpeedTestView) findViewById(R.id.wifi_speed_test_view);

        wifiNameView = (TextView)findViewById(R.id.wifi_name);
        wifiNameView.setText(WifiUtils.getWifiName(this));

        itemsLayout = (LinearLayout) findViewById(R.id.wifi_speed_test_items_layout);

        connectivityItem = createScanItem(R.drawable.svg_wifi_speed_test_connectivity, R.string.wifi_speed_test_connectivity);
        speedItem = createScanItem(R.drawable.svg_wifi_speed_test_icon, R.string.wifi_speed_test_speed);
        // INVISIBLE keeps the item in the layout, so its height is known when onSlideUpdate moves
        // it up; TransitionListener makes it visible when the slide starts.
        speedItem.setVisibility(View.INVISIBLE);

        // The callback registered on each item drives the next step: the first item's leads to the
        // speed stage or to failure, the second item's to the result.
        connectivityItem.setTipViewAnimationListener(this::transitionToSpeedItem);
        speedItem.setTipViewAnimationListener(this::stopDownloadAndShowResult);

        itemsLayout.addView(connectivityItem);
        itemsLayout.addView(speedItem);

        connectivityItem.startScanAnimation();
        speedItem.startScanAnimation();

        progressHelper = new ProgressHelper();
        progressHelper.setResultListener(this::onConnectionChecked);

        // Posting through handler lets onDestroy drop this delayed start with
        // removeCallbacksAndMessages.
        handler.postDelayed(this::beginSpeedTest, 300);
        DonePageLauncher.prepare("SpeedTest");
    }


    @Override
    public void onDestroy() {
        // Teardown releases the connectivity check, cancels the download and deletes its cache
        // file, drops pending delayed steps, and stops the item and gauge animations.
        progressHelper.release();

        cleanupDownloadTask();

        handler.removeCallbacksAndMessages(null);
        connectivityItem.cancelAnimations();
        speedItem.cancelAnimations();
        speedTestView.stopAnimation();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A result that became ready while the screen was paused is shown now, using the stored
        // connection outcome.
        if (testFinished) {
            showResult(connectionSuccess);
        }
    }

    private void onConnectionChecked(boolean success) {
        connectionSuccess = success;
        // Takes the first item to 100 over 2000 ms, marked with the check's outcome;
        // beginSpeedTest had only run it toward 90.
        connectivityItem.animateProgress(100, success, 2000);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void beginSpeedTest() {
        AnalyticsTracker.logEvent("WiFiSpeedTest_AnimationStarted");
        // Progress moves toward 90 over six seconds while the check runs, leaving the last stretch
        // to onConnectionChecked.
        connectivityItem.animateProgress(90, false, 6000);
        speedTestView.startAnimation(true);
        progressHelper.start();
    }

    private void transitionToSpeedItem() {
        if (connectionSuccess) {
            speedTestView.switchToSpeedMode();
            //Animate connectivity item to up.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            // A 280 ms slide: onSlideUpdate crossfades the two items, and TransitionListener swaps
            // the layout and starts the download when it ends.
            animator.setDuration(280);
            animator.addUpdateListener(this::onSlideUpdate);
            animator.addListener(new TransitionListener(this));
            animator.start();
        } else {
            speedTestView.stopAnimation();
            // On failure the gauge stops and the screen waits 500 ms before fading out to the
            // failure page.
            handler.postDelayed(this::fadeOutThenFailure, 500);
        }

    }

    private void onSlideUpdate(ValueAnimator valueAnimator) {
        float updateValue = (float) valueAnimator.getAnimatedValue();
        connectivityItem.setAlpha(1 - updateValue);
        // At value 0.5 the first item is half transparent and 15 px higher, while the speed item
        // is half opaque and raised by half its own height, moving into the first item's slot.
        connectivityItem.setTranslationY(-30 * updateValue);

        speedItem.setAlpha(updateValue);
        speedItem.setTranslationY(-speedItem.getHeight() * updateValue);
    }

    private void stopDownloadAndShowResult() {
        speedTestView.stopAnimation();
        // Cancelling and clearing the task ends the sampling; the downloaded file stays until
        // cleanupDownloadTask deletes it in onDestroy.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }

        // The same 500 ms pause as the failure path, before fading out.
        handler.postDelayed(this::fadeOutThenShowResult, 500);
    }

    private void fadeOutThenShowResult() {
        fadeOutThen(() -> finishWithSuccess());
    }

    private void fadeOutThenFailure() {
        fadeOutThen(() -> finishWithFailure());
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float alpha = (float)animation.getAnimatedValue();
        speedTestView.setAlpha(alpha);
        wifiNameView.setAlpha(alpha);
        itemsLayout.setAlpha(alpha);
    }

    /**
     * Fades the gauge, the Wi-Fi name and the item list from 1 to 0 over 200 ms, then runs the
     * given step; this is how both the success and failure paths reach showResult.
     */
    private void fadeOutThen(Runnable runAfterAnim) {
        ValueAnimator fadeout = ValueAnimator.ofFloat(1.f, 0.f);
        fadeout.setDuration(200);
        fadeout.addUpdateListener(this::onFadeOutUpdate);

        fadeout.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (runAfterAnim != null) {
                    runAfterAnim.run();
                }
            }
        });
        fadeout.start();
    }

    private void finishWithSuccess() {
        // The flag is set even while paused, so that onResume can show the result later.
        testFinished = true;
        if (resumed) {
            showResult(true);
        }
    }

    private void finishWithFailure() {
        testFinished = true;
        if (resumed) {
            showResult(false);
        }
    }

    private void showResult(boolean success) {
        AnalyticsTracker.logEventWithParam("WiFiSpeedTest_AnimationFinished", "Result", success ? "Success" : "Failed");
        String secondParam;
        String fstParam;
        if (success) {
            SizeFormatter.SizeResult speedResult;
            // With no samples, or a total of zero, the speed is reported as 0 and the network type
            // and country are logged instead; NetworkUtils codes 0 to 4 map to names, and any
            // other code is logged as unknown.
            if (sampleCount == 0 || totalSpeed == 0) {
                int networkType = NetworkUtils.getNetworkType(this);
                String network;
                switch (networkType) {
                    case 1:
                        network = "WIFI";
                        break;
                    case 2:
                        network =  "2G";
                        break;
                    case 3:
                        network =  "3G";
                        break;
                    case 4:
                        network =  "4G";
                        break;
                    case 0:
                        network = "NoNetWork";
                        break;
                    default:
                        network = "UnKnownNet";
                        break;
                }
                String loc = Locale.getDefault().getCountry();
                AnalyticsTracker.logEventWithParam("WiFiSpeedTest_UrlInvalid_Country", "Network_Country", network + "_" + loc);

                speedResult = SizeFormatter.formatSpeed(0);
            } else {
                // Integer average: a total of 3000000 over 4 samples gives 750000 bytes per second
                // before formatting.
                speedResult = SizeFormatter.formatSpeed(totalSpeed / sampleCount);
            }
            fstParam = speedResult.getFormattedText();
            secondParam = getString(R.string.wifi_speed_test_speed);
        } else {
            fstParam = getString(R.string.wifi_speed_test_failed_done_title);
            secondParam = getString(R.string.wifi_speed_test_failed_done_subtitle);
        }
        // The done page gets the formatted speed and its label on success, or the failure title
        // and subtitle otherwise; this screen then closes.
        DonePageLauncher.launch(this, "SpeedTest", getString(R.string.wifi_speed_test_toolbar_title), fstParam, secondParam);
        finish();
    }

    /**
     * Cancels any current task and deletes the shared target file, so the next download starts
     * with no file at that path.
     */
    private void cleanupDownloadTask() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        File downloadedFile = new File(getCacheDir().getAbsolutePath() + "/wifi_speed_test_file");
        if (downloadedFile.exists()) {
            downloadedFile.delete();
        }
    }

    private CustomScanItemView createScanItem(@DrawableRes int iconRes, @StringRes int titleRes) {
        int titleColor = ContextCompat.getColor(this, R.color.wifi_speed_scan_primary_color);
        int packageColor = ContextCompat.getColor(this, R.color.wifi_speed_scan_package_color);
        VectorDrawableCompat svg = VectorDrawableCompat.create(getResources(), iconRes, null);
        // The icon is tinted with the title color only when the vector loads; a null drawable is
        // still passed to setIconDrawable.
        if (svg != null) {
            svg.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView scanItem = new CustomScanItemView(this);
        scanItem.setTitleTextColor(titleColor);
        scanItem.setPackageTextColor(packageColor);
        scanItem.setTitleText(getString(titleRes));
        scanItem.setIconDrawable(svg);
        return scanItem;
    }

    private void startDownloadFromConfig() {
        // Any exception while reading the config or starting the first download is caught and
        // ignored, so the test goes on with no samples and reports speed 0.
        try {
            List<String> list = RemoteConfig.getList("Application", "Modules", "WiFiSpeedTest");
            // An empty URL list starts no download, which also leads to a reported speed of 0.
            if (list.isEmpty()) {
                return;
            }

            startDownloadAt(list, 0);
        } catch (Exception ignored) {

        }
    }
    /**
     * The index wraps to 0 after the last URL: with three URLs, index 2 gives nextIndex 0.
     */
    private void startDownloadAt(final List<String> list, int index) {
        // Downloads keep cycling through the configured URLs until the test ends
        final int nextIndex = (index >= list.size() - 1) ? 0 : (index + 1);

        // Clears the previous task and file before the new task writes to the same path.
        cleanupDownloadTask();

        String url = list.get(index);
        downloadTask = new DownloadTask(url);
        downloadTask.setTargetFile(new File(getCacheDir().getAbsolutePath() + "/wifi_speed_test_file"));
        downloadTask.setProgressListener(new DownloadTask.ProgressListener() {

            // Each download gets a new listener whose lastTimeMillis starts at 0, so its first
            // callback only records a baseline.
            private long lastBytes;
            private long lastTimeMillis;

            @Override
            public void onProgress(DownloadTask task, byte[] buffer, long totalBytes, long contentLength) {
                long currentTime = System.currentTimeMillis();
                if (lastTimeMillis <= 0) {
                    lastTimeMillis = currentTime;
                    lastBytes = totalBytes;
                } else if (lastBytes < totalBytes && currentTime - lastTimeMillis > 100) {
                    // bytes per second since the last sample
                    long speed = (totalBytes - lastBytes) * 1000 / (currentTime - lastTimeMillis);
                    // A sample is taken only when the byte count has grown and more than 100 ms
                    // have passed; for example, 500000 more bytes over 250 ms gives 500000 * 1000
                    // / 250 = 2000000 bytes per second.
                    speedTestView.updateSpeed(speed);

                    lastTimeMillis = currentTime;
                    lastBytes = totalBytes;

                    // Every sample counts equally in the average, whatever the length of its
                    // interval.
                    totalSpeed += speed;
                    sampleCount++;
                }
            }
        });

        downloadTask.setCompletionListener(new DownloadTask.CompletionListener() {
            @Override
            public void onFailed(DownloadTask task, DownloadError error) {
                // Failure and completion both move on to the next URL in the same way.
                startDownloadAt(list, nextIndex);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                startDownloadAt(list, nextIndex);
            }

        });

        downloadTask.start();
    }

    @Override
    public void applyToolbarBackgroundColor() {
        StatusBarUtils.setStatusBarColor(this, ContextColorUtils.getPrimaryColor());
    }

    /**
     * Holds the activity directly and reads its private fields, which Java permits for a nested
     * class.
     */
    private static class TransitionListener extends AnimatorListenerAdapter {
        private final WifiSpeedTestActivity activity;

        public TransitionListener(WifiSpeedTestActivity activity){
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Made visible as the slide begins so that its fade-in can be seen.
            activity.speedItem.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Nothing is set up if the activity is already closing, so no download starts in that
            // case.
            if (activity.isFinishing()) {
                return;
            }
            // Removing the first item moves the speed item up into its slot, so its slide offset
            // is reset to 0 to keep it where the animation left it.
            activity.itemsLayout.removeView(activity.connectivityItem);

            activity.speedItem.setTranslationY(0);
            activity.startDownloadFromConfig();

            // The speed stage runs its progress to 100 over 8000 ms; the callback registered in
            // onCreate then stops the download.
            activity.speedItem.animateProgress(100, true, 8000);
        }

    }

}
