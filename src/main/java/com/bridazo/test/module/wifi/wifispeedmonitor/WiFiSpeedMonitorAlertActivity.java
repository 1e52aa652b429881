package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;
import com.bridazo.test.utils.WifiUtils;
import com.drabevik.max.cleaner.booster.support.NetSpeedCalculator;
import com.drabevik.max.cleaner.booster.support.SizeFormatter;
import com.drabevik.max.cleaner.booster.support.TrafficSampler;

/**
 * The Wi-Fi speed monitor's alert: the connected Wi-Fi's name and its download speed, which
 * TrafficSampler samples once a second while the page shows, under WifiAnimatedView's wave. From
 * here the user runs the speed test, opens the monitor's setting or closes the alert.
 */
public class WiFiSpeedMonitorAlertActivity extends HSAppCompatActivity {
    private final Handler handler = new Handler();
    private TextView speedView;
    private WifiAnimatedView waveView;

    private final Runnable refreshSpeed = new Runnable() {
        @Override
        public void run() {
            speedView.setText(SizeFormatter.formatSpeed(NetSpeedCalculator.getInstance().getSpeed()).getFormattedText());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_speed_monitor_alert);
        ((TextView) findViewById(R.id.wifi_monitor_name)).setText(WifiUtils.getWifiName(this));
        speedView = findViewById(R.id.wifi_monitor_speed);
        waveView = findViewById(R.id.wifi_monitor_wave);
        waveView.startWaveAnimation();
        findViewById(R.id.wifi_monitor_test_button).setOnClickListener(v -> {
            startActivity(new Intent(this, WifiSpeedTestActivity.class));
            finish();
        });
        findViewById(R.id.wifi_monitor_setting).setOnClickListener(v -> startActivity(new Intent(this, WiFiSpeedMonitorSettingActivity.class)));
        findViewById(R.id.wifi_monitor_close).setOnClickListener(v -> finish());
    }

    @Override
    public void onStart() {
        super.onStart();
        TrafficSampler.getInstance().start();
        handler.post(refreshSpeed);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(refreshSpeed);
        TrafficSampler.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waveView.cancelAnimation();
    }
}
