/*
 * Shows the apps using mobile data in the background, with their combined total. load takes the
 * list from the intent's EXTRA_DETAIL_DATA bundle when there is one. Otherwise it asks
 * HSAppUsageInfoManager and converts the result with UsageInfoConverter. Either way showApps
 * rebuilds the rows and the summary, and both onCreate and onNewIntent call load.
 */
package com.bridazo.test.module.whostealdata.recommendrule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.drabevik.max.cleaner.booster.support.AppNameResolver;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.UsageInfoConverter;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;
import com.ihs.device.monitor.usage.HSAppUsageInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The data thieves' page: the apps that use data in the background, opened by its jump and its
 * external alert. The alert hands its list on under "EXTRA_DETAIL_DATA"; without it the page scans
 * as the reminder does. A row opens the app's system details page, where it can be restricted.
 */
public class ExternalDataThievesAlertActivity extends HSAppCompatActivity {
    @Override
    public int getToolbarId() {
        return R.id.data_thieves_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_thieves);
        Toolbar toolbar = findViewById(R.id.data_thieves_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        load();
    }

    /** The alert reuses this page (SINGLE_TOP) with its latest list. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        load();
    }

    public final void load() {
        // The list sits inside a bundle extra whose inner key has the same name as the bundle's
        // own key.
        Bundle detail = getIntent().getBundleExtra("EXTRA_DETAIL_DATA");
        if (detail != null) {
            showApps(detail.getParcelableArrayList("EXTRA_DETAIL_DATA"));
            return;
        }
        // Both overrides below end in showApps, so the page is filled even when no list comes
        // back; the second passes an empty list, which shows the empty text.
        HSAppUsageInfoManager.o0().oo(0, Long.MAX_VALUE, new HSAppUsageInfoManager.a_2() {
            @Override
            public void oo(List<HSAppMobileUsageInfo> list, long endDateNum) {
                showApps(UsageInfoConverter.toBackgroundUsageInfoList(list));
            }

            @Override
            public void o(int errorCode, String errorMessage) {
                showApps(new ArrayList<>());
            }
        });
    }

    /**
     * Removes the old rows first, so a repeated load replaces them rather than appending. For
     * example, apps using 10 MB and 5 MB give two rows and a 15 MB summary, and an empty list
     * gives no rows and the empty text.
     */
    public final void showApps(List<AppBackgroundUsageInfo> apps) {
        ViewGroup rows = findViewById(R.id.data_thieves_apps);
        rows.removeAllViews();
        long totalUsage = 0;
        for (AppBackgroundUsageInfo app : apps) {
            totalUsage += app.mobileDataUsage;
            // Inflated without a parent because the row is added to rows below.
            TextView row = (TextView) View.inflate(this, R.layout.item_data_thieves_app, null);
            row.setText(getString(R.string.data_thieves_app_row, AppNameResolver.getInstance().getAppName(app.packageName),
                    new FileSizeFormatter(app.mobileDataUsage).text));
            // The package: URI opens the system's details screen for that one app.
            row.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + app.packageName))));
            rows.addView(row);
        }
        ((TextView) findViewById(R.id.data_thieves_summary)).setText(apps.isEmpty() ? getString(R.string.data_thieves_empty)
                : getString(R.string.data_thieves_external_content_title, new FileSizeFormatter(totalUsage).text));
    }
}
