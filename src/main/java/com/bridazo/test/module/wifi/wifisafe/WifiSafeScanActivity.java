/*
 * Runs a staged Wi-Fi check screen: a security scan, then an online-device scan, a timed speed
 * test and a latency measurement, each started from the previous step's completion callback,
 * before it moves on to the result screen. Measured values go to the WifiSafeDataManager
 * singleton. The activity itself drives the animations and one shared progress bar whose target is
 * a running total. The flags isStarted, needRescan and pendingFadeOut tie the steps to
 * onStart/onStop and to a connectivity receiver, so a lost connection stops everything and a
 * return from Wi-Fi settings restarts at the first step. Scanning starts only after the first
 * layout, because the scan-line animation reads a measured view height.
 */
package com.bridazo.test.module.wifi.wifisafe;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.DeviceAdapter;
import com.drabevik.max.cleaner.booster.support.DeviceScanListener;
import com.drabevik.max.cleaner.booster.support.DeviceScanner;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PingLatencyTester;
import com.drabevik.max.cleaner.booster.support.SecurityScanner;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.WifiSafeDataManager;
import com.drabevik.max.cleaner.booster.support.WifiSafeDialog;
import com.drabevik.max.cleaner.booster.support.WifiSafeUtils;
import com.drabevik.max.cleaner.booster.support.WifiSpeedTest;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;
import com.bridazo.test.module.wifi.wifisafe.view.SpeedTestView;
import com.bridazo.test.utils.WifiUtils;

public class WifiSafeScanActivity extends HSAppCompatActivity {
    public FrameLayout scanAnimLayout;
    public FrameLayout topLayer;
    public View scanLineView;
    public ImageView scanMaskView;
    public ImageView scanImageView;
    public ImageView scanEndImageView;
    public TextView scanningTitleView;
    public ProgressBar progressBar;
    /**
     * Running target for progressBar, whose max is 1000; each step adds its share here and the bar
     * animates toward this total.
     */
    public int progressValue;
    public RecyclerView recyclerView;
    public ValueAnimator progressAnimator;
    public ObjectAnimator scanLineAnimator;
    public SpeedTestView speedTestView;
    @Nullable
    public WifiSpeedTest speedTester;
    @Nullable
    public PingLatencyTester delayTester;
    @Nullable
    public SecurityScanner securityScanner;
    @Nullable
    public DeviceScanner deviceScanner;
    public DeviceAdapter deviceAdapter;
    @Nullable
    public WifiSafeDialog alertDialog;
    /**
     * True between onStart and onStop; steps that finish while the screen is stopped defer their
     * visible transition instead of running it.
     */
    public boolean isStarted;
    /**
     * Set when the user leaves for Wi-Fi settings from the disconnect dialog; onStart or the
     * connectivity receiver consumes it to restart the scan.
     */
    public boolean needRescan;
    /**
     * Set when the last step ends while the activity is stopped; onStart then runs the fade-out
     * that would otherwise have been skipped.
     */
    public boolean pendingFadeOut;
    /**
     * Guards openResultPage so a repeated fade-out, for example one from pendingFadeOut in
     * onStart, cannot open a second result page.
     */
    public boolean resultOpened;
    /**
     * Last step of the chain: stores the latency and ends the scan.
     */
    private void onDelayMeasured(long latencyMs) {
        WifiSafeDataManager.getInstance().setLatency(latencyMs);
        onScanFinished();
    }

    /**
     * Created on the main thread with the activity, so the delayed step callbacks posted here run
     * on the UI thread, and stopAllScans can drop them all at once.
     */
    public Handler handler = new Handler();

    /**
     * Listeners are removed before cancel so the cancellation triggers none of them, and the bar
     * keeps the value it last reached.
     */
    public final void cancelAnimator(@Nullable ValueAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Marks the list's first row as finished, records the scan time, and fades out now only if the
     * screen is visible; otherwise it sets pendingFadeOut for onStart.
     */
    public final void onScanFinished() {
        deviceAdapter.setScanFinished(true);
        deviceAdapter.notifyItemChanged(0);
        WifiSafeDataManager.getInstance().setLastScanTime(System.currentTimeMillis());
        if (isStarted) {
            fadeOutScanViews();
        } else {
            pendingFadeOut = true;
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the screen is
     * visible.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (WifiUtils.isWifiConnected(getApplicationContext())) {
                    // A rescan runs only after the user went to Wi-Fi settings through the
                    // disconnect dialog; clearing the flag keeps later connectivity broadcasts
                    // from restarting the scan again.
                    if (isStarted && needRescan) {
                        startScanSteps();
                        needRescan = false;
                    }
                } else {
                    // Any connectivity change that leaves Wi-Fi disconnected ends the scan in
                    // progress through the dialog.
                    showDisconnectDialog();
                }
            }
        }
    };

    /**
     * Ignores empty text and text already in the list, so a step that reports the same line twice
     * adds one row.
     */
    public final void addDevice(String message) {
        if (!deviceAdapter.containsDevice(message) && !TextUtils.isEmpty(message)) {
            deviceAdapter.addItem(message);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Animates from the bar's displayed value, not the old target, so a call made mid-animation
     * continues smoothly. Example: bar at 250 of 1000, total 300, then advanceProgress(400, 8000)
     * sets the total to 700 and animates 250→700 over 8 s. If the new total is not above the
     * displayed value, no animation is started, but the total still keeps the increment.
     */
    public final void advanceProgress(int increment, long durationMs) {
        progressValue += increment;
        int from = progressBar.getProgress();
        if (progressValue <= from) {
            return;
        }
        cancelAnimator(progressAnimator);
        // A total of exactly 100 replaces the passed duration with 1500 ms.
        if (progressValue == 100) {
            durationMs = 1500;
        }
        progressAnimator = ValueAnimator.ofInt(from, progressValue).setDuration(durationMs);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    public final void showDisconnectDialog() {
        // Repeated disconnect broadcasts must not stack dialogs or stop the scans twice.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        stopAllScans();
        // The bar and its running total are both reset, so the restarted chain animates up from
        // zero.
        progressBar.setProgress(0);
        progressValue = 0;
        deviceAdapter.clear();
        alertDialog = new WifiSafeDialog(WifiSafeScanActivity.this);
        alertDialog.setIcon(R.drawable.wifisafe_bg_connect_interrupted);
        alertDialog.setTitle(getString(R.string.wifi_safe_connect_interrupted_title));
        alertDialog.setSubtitle(getString(R.string.wifi_safe_connect_interrupted_subtitle));
        alertDialog.setPrimaryButtonText(getString(R.string.wifi_reconnect));
        // Primary action leaves the scan, first opening the Wi-Fi safe home screen when
        // WifiSafeUtils.shouldReturnHome() says so.
        alertDialog.setPrimaryAction(new Runnable() {
            @Override
            public void run() {
                if (WifiSafeUtils.shouldReturnHome()) {
                    startActivity(new Intent(WifiSafeScanActivity.this, WifiSafeHomeActivity.class));
                }
                finish();
            }
        });
        // Secondary action sends the user to Wi-Fi settings and sets needRescan; the dialog stays
        // up until onStart finds Wi-Fi connected again and dismisses it.
        alertDialog.setSecondaryAction(new Runnable() {
            @Override
            public void run() {
                needRescan = true;
                WifiSafeUtils.openWifiSettings(WifiSafeScanActivity.this);
            }
        });
        // Not cancelable, so the user must choose either to leave or to reconnect.
        alertDialog.setCancelable(false);
        showDialog(alertDialog);
    }

    public final void startDelayTest() {
        scanningTitleView.setText(R.string.wifi_safe_scanning_speed_test);
        addDevice(getString(R.string.detect_wifi_delay));
        // Final progress share; the latency callback then ends the chain through onDelayMeasured.
        advanceProgress(100, 3000);
        if (delayTester == null) {
            delayTester = new PingLatencyTester();
        }
        // Clears any latency kept from an earlier pass before the new measurement reports.
        WifiSafeDataManager.getInstance().resetLatency();
        delayTester.startMeasure(latencyMs -> onDelayMeasured(latencyMs));
    }

    /**
     * Fades the scan views out over 400 ms; the result page opens when the fade ends.
     */
    public final void fadeOutScanViews() {
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                speedTestView.setAlpha(value);
                scanningTitleView.setAlpha(value);
                progressBar.setAlpha(value);
                recyclerView.setAlpha(value);
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                openResultPage();
            }
        });
        fadeAnimator.setDuration(400).start();
    }

    public final void openResultPage() {
        if (resultOpened) {
            return;
        }
        resultOpened = true;

        Intent intent = new Intent(WifiSafeScanActivity.this, WifiSafeResultActivity.class);
        // Tells the result screen to show an interstitial ad.
        intent.putExtra("EXTRA_NEED_SHOW_INTERSTITIAL_AD", true);
        startActivity(intent);
        // The scan screen is finished so Back from the result page does not return to a finished
        // scan.
        finish();
    }

    /**
     * Entry point of each scan pass, used on first layout, after the permission answer, and when a
     * rescan follows a reconnect.
     */
    public final void startScanSteps() {
        startScanLineAnimation();
        startSecurityScan();
    }

    public final void startDeviceScan() {
        // Goes 1→0→1 over 240 ms, so the images fade out, swap at the dip and fade back in showing
        // the device-scan artwork.
        final ValueAnimator animator = ValueAnimator.ofFloat(1, 0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                scanImageView.setAlpha(value);
                scanEndImageView.setAlpha(value);
                // Swap the images while they are almost invisible
                if (value < 0.08f) {
                    scanImageView.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.wifi_safe_img_scan_online_device));
                    scanEndImageView.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.wifi_safe_img_scan_online_device_end));
                }
            }
        });
        animator.setDuration(240).start();

        scanningTitleView.setText(R.string.wifi_safe_scanning_online_device);

        addDevice(getString(R.string.detect_online_device, 0));
        // Device scan share of the bar, spread over 8 s while devices are found.
        advanceProgress(400, 8000);
        // Clears devices found in an earlier pass so the count in the row starts at zero.
        WifiSafeDataManager.getInstance().resetDevices();
        deviceScanner = new DeviceScanner();
        deviceScanner.start(getApplicationContext(), new DeviceScanListener() {
            @Override
            public void onScanComplete() {
                // Device scan completion starts the speed test; nothing else advances the chain
                // from this step.
                startSpeedTest();
            }

            @Override
            public void onDeviceFound(DeviceInfo info) {
                WifiSafeDataManager.getInstance().addDevice(info);
                // The row shows the running device count read back from the data manager after
                // each find.
                deviceAdapter.setScanningText(getString(R.string.detect_online_device, WifiSafeDataManager.getInstance().getDevices().size()));
            }
        });
    }

    /**
     * Needs the mask's measured height, which is 0 before layout; this is why the first scan waits
     * for the global layout listener.
     */
    public final void startScanLineAnimation() {
        final float maskHeight = scanMaskView.getHeight();
        final float lineAlphaHeight = getResources().getDimension(R.dimen.wifi_safe_scan_line_alpha_height);

        // Moves the line from the mask's bottom edge (translation = mask height) up to 0 and back
        // forever, until startSpeedTest or stopAllScans cancels it.
        scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", maskHeight, 0);
        scanLineAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0.0f, 0.19f, 1.0f));
        scanLineAnimator.setDuration(1600);
        scanLineAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // On start, before the first update, the layers are put at the bottom position the
        // animation begins from, then shown.
        scanLineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanMaskView.setTranslationY(maskHeight);
                scanEndImageView.setTranslationY(-maskHeight);
                topLayer.setTranslationY(maskHeight);
                topLayer.setVisibility(View.VISIBLE);
                scanLineView.setVisibility(View.VISIBLE);
            }
        });

        scanLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float lineTranslation = (float) animation.getAnimatedValue();
                topLayer.setTranslationY(lineTranslation);
                // scanEndImageView moves by the opposite amount, keeping it offset against
                // topLayer's travel.
                scanEndImageView.setTranslationY(-lineTranslation);
                // Fade the line in over the first part of its travel from the bottom
                float scanLineAlpha = maskHeight - lineTranslation < lineAlphaHeight ? (maskHeight - lineTranslation) / lineAlphaHeight : 1;
                scanLineView.setAlpha(scanLineAlpha);
                scanMaskView.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        // The 200 ms delay also delays the onAnimationStart positioning above.
        scanLineAnimator.setStartDelay(200);
        scanLineAnimator.start();
    }

    public final void startSecurityScan() {
        scanImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.wifi_safe_img_scan_security));
        scanEndImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.wifi_safe_img_scan_security_end));
        scanningTitleView.setText(R.string.wifi_safe_scanning_wifi_security);
        securityScanner = new SecurityScanner();
        securityScanner.start(new SecurityScanner.Listener() {
            @Override
            public void onItemFound(String itemText, int previousProgress) {
                addDevice(itemText);
                // The scanner supplies each item's share of the bar; each share gets a 3 s
                // animation.
                advanceProgress(previousProgress, 3000);
            }

            @Override
            public void onFinished() {
                // The device scan begins 500 ms after the security scan ends; stopAllScans removes
                // this pending start.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDeviceScan();
                    }
                }, 500);
            }
        });
    }

    public final void startSpeedTest() {
        scanningTitleView.setText(R.string.wifi_safe_scanning_speed_test);
        addDevice(getString(R.string.detect_wifi_speed));
        // Speed test share, added before the test runs so the bar moves during the 6 s window.
        advanceProgress(150, 5000);

        // The scan-line loop is infinite, so it has to be cancelled explicitly when the scan area
        // fades out for the speed view.
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }

        scanAnimLayout.animate().alpha(0).setDuration(200);
        speedTestView.setAlpha(0);
        speedTestView.setVisibility(View.VISIBLE);
        speedTestView.animate().alpha(1).setDuration(400);

        // Stops a tester from an earlier pass so two testers never report to the view.
        if (speedTester != null) {
            speedTester.stop();
        }
        speedTester = new WifiSpeedTest(new WifiSpeedTest.SpeedListener() {
            @Override
            public void onSpeedUpdate(long speed) {
                speedTestView.updateSpeed(speed);
            }
        });
        // Clears the stored speed before the new test reports; the average is written only when
        // the 6 s window ends.
        WifiSafeDataManager.getInstance().resetSpeed();
        speedTester.start();

        // The speed test has a fixed 6 s window: the average is shown and stored, the tester
        // stopped, and the latency step started. stopAllScans removes this pending runnable, so a
        // disconnect during the test never reaches the latency step.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (speedTester != null) {
                    long avgSpeed = speedTester.getAverageSpeed();
                    speedTestView.updateSpeed(avgSpeed);
                    WifiSafeDataManager.getInstance().setSpeed(avgSpeed);
                    speedTester.stop();
                }
                startDelayTest();
            }
        }, 6000);
    }

    /**
     * Stops every running step and removes pending chained callbacks, so no later step starts
     * after this call. The delay tester is released and dropped, so a later pass creates a new one.
     */
    public final void stopAllScans() {
        cancelAnimator(progressAnimator);
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        if (speedTestView != null) {
            speedTestView.cancelAnimation();
        }
        if (securityScanner != null) {
            securityScanner.stop();
        }
        if (deviceScanner != null) {
            deviceScanner.stop();
        }
        if (speedTester != null) {
            speedTester.stop();
        }
        if (delayTester != null) {
            delayTester.release();
            delayTester = null;
        }
        // Removes every pending runnable posted on handler, including the delayed device-scan
        // start and the speed-test end.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // While the scan is unfinished, Back asks for confirmation; the scans keep running while
        // the dialog is up.
        if (!deviceAdapter.isScanComplete()) {
            WifiSafeDialog dialog = new WifiSafeDialog(WifiSafeScanActivity.this);
            dialog.setIcon(R.drawable.wifisafe_bg_detect_incompleted);
            dialog.setTitle(getString(R.string.wifi_safe_detect_incomplete_title));
            dialog.setSubtitle(getString(R.string.wifi_safe_detect_incomplete_subtitle));
            dialog.setPrimaryButtonText(getString(R.string.detect_continue));
            dialog.setPrimaryAction(new Runnable() {
                @Override
                public void run() {
                    if (WifiSafeUtils.shouldReturnHome()) {
                        startActivity(new Intent(WifiSafeScanActivity.this, WifiSafeHomeActivity.class));
                    }
                    finish();
                }
            });
            // Secondary action only closes the dialog, and the scan continues where it was.
            dialog.setSecondaryAction(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            dialog.setCancelable(false);
            showDialog(dialog);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe_scan);

        // Without Wi-Fi the screen closes at once; onDestroy then runs with most fields still
        // null, which stopAllScans tolerates.
        if (!WifiUtils.isWifiConnected(this)) {
            Toast.makeText(this, getString(R.string.toast_tip_wifi_disconnect), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final ViewGroup root = findViewById(R.id.root_layout);
        // With a transparent status bar the root is padded by the bar height so content is not
        // drawn under it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.makeStatusBarTransparent(this);
            root.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        speedTestView = ((SpeedTestView) findViewById(R.id.speedTestView));
        scanLineView = (View) findViewById(R.id.scanLineView);
        scanMaskView = ((ImageView) findViewById(R.id.scanMaskView));
        scanImageView = ((ImageView) findViewById(R.id.scanImageView));
        scanAnimLayout = ((FrameLayout) findViewById(R.id.scanAnimLayout));
        topLayer = ((FrameLayout) findViewById(R.id.topLayer));
        scanEndImageView = (ImageView) findViewById(R.id.scanEndImageView);
        scanningTitleView = (TextView) findViewById(R.id.scanningTitleView);
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));

        // Progress is tracked on a 0..1000 scale; the step increments passed to advanceProgress
        // use the same scale.
        progressBar.setMax(1000);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter();
        recyclerView.setAdapter(deviceAdapter);
        // Block user scrolling of the result list
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so the scan starts once, after layout has measured the
                // mask view.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The SSID is hidden without location permission
                if ("unknown ssid".equals(WifiUtils.getSsid(getApplicationContext()))) {
                    if (!PermissionChecker2.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                            !PermissionChecker2.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Request code 10 is matched in onRequestPermissionsResult, which starts
                        // the scan; until then no step runs.
                        ActivityCompat.requestPermissions(WifiSafeScanActivity.this, new String[] {
                                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                        return;
                    }
                }
                startScanSteps();
            }
        });
        AdUtils.preloadInterstitialAds(1, "DonePage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delayTester != null) {
            delayTester.release();
            delayTester = null;
        }
        // Stops steps and removes handler callbacks so no chained step fires on a destroyed
        // activity.
        stopAllScans();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan starts for request 10 whatever the user answered; grantResults is not checked.
        if (requestCode == 10) {
            startScanSteps();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        // Completes a transition deferred by onScanFinished while the screen was stopped;
        // resultOpened keeps it from opening the result page twice.
        if (pendingFadeOut) {
            fadeOutScanViews();
        }
        // Handles the return from Wi-Fi settings. The flag is cleared even when Wi-Fi is still
        // off, and this check runs before the receiver is registered, so the receiver will not
        // start a second pass for the same return.
        if (needRescan) {
            if (WifiUtils.isWifiConnected(this)) {
                dismissDialog();
                startScanSteps();
            }
            needRescan = false;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here, a scan that finishes sets pendingFadeOut instead of fading out.
        isStarted = false;
        unregisterReceiver(connectivityReceiver);
    }
}
