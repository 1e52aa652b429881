/*
 * Runs the Wi-Fi security home screen. It builds a state object from three inputs: whether Wi-Fi
 * is connected, whether location permission is held, and the safety result held by
 * WifiSafeManager. From that state it paints the header, the bottom panel and three item rows.
 * updateUi is the central refresh, and it runs from onStart and from a network broadcast receiver.
 * When Wi-Fi is connected but there is no scan result yet, a device scan starts and updates the
 * online-device count as devices arrive. Clicks lead either to the scan screen, which finishes
 * this activity, or to the result screen. The receiver is registered in onStart and unregistered
 * in onStop.
 */
package com.bridazo.test.module.wifi.wifisafe;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DeviceScanListener;
import com.drabevik.max.cleaner.booster.support.DeviceScanner;
import com.drabevik.max.cleaner.booster.support.WifiSafeManager;
import com.drabevik.max.cleaner.booster.support.WifiSafeState;
import com.drabevik.max.cleaner.booster.support.WifiSafeUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;
import com.bridazo.test.module.wifi.wifisafe.view.WifiScanDetailItemView;
import com.bridazo.test.utils.WifiUtils;

public class WifiSafeHomeActivity extends HSAppCompatActivity {

    /**
     * Only its pending callbacks are touched in the shown code; they are cleared in onDestroy.
     */
    public Handler handler = new Handler();
    public ViewGroup rootLayout;
    public ViewGroup bottomLayout;
    public ImageView detailStatusIconView;
    public TextView detailTitleView;
    public TextView detailSubtitleView;
    public Button actionButton;
    public TextView detailDescView;
    public TextView toDetailListView;
    public WifiScanDetailItemView safeItemView;
    public WifiScanDetailItemView onlineItemView;
    public WifiScanDetailItemView speedItemView;
    /**
     * Null until the first updateUi; openSecurityDetail treats null the same as a state with a
     * scan result.
     */
    @Nullable
    public WifiSafeState wifiState;
    /**
     * Created on the first startDeviceScan and reused by later refreshes, and stopped before the
     * scan screen opens and in onDestroy.
     */
    @Nullable
    public DeviceScanner scanner;
    /**
     * Repaints on only two transitions: NETWORK_STATE_CHANGED while Wi-Fi is disabled or
     * disabling, and CONNECTIVITY_ACTION while Wi-Fi is connected. Both go through updateUi's
     * throttle, so two broadcasts that arrive together yield one repaint.
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                WifiManager manager = WifiUtils.getWifiManager(getApplicationContext());
                // A null manager means no repaint for this broadcast.
                if (manager != null && (manager.getWifiState() == WifiManager.WIFI_STATE_DISABLED || manager.getWifiState() == WifiManager.WIFI_STATE_DISABLING)) {
                    updateUi();
                }
            }else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (WifiUtils.isWifiConnected(getApplicationContext())) {
                    updateUi();
                }
            }
        }
    };

    /**
     * The checks run in priority order: disconnection first, then permission, then safety. For
     * example, a connected device without location permission gets NeedLocationState whatever
     * isSafe reports.
     */
    public final WifiSafeState createWifiState() {
        if (WifiUtils.isWifiConnected(this)) {
            if (WifiSafeManager.getInstance().hasLocationPermission(this)) {
                if (WifiSafeManager.getInstance().isSafe()) {
                    return new WifiSafeState.SafeState();
                } else {
                    return new WifiSafeState.UnsafeState();
                }
            } else {
                return new WifiSafeState.NeedLocationState();
            }
        } else {
            return new WifiSafeState.DisconnectedState();
        }
    }

    /**
     * Has three outcomes. A null state or a state with a scan result opens the result page. A
     * connected device with no result opens the scan screen, which also finishes this activity. A
     * disconnected device with no result does nothing.
     */
    public final void openSecurityDetail() {
        if (wifiState == null || wifiState.hasScanResult()) {
            AnalyticsTracker.logSimpleEvent("wifisecurity_details_clicked");
            Intent intent = new Intent(this, WifiSafeResultActivity.class);
            startActivity(intent);
        } else if (WifiUtils.isWifiConnected(getApplicationContext())) {
            startScanActivity();
        }
    }

    /**
     * The previous result is reset before the scanner restarts, so the device count starts over.
     * Each found device is added to the manager first, and then the row shows the new total; for
     * example, the third device makes the subtitle show 3. Because updateUi calls this on every
     * refresh while connected and unscanned, each such refresh restarts the scan.
     */
    public final void startDeviceScan() {
        if (scanner == null) {
            scanner = new DeviceScanner();
        }
        WifiSafeManager.getInstance().resetScan();
        // The scanner is reused across calls, so any earlier run is stopped before starting again.
        scanner.stop();
        scanner.start(this, new DeviceScanListener() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                WifiSafeManager.getInstance().addOnlineDevice(deviceInfo);
                onlineItemView.setSubtitle(getString(R.string.found_online_device, WifiSafeManager.getInstance().getOnlineDevices().size()));
            }

            // Nothing happens on completion; the count shown is whatever the last onDeviceFound
            // set.
            @Override
            public void onScanFinished() {
            }
        });
    }

    /**
     * The scanner is stopped before leaving, and finish() removes this screen from the back stack,
     * so the scan screen does not return here.
     */
    public final void startScanActivity() {
        AnalyticsTracker.logSimpleEvent("wifisecurity_scan_clicked");
        if (scanner != null) {
            scanner.stop();
        }
        Intent intent = new Intent(WifiSafeHomeActivity.this, WifiSafeScanActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts at 0, so the first updateUi always passes the throttle.
     */
    public long lastRefreshTime;

    public final void updateUi() {
        // Ignore refreshes that come within 200 ms of the previous one
        if (System.currentTimeMillis() - lastRefreshTime < 200L) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        // The state is rebuilt on every refresh, and every view update below reads this fresh
        // object.
        wifiState = createWifiState();
        rootLayout.setBackgroundResource(wifiState.getBackground());
        detailStatusIconView.setImageResource(wifiState.getIconRes());
        detailTitleView.setText(wifiState.getTitle(this));
        detailSubtitleView.setText(wifiState.getSubtitle(this));
        actionButton.setText(wifiState.getButtonText(this));
        ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom panel takes 51% of the parent height when a scan result exists and 46%
        // otherwise.
        bottomLayoutParams.matchConstraintPercentHeight = wifiState.hasScanResult() ? 0.51f : 0.46f;
        bottomLayout.setLayoutParams(bottomLayoutParams);
        boolean isWifiConnected = WifiUtils.isWifiConnected(this);
        if (isWifiConnected) {
            toDetailListView.setVisibility(View.VISIBLE);
            detailDescView.setText(getString(R.string.connected_wifi_name, WifiUtils.getSsid(this)));
        } else {
            toDetailListView.setVisibility(View.INVISIBLE);
            detailDescView.setText(getString(R.string.wifi_status_disconnect_title));
        }
        safeItemView.setIconRes(isWifiConnected);
        // The error style is used only when a scan result exists and the manager reports the
        // network as not safe.
        if (wifiState.hasScanResult() && !WifiSafeManager.getInstance().isSafe()) {
            safeItemView.setErrorSubtitle(wifiState.getSafeSubtitle(this));
        } else {
            safeItemView.setSubtitle(wifiState.getSafeSubtitle(this));
        }
        onlineItemView.setIconRes(isWifiConnected);
        speedItemView.setIconRes(isWifiConnected);
        speedItemView.setSubtitle(wifiState.getSpeedSubtitle(this));
        // This branch sets the final visibility of the detail link, overriding the value set
        // above: it stays VISIBLE only with a scan result and is GONE otherwise.
        if (wifiState.hasScanResult()) {
            toDetailListView.setVisibility(View.VISIBLE);
            onlineItemView.setSubtitle(getString(R.string.found_online_device, WifiSafeManager.getInstance().getOnlineDevices().size()));

        } else if (isWifiConnected) {
            toDetailListView.setVisibility(View.GONE);
            onlineItemView.setSubtitle(getString(R.string.found_online_device, 0));
            startDeviceScan();
        } else {
            toDetailListView.setVisibility(View.GONE);
            onlineItemView.setSubtitle(getString(R.string.wifisafe_disconnect));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe_home);
        rootLayout = findViewById(R.id.root_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);
        detailStatusIconView = findViewById(R.id.detail_status_icon_view);
        detailTitleView = findViewById(R.id.detail_title_view);
        detailSubtitleView = findViewById(R.id.detail_subtitle_view);
        actionButton = findViewById(R.id.action_button);
        // The action is chosen by comparing the button's current label, set from wifiState in
        // updateUi, with the disconnect label. A match opens Wi-Fi settings; any other label
        // starts a scan.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = getString(R.string.wifi_status_disconnect_button);
                if (string.equals(actionButton.getText().toString())) {
                    WifiSafeUtils.openWifiSettings(WifiSafeHomeActivity.this);
                } else {
                    startScanActivity();
                }
            }
        });
        detailDescView = findViewById(R.id.detail_desc_view);
        toDetailListView = findViewById(R.id.to_detail_list_view);
        safeItemView = findViewById(R.id.safe_item_view);
        onlineItemView = findViewById(R.id.online_item_view);
        speedItemView = findViewById(R.id.speed_item_view);
        safeItemView.setup(getString(R.string.wifi_network_safe), R.drawable.wifisafe_ic_safe_result, R.drawable.wifisafe_ic_safe_result_gray);
        onlineItemView.setup(getString(R.string.wifi_online_device), R.drawable.wifisafe_ic_online_device_result, R.drawable.wifisafe_ic_online_device_result_gray);
        speedItemView.setup(getString(R.string.wifi_speed_test), R.drawable.wifisafe_ic_speed_test_result, R.drawable.wifisafe_ic_speed_test_result_gray);
        // All three rows share openSecurityDetail, so they behave alike in every state.
        safeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityDetail();
            }
        });
        onlineItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityDetail();
            }
        });
        speedItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityDetail();
            }
        });
        // Opens the result page without checking the state; updateUi shows this link only when a
        // scan result exists.
        toDetailListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logSimpleEvent("wifisecurity_details_clicked");
                Intent intent = new Intent(WifiSafeHomeActivity.this, WifiSafeResultActivity.class);
                startActivity(intent);
            }
        });
        // The SSID cannot be read without location permission, so ask for it
        if ("unknown ssid".equals(WifiUtils.getSsid(getApplicationContext()))) {
            boolean isHasCoarsePermission = PermissionChecker2.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean isHasFinePermission = PermissionChecker2.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!isHasCoarsePermission || !isHasFinePermission) {
                // Request code 10 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scanner may still be running from the last refresh, so it is stopped here.
        if (scanner != null) {
            scanner.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts on the request from onCreate whatever the grant outcome, and only rewrites the SSID
        // line; it does not run a full updateUi.
        if (requestCode == 10) {
            if (WifiUtils.isWifiConnected(this)) {
                detailDescView.setText(getString(R.string.connected_wifi_name, WifiUtils.getSsid(this)));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // updateUi runs before the analytics status below is chosen, so the status reads the
        // freshly built state.
        updateUi();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
        String status;
        // The status follows a priority order: scanned before connected, and connected before
        // disconnected.
        if (wifiState != null && wifiState.hasScanResult()) {
            status = "scanned";
        } else if (WifiUtils.isWifiConnected(this)) {
            status = "connected";
        } else {
            status = "disconnected";
        }
        AnalyticsTracker.logEvent("wifisecurity_mainpage_viewed", "status", status);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with registerReceiver in onStart, so no broadcasts are handled while the screen
        // is stopped.
        unregisterReceiver(wifiStateReceiver);
    }
}
