package com.bridazo.test.module.cpucooler;

import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostScanActivity;

/**
 * The CPU cooler's scan: finds the running apps that keep the CPU busy, then shows the temperature and
 * those apps on CpuDetailActivity.
 */
public class CpuScanActivity extends BoostScanActivity {
    @Override
    public int getTitleRes() {
        return R.string.cpu_cooler_title;
    }

    @Override
    public int getScanTextRes() {
        return R.string.cpu_scanning;
    }

    @Override
    public void startScan(Runnable onDone) {
        CpuCoolerManager.getInstance().scan(onDone);
    }

    @Override
    public void onScanFinished() {
        startActivity(new Intent(this, CpuDetailActivity.class));
    }
}
