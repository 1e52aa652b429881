package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestView;

/**
 * The speed test's gauge on the Wi-Fi scan page, where it shows the speed from the start, in light
 * colours on the page's dark background.
 */
public class SpeedTestView extends WifiSpeedTestView {

    public SpeedTestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.wifisafe_scan_line));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white_primary));
        switchToSpeedMode();
    }

    public void cancelAnimation() {
        stopAnimation();
    }
}
