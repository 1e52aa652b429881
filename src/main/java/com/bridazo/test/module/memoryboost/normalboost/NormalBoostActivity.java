/*
 * Runs the memory boost on one screen: scan lists the running apps as rows with their sizes, and
 * the boost button stops the ticked ones. showApps fills apps and items in the same order, so
 * items.get(i) shows apps.get(i), and onBoostClicked relies on that pairing. Each run can end at
 * the done page: the scan when it comes back empty, the boost when it completes.
 * NormalBoostProvider is told while a boost runs and when it finished.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppItem;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.MemoryFilterFactory;
import com.drabevik.max.cleaner.booster.support.ProtectedAppFilter;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory boost: scans the running apps, lists them with their memory (the ones on the ignore list
 * unticked), stops the ticked ones and opens the done page with the memory freed.
 */
public class NormalBoostActivity extends HSAppCompatActivity {
    /**
     * Index-matched with items: entry i here is the app whose row is items.get(i).
     */
    public final List<HSAppMemory> apps = new ArrayList<>();
    public final List<AppItem> items = new ArrayList<>();
    public TextView sizeView;
    public TextView statusView;
    public LinearLayout appList;
    public Button boostButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_boost);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        sizeView = findViewById(R.id.boost_size);
        statusView = findViewById(R.id.boost_status);
        appList = findViewById(R.id.app_list);
        boostButton = findViewById(R.id.boost_button);
        // Stays disabled until showApps has rows to offer, and again while a boost is running.
        boostButton.setEnabled(false);
        boostButton.setOnClickListener(this::onBoostClicked);
        AnalyticsTracker.logEvent("Boost_Page_Viewed", "From",
                getIntent().getBooleanExtra("EXTRA_KEY_FROM_OTHER_MODULE", false) ? "Content" : "App");
        scan();
    }

    public final void scan() {
        statusView.setText(R.string.normal_boost_scanning);
        HSAppMemoryManager.o().o0(MemoryFilterFactory.createFilter(false));
        HSAppMemoryManager.o().OO0(new HSAppMemoryManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void C(int processed, int total, HSAppMemory app) {
                // The status line names the app passed with each call.
                statusView.setText(getString(R.string.normal_boost_scanning_app, app.getAppName()));
            }

            @Override
            public void oo(List<HSAppMemory> found, long totalSize) {
                showApps(found, totalSize);
            }

            @Override
            public void o(int code, String message) {
                // The override taking a code and a message shows an empty result, which sends the
                // screen straight to the done page.
                showApps(new ArrayList<>(), 0);
            }
        });
    }

    public final void showApps(List<HSAppMemory> found, long totalSize) {
        // A result that arrives after the screen began closing is dropped, so no rows or done page
        // are added to a closing screen.
        if (isFinishing()) {
            return;
        }
        // With nothing to boost, the done page reports that nothing was found and this screen
        // closes.
        if (found.isEmpty()) {
            DonePageLauncher.launch(this, "Boost", getString(R.string.phone_boost),
                    getString(R.string.optimized), getString(R.string.normal_boost_nothing_found));
            finish();
            return;
        }
        apps.clear();
        apps.addAll(found);
        sizeView.setText(Formatter.formatShortFileSize(this, totalSize));
        // The plural form is chosen from the count, e.g. 1 picks the singular and 3 the plural,
        // with the count filled in.
        statusView.setText(getResources().getQuantityString(R.plurals.normal_boost_apps_found, found.size(), found.size()));
        ProtectedAppFilter filter = new ProtectedAppFilter();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (HSAppMemory app : found) {
            // Apps that ProtectedAppFilter reports as protected start unticked; all others start
            // ticked.
            AppItem item = new AppItem(this, app.getPackageName(), app.getSize(), !filter.isProtected(app, true));
            items.add(item);
            appList.addView(item.createView(inflater, appList));
        }
        boostButton.setEnabled(true);
    }

    private void onBoostClicked(View view) {
        List<HSAppMemory> chosen = new ArrayList<>();
        // Walks items by index and takes the same index from apps, so both lists must keep the
        // same length and order.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                chosen.add(apps.get(i));
            }
        }
        // With nothing ticked, the click does nothing and the button stays enabled.
        if (chosen.isEmpty()) {
            return;
        }
        boostButton.setEnabled(false);
        // Marked running before the stop starts; both overrides below clear the flag again.
        NormalBoostProvider.setRunning(true);
        AnalyticsTracker.logEvent("Boost_Button_Clicked", "AppNum", String.valueOf(chosen.size()));
        HSAppMemoryManager.o().oo(chosen, new HSAppMemoryManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void C(int processed, int total, HSAppMemory app) {
                statusView.setText(getString(R.string.normal_boost_stopping_app, app.getAppName()));
            }

            @Override
            public void oo(List<HSAppMemory> cleaned, long freedSize) {
                NormalBoostProvider.setRunning(false);
                // The finish time is stored before the isFinishing check, so NormalBoostProvider's
                // recent-boost check sees it even when the screen is closing.
                NormalBoostProvider.setLastBoostTime(System.currentTimeMillis());
                if (isFinishing()) {
                    return;
                }
                DonePageLauncher.launch(NormalBoostActivity.this, "Boost", getString(R.string.phone_boost),
                        getString(R.string.optimized),
                        getString(R.string.normal_boost_freed, Formatter.formatShortFileSize(NormalBoostActivity.this, freedSize)));
                finish();
            }

            @Override
            public void o(int code, String message) {
                NormalBoostProvider.setRunning(false);
                // After this outcome the button is enabled again for another try, and the ticks
                // are kept.
                boostButton.setEnabled(true);
            }
        });
    }
}
