package com.bridazo.test.module.batterysaver;

import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostScanActivity;

/**
 * The battery saver's scan: finds the apps draining the battery, then stops them on
 * BatterySaverNormalCleanActivity.
 */
public class BatterySaverScanActivity extends BoostScanActivity {
    @Override
    public int getTitleRes() {
        return R.string.battery_title;
    }

    @Override
    public int getScanTextRes() {
        return R.string.battery_scanning;
    }

    @Override
    public void startScan(Runnable onDone) {
        BatterySaverManager.getInstance().scan(onDone);
    }

    @Override
    public void onScanFinished() {
        startActivity(new Intent(this, BatterySaverNormalCleanActivity.class));
    }
}
