package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestView;

/**
 * The speed test's gauge on the Wi-Fi scan page, where it shows the speed from the start.
 */
public class SpeedTestView extends WifiSpeedTestView {

    public SpeedTestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        switchToSpeedMode();
    }

    public void cancelAnimation() {
        stopAnimation();
    }
}
