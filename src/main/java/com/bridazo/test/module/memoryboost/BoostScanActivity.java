package com.bridazo.test.module.memoryboost;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * The scan screen that opens the power boost, CPU cooler and battery saver: it runs the feature's scan
 * and, once the scan is done and the screen has shown for at least MIN_SCAN_MILLIS, hands on to the
 * feature's next screen and closes.
 */
public abstract class BoostScanActivity extends HSAppCompatActivity {
    public static final long MIN_SCAN_MILLIS = 1500;

    public final Handler handler = new Handler();
    public long startTime;

    public abstract int getTitleRes();

    public abstract int getScanTextRes();

    /** Starts the scan; runs onDone when it has finished. */
    public abstract void startScan(Runnable onDone);

    /** Opens what follows the scan. */
    public abstract void onScanFinished();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleRes());
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.scan_text)).setText(getScanTextRes());
        startTime = System.currentTimeMillis();
        startScan(() -> handler.postDelayed(() -> {
            if (!isFinishing()) {
                onScanFinished();
                finish();
            }
        }, Math.max(0, MIN_SCAN_MILLIS - (System.currentTimeMillis() - startTime))));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
