/*
 * Hosts the security scan result screen. The static starters launch it with a virus type and a
 * first-scan flag, and onCreate places a ScanResultFlexibleFragment for that type, whose canExit
 * decides whether back may leave. If the fragment cannot exit when state is saved, a flag is
 * stored, and the recreated activity asks the new fragment to resume its scan.
 */
package com.bridazo.test.module.security.scanresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.drabevik.max.cleaner.booster.support.ScanResultPage;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;

public class ScanResultActivity extends HSAppCompatActivity {
    /**
     * Set in onCreate to the fragment just committed; a null value is treated as free to exit.
     */
    @Nullable
    public ScanResultPage scanFragment;

    /**
     * Passes virus type 0, whereas onCreate falls back to -1 only when the extra is absent.
     */
    public static void startDefault(Activity activity) {
        startWithVirusType(activity, 0);
    }

    public static void startWithVirusType(Activity activity, int virusType) {
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", virusType);
        // The first-scan flag is the inverse of SecurityProvider.hasScanned, read at launch time.
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.hasScanned(activity));
        activity.startActivity(intent);
    }

    public final boolean isFragmentReadyToExit() {
        return scanFragment == null || scanFragment.canExit();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the fragment reports that it cannot exit.
        if (isFragmentReadyToExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the window background, so only the layout draws behind the fragment.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.security_activity_scan_result);
        DonePageLauncher.onModuleOpened("Security");
        UsageTracker.recordUsage("FileScan");

        Intent intent = getIntent();
        int virusType = intent.getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1);
        ScanResultFlexibleFragment fragment = ScanResultFlexibleFragment.newInstance(virusType);
        // replace swaps out any fragment already in the container, such as one restored after
        // recreation, and scanFragment is set to the new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, "ScanResultFlexibleFragment").commit();
        scanFragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.security_scan_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the ignore-list item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.security_scan_result_menu_ignore_list_item) {
            Intent intent = new Intent(this, SecurityIgnoreListActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        // 1 means a scan was still running when the state was saved.
        int lastActionType = savedInstanceState.getInt("EXTRA_KEY_LAST_ACTION_TYPE", 0);
        // This runs after onCreate, so scanFragment already points at the newly created fragment
        // when resumeScan is called.
        if (lastActionType == 1) {
            if (scanFragment != null) {
                scanFragment.resumeScan();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }

        // Only the unfinished case writes the key; otherwise restore reads the default 0 and does
        // nothing.
        if (!isFragmentReadyToExit()) {
            outState.putInt("EXTRA_KEY_LAST_ACTION_TYPE", 1);
        }
    }

}
