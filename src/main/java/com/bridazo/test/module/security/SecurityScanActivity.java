/*
 * Runs two scans side by side and leaves the screen only after both have ended. RiskAppManager's
 * callback sets risksDone, and the callback given to scanView.setScanListener sets filesDone. The
 * anonymous HSSecurityManager.b listener collects threats and drives scanView's progress bar,
 * sharing total, scanned and threats with finishWhenDone. Each of the two completion callbacks
 * calls finishWhenDone, which returns early until both flags are set. It then copies the threats
 * into SecurityThreatStore, records the counts and the scan time, opens the result page or the
 * done page, and finishes.
 */
package com.bridazo.test.module.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.filescan.view.FileScanView;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.drabevik.max.cleaner.booster.support.RiskAppManager;
import com.drabevik.max.cleaner.booster.support.SecurityThreatStore;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.clean.security.HSSecurityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The security scan: the installed apps and the files on storage through HSSecurityManager, and
 * the apps' risks through RiskAppManager. A threat is anything with a danger level, unless its app
 * or file is ignored. It ends on the scan result page when something was found, else on the done
 * page.
 */
public class SecurityScanActivity extends HSAppCompatActivity {

    private FileScanView scanView;
    private TextView pathText;
    private HSSecurityManager.b scanListener;
    private final List<HSSecurityInfo> threats = new ArrayList<>();
    /**
     * Starts at 1 and is never set below 1, so progress / total in H stays a finite fraction; for
     * example, a count of 0 becomes 1.
     */
    private int total = 1;
    private int scanned;
    /**
     * Set only by scanView's callback, while risksDone is set only by RiskAppManager's;
     * finishWhenDone needs both.
     */
    private boolean filesDone;
    private boolean risksDone;

    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityScanActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, such as from a service or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.security_scan_title);
        toolbar.setNavigationOnClickListener(v -> finish());
        scanView = findViewById(R.id.file_scan_view);
        pathText = findViewById(R.id.scan_path_text_view);
        scanView.setScanListener(() -> {
            filesDone = true;
            finishWhenDone();
        });

        RiskAppManager.getInstance().scan(this, () -> {
            risksDone = true;
            finishWhenDone();
        });
        scanListener = new HSSecurityManager.b() {
            @Override
            public void M(int count) {
                // Keeps the count as the divisor for the progress fraction, raising 0 or a
                // negative count to 1.
                total = Math.max(1, count);
            }

            @Override
            public void H(int progress, HSSecurityInfo info) {
                // Stores progress as the scanned count that the final updates and
                // SecurityUtils.markScanFinished reuse; with progress 25 and total 100, the bar
                // gets 0.25.
                scanned = progress;
                pathText.setText(info.getPath());
                if (isThreat(info)) {
                    threats.add(info);
                }
                scanView.updateProgress(threats.size(), progress, (float) progress / total, false);
            }

            @Override
            public void oo(List<HSSecurityInfo> list) {
                // Sets the bar to full with the final flag true, keeping the threat and scanned
                // counts gathered so far.
                scanView.updateProgress(threats.size(), scanned, 1f, true);
            }

            @Override
            public void o(int code, String error) {
                // An error ends the bar the same way as a normal end, so the threats found before
                // it still count.
                scanView.updateProgress(threats.size(), scanned, 1f, true);
            }
        };
        HSSecurityManager.o().oo0(scanListener);
    }

    private boolean isThreat(HSSecurityInfo info) {
        // Entries without a package name are matched against the ignore list by their path
        // instead.
        String key = TextUtils.isEmpty(info.getPackageName()) ? info.getPath() : info.getPackageName();
        // A danger level of 0 or less is never a threat, and neither is an ignored app or path
        // whatever its level.
        return info.getDangerLevel() > 0 && !SecurityProvider.isAppIgnored(this, key);
    }

    private void finishWhenDone() {
        // Both scans must have ended; isFinishing() makes any call after finish() a no-op, so the
        // store and counts are written once.
        if (!filesDone || !risksDone || isFinishing()) {
            return;
        }
        SecurityThreatStore store = SecurityThreatStore.getInstance();
        // Cleared first so the store holds only this scan's threats, not those of an earlier run.
        store.clear();
        for (HSSecurityInfo threat : threats) {
            store.add(threat);
        }
        SecurityProvider.setThreatCount(this, threats.size());
        // A scan with no file threats still counts as finding something when RiskAppManager has
        // risk apps that are not ignored.
        boolean found = !threats.isEmpty() || !RiskAppManager.getInstance().getUnignoredRiskApps(this).isEmpty();
        // The result page reads whether a scan happened before this one, so it opens first.
        if (found) {
            ScanResultActivity.startDefault(this);
        }
        SecurityProvider.setLastScanTime(this, System.currentTimeMillis());
        SecurityUtils.markScanFinished(scanned);
        // With nothing found, the stored virus and risk counts are reset to 0 before the result
        // page opens with 0.
        if (!found) {
            SecurityProvider.setVirusCount(this, 0);
            SecurityProvider.setRiskCount(this, 0);
            SecurityUtils.openScanResultPage(0, this);
        }
        // Reached on both branches, so the scan screen never stays under the page it opened.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same listener object passed in onCreate is passed here, and scanView's callback is
        // cleared, so no late callback reaches this destroyed activity.
        HSSecurityManager.o().O0o(scanListener);
        scanView.setScanListener(null);
        scanView.release();
    }
}
