/*
 * Supplies BoostScanActivity's steps for the power boost. The scan is MemoryBoostManager's, and
 * afterwards its app list decides what comes next: the done page when the list is empty, otherwise
 * the details screen with its app bar animation.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostScanActivity;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;

/**
 * Power boost's scan: finds the running apps, then lists them on the details screen, or opens the
 * done page when there are none.
 */
public class PowerBoostScanActivity extends BoostScanActivity {
    @Override
    public int getTitleRes() {
        return R.string.powerboost_appbar_title;
    }

    @Override
    public int getScanTextRes() {
        return R.string.power_boost_scanning;
    }

    @Override
    public void startScan(Runnable onDone) {
        MemoryBoostManager.getInstance().scan(onDone);
    }

    @Override
    public void onScanFinished() {
        // The list comes from the same MemoryBoostManager instance that ran the scan. After either
        // branch, the base class finishes this screen.
        if (MemoryBoostManager.getInstance().getAppMemoryList().isEmpty()) {
            DonePageLauncher.launch(this, "PowerBoost", getString(R.string.powerboost_appbar_title),
                    getString(R.string.boost_result_done_title), getString(R.string.power_boost_no_apps));
            return;
        }
        Intent intent = new Intent(this, PowerBoostDetailsActivity.class);
        intent.putExtra("INTENT_EXTRA_NEED_APPBAR_LAYOUT_ANIMATION", true);
        startActivity(intent);
    }
}
