/*
 * Runs a storage-file scan screen: onCreate reads the enabled threat types from remote config,
 * asks for storage permission if needed, and then registers an anonymous listener with
 * HSSecurityManager. Each callback on that listener feeds updateProgress, which uses isThreatInfo
 * to collect threats into threatInfos and tints the background red on the first hit. When
 * FileScanView reports completion through onScanFinished, showScanResult fills SecurityThreatStore
 * and opens either the result page or the done page. onDestroy detaches the listener, releases the
 * view and drops any pending delayed navigation.
 */
package com.bridazo.test.module.filescan;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.clean.security.HSSecurityManager;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.SecurityThreatStore;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.filescan.view.FileScanView;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityUtils;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扫描文件页面
 */

public class FileScanActivity extends HSAppCompatActivity {

    public FileScanView fileScanView;
    public TextView scanPathText;
    public ValueAnimator colorAnimator;

    public RelativeLayout rootLayout;

    public HSSecurityManager.b scanListener;

    /**
     * Incremented only alongside threatInfos.add, so it always equals threatInfos.size().
     */
    public int threatCount = 0;
    /**
     * Remote config types whose flag is true; isThreatInfo matches scan entries against these when
     * scan-all is off.
     */
    public List<String> scanTypeKeys = new ArrayList<>();
    public List<HSSecurityInfo> threatInfos = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_scan);

        getWindow().setBackgroundDrawable(null);
        UsageTracker.recordUsage("FileScan");

        // rootLayout is assigned only in applyToolbarBackgroundColor, so that method must have run
        // before this line or the lookup throws NullPointerException.
        fileScanView = rootLayout.findViewById(R.id.file_scan_view);

        try {
            // Only entries mapped to true are kept, so {"a": true, "b": false} yields ["a"]; a
            // missing map or a failed cast ends in the empty catch and leaves the list empty.
            Map<String, Boolean> map = (Map<String, Boolean>) RemoteConfig.getMap("Application", "Modules", "Security", ("VirusType"));
            for (Map.Entry<String, Boolean> entry: map.entrySet()) {
                if (entry.getValue()) {
                    scanTypeKeys.add(entry.getKey());
                }
            }
        } catch (Exception e) {
            // Intentionally left blank
        }
        scanPathText = rootLayout.findViewById(R.id.scan_path_text_view);
        fileScanView.setScanListener(this::onScanFinished);
        // Runs on the pool rather than the UI thread.
        ThreadPoolManager.execute(this::startProviderCheck);

        // Without permission the listener is registered from the grant callback, and a denial
        // closes the screen, so no scan callbacks arrive before permission exists.
        if (!PermissionChecker2.hasStoragePermission(this)) {
            PermissionRequester.getInstance().requestPermission(this::onStoragePermissionGranted, this::onStoragePermissionDenied, true,
                    getString(R.string.file_scan_storage_request_title),
                    getString(R.string.file_scan_storage_request_description, getString(R.string.promote_list_scan_file_title)),
                    "FileScan");
        } else {
            registerScanListener();
        }
    }

    @Override
    public void applyToolbarBackgroundColor() {
        rootLayout = findViewById(R.id.file_scan_layout);
        // Below KitKat the root layout draws in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white_primary));
        toolbar.setTitle(getString(R.string.module_title_file_scan));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_black, null);
        drawable.setColorFilter(getResources().getColor(R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // From KitKat on, the status bar turns transparent and the top padding equals its height;
        // with clipToPadding off, the background color still fills the area under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarTransparent(this);
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rootLayout.setClipToPadding(false);
            rootLayout.setBackgroundColor(ContextColorUtils.getPrimaryColor());
        }
    }

    public final void startColorAnimation() {
        // Animates from the primary color to the red resource over 500 ms; updateProgress calls
        // this only while colorAnimator is null, so it runs once per activity.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ContextColorUtils.getPrimaryColor(), ContextCompat.getColor(this, R.color.file_scan_background_color_red));
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(animation -> applyAnimatedColor(animation));
        colorAnimator.start();
    }

    private void applyAnimatedColor(ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        rootLayout.setBackgroundColor(color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // scanListener is still null here if permission was never granted.
        HSSecurityManager.o().O0o(scanListener);
        fileScanView.setScanListener(null);
        fileScanView.release();
        // Removing every callback drops a pending one-second navigation from showScanResult if the
        // activity is destroyed first.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes but still hands the item to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showScanResult(List<HSSecurityInfo> threatInfos) {
        SecurityThreatStore threatStore = SecurityThreatStore.getInstance();
        // The store is cleared first, so it holds only this scan's threats.
        threatStore.clear();
        for (HSSecurityInfo info : threatInfos) {
            threatStore.add(info);
        }

        SecurityProvider.setFileScanned(this, true);

        // Saved threat and risk counts from earlier scans are added in, so the result page opens
        // even when this scan found nothing but, say, 2 risks were already saved.
        int savedThreatSize = SecurityProvider.getSavedThreatCount(this) + SecurityProvider.getSavedRiskCount(FileScanActivity.this);
        if (threatInfos.size() > 0 || savedThreatSize > 0) {
            // After a one-second delay the result page opens with no transition animation and this
            // activity finishes; with nothing found, the done page opens at once instead.
            handler.postDelayed(() -> {
                ScanResultActivity.startWithVirusType(FileScanActivity.this, 1);
                FileScanActivity.this.overridePendingTransition(R.anim.none, R.anim.none);
                FileScanActivity.this.finish();
            }, 1000);
        } else {
            DonePageLauncher.launch(FileScanActivity.this, "ScanFile",
                    FileScanActivity.this.getString(R.string.module_title_file_scan),
                    FileScanActivity.this.getString(R.string.security_scan_result_done_title),
                    FileScanActivity.this.getString(R.string.security_scan_result_done_subtitle));
            finish();
        }
    }

    private void onScanFinished() {
        showScanResult(threatInfos);
    }

    private void startProviderCheck() {
        SecurityProvider.setChromeHistoryCount(FileScanActivity.this, SecurityUtils.getChromeHistoryCount());
    }

    private void onStoragePermissionGranted() {
        registerScanListener();
    }

    private void onStoragePermissionDenied() {
        FileScanActivity.this.finish();
    }

    public final void registerScanListener() {
        scanListener = new HSSecurityManager.b() {
            // Starts at 100 and is overwritten by M; H then uses it as the total, so a value of 25
            // from H over the default gives 0.25.
            private int progress = 100;
            @Override
            public void M(int progress) {
                this.progress = progress;
            }

            @Override
            public void o(int result, String errorMsg) {
                // Passing progress as both count and total gives a percentage of 1.0 and flags
                // completion; oo does the same.
                updateProgress(progress, progress, null, true);
            }

            @Override
            public void oo(List<HSSecurityInfo> list) {
                updateProgress(progress, progress, null, true);
            }

            @Override
            public void H(int progress, HSSecurityInfo HStinfo) {
                // H updates the shown path and sends HStinfo into updateProgress as a possible
                // threat with completion false.
                scanPathText.setText(HStinfo.getPath());
                updateProgress(progress, this.progress, HStinfo, false);
            }
        };
        HSSecurityManager.o().oo0(scanListener);
    }

    public final void updateProgress(int progress, int total, HSSecurityInfo HStinfo, boolean isCompleted) {
        // Float division never throws: a total of 0 gives Infinity, or NaN when progress is also
        // 0.
        float percentage = (float) progress / (float) total;
        // Null info, as sent by the completion callbacks, only refreshes the view without counting
        // a threat.
        if (HStinfo != null) {
            if (isThreatInfo(HStinfo)) {
                threatCount++;
                threatInfos.add(HStinfo);
                if (colorAnimator == null) {
                    startColorAnimation();
                }
            }
        }
        fileScanView.updateProgress(threatCount, progress, percentage, isCompleted);
    }

    public final boolean isThreatInfo(HSSecurityInfo HStinfo) {
        // Danger level 0 is never a threat, even when scan-all is enabled.
        if (HStinfo.getDangerLevel() == 0) {
            return false;
        }

        if (SecurityProvider.isScanAllThreatsEnabled(this)) {
            return true;
        }

        // Otherwise only types enabled in the remote config count as threats
        if (scanTypeKeys != null) {
            for (String scanKey : scanTypeKeys) {
                // Case-insensitive, so a key "Trojan" matches "trojan"; an empty scanTypeKeys
                // leaves every nonzero-level item that gets this far not counted.
                if (HStinfo.o0().equalsIgnoreCase(scanKey)) {
                    return true;
                }
            }
        }

        return false;
    }

}
