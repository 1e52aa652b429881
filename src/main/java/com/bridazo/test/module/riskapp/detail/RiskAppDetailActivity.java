/*
 * Shows the risky apps reported by RiskAppManager, lets the user uninstall or ignore them, and
 * opens a done page once nothing is left to show. onCreate gets the view model and registers it as
 * a lifecycle observer, so it can check uninstall results on each resume. It then subscribes to
 * the view model's uninstalled-package and ignore-request LiveData and builds the list in
 * initViews. Every path that empties the screen goes through showResultAndFinish: an empty first
 * load, removal of the last row, an app count of zero, or the end of the ignore-all animation. The
 * adapter field is set in initViews and read by every handler afterwards.
 */
package com.bridazo.test.module.riskapp.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.RiskAppManager;
import com.drabevik.max.cleaner.booster.support.FlexAdapter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.RiskAppItem;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.RiskAppInfo;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.riskapp.feedback.RiskAppFeedBackActivity;
import com.bridazo.test.module.riskapp.news.RiskAppNewsActivity;
import com.bridazo.test.module.riskapp.trust.RiskAppTrustListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiskAppDetailActivity extends HSAppCompatActivity {

    /**
     * Passed to every list item through its constructor; it comes from ViewModelProviders, so it
     * outlives configuration changes of this activity.
     */
    public RiskAppDetailViewModel viewModel;
    /**
     * Assigned only in initViews after the risk list is found non-empty, so it stays null if
     * initViews returned early on an empty list.
     */
    public FlexAdapter<RiskAppItem> adapter;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    // Maps risk type labels to the names reported to analytics
    public final Map<String, String> getRiskNameMap() {
        // Built fresh on each call. initViews looks up each app's riskInfo.type here, so a type
        // that is not among these keys is simply not logged by name.
        Map<String, String> map = new HashMap<>();
        map.put("\u4e00\u5143\u593a\u5b9d", "OneDollar");
        map.put("\u4e8c\u6b21\u6263\u8d39", "SecondDeduction");
        map.put("\u4eff\u5192\u516c\u68c0\u6cd5", "CounterfeitingPublicSecurityLaw");
        map.put("\u4eff\u5192\u6e38\u620f", "CounterfeitGames");
        map.put("\u4f20\u9500\u5d29\u76d8\u8dd1\u8def", "MLMCollapses");
        map.put("\u4f20\u9500\u88ab\u8c03\u67e5", "MLMUnderInvestigation");
        map.put("\u533a\u5757\u94fe", "BlockChain");
        map.put("\u535a\u5f69\u5e7f\u544a", "BettingAdvertisement");
        map.put("\u5957\u8def\u8d37", "RoutineLoan");
        map.put("\u5f15\u6d41\u535a\u5f69", "DrainageBetting");
        map.put("\u5f3a\u5236\u5e7f\u544a", "MandatoryAdvertising");
        map.put("\u6740\u732a\u76d8", "SlaughterPlate");
        map.put("\u75c5\u6bd2\u5f00\u53d1\u8005", "VirusDeveloper");
        map.put("\u8272\u60c5\u5185\u5bb9", "PornographyContent");
        map.put("\u8272\u60c5\u5e7f\u544a", "PornographicAdvertisement");
        map.put("\u8272\u60c5\u803d\u7f8e", "PornographyGay");
        map.put("\u865a\u5047\u8d37\u6b3e", "FakeLoan");
        map.put("\u865a\u5047\u91d1\u878d", "FakeFinance");
        map.put("\u8d37\u6b3e\u7206\u96f7", "LoanThunder");
        map.put("\u8d44\u91d1\u76d8", "FundPlate");
        map.put("\u8d4c\u535a\u5e94\u7528\u7684\u5f00\u53d1\u8005", "DeveloperOfGamblingApps");
        map.put("\u9690\u79c1\u7a83\u53d6", "PrivacyTheft");
        map.put("\u9a6c\u7532\u535a\u5f69", "VestBetting");
        map.put("\u9a6c\u7532\u8272\u60c5", "VestPorn");
        map.put("\u9a6c\u7532\u8d37\u6b3e", "VestLoan");
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_risk_app_detail);


        viewModel = ViewModelProviders.of(this).get(RiskAppDetailViewModel.class);
        // Registering the view model as an observer is what lets its ON_RESUME handler run when
        // the user comes back from the system uninstall dialog.
        this.getLifecycle().addObserver(viewModel);

        // Captured here so the lambda below can rewrite the count after each confirmed uninstall.
        TextView titleDetail = (TextView) findViewById(R.id.title_detail);
        viewModel.getUninstalledLiveData().observe(this, s -> removeItem(titleDetail, s));
        viewModel.getIgnoreLiveData().observe(this, s -> addToIgnoreList(s));
        initViews();
    }

    /**
     * Removes only the first row whose package matches, then formats the title with the remaining
     * row count; a null or empty name does nothing. For example, with three rows and one confirmed
     * uninstall, the title shows 2, and when the last row goes the done page opens.
     */
    private void removeItem(TextView title, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (TextUtils.equals(packageName, adapter.getItem(i).getRiskApp().packageName)) {
                adapter.removeItem(i);
                break;
            }
        }
        title.setText(getString(R.string.risk_app_title_detail, adapter.getItemCount()));
        if (adapter.isEmpty()) {
            showResultAndFinish();
        }
    }

    /**
     * Hands the ignore to RiskAppManager through the view model but removes no row itself, so the
     * emptiness check only fires if the adapter is already empty.
     */
    private void addToIgnoreList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        viewModel.ignoreApp(this, packageName);
        if (adapter.isEmpty()) {
            showResultAndFinish();
        }
    }

    public final void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(RiskAppManager.getInstance().getTitle());
        setSupportActionBar(toolbar);
        // Back navigation just finishes the screen, without the done page.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        List<RiskAppItem> modelList = new ArrayList<>();

        // getRiskApps strips ignored packages from the list the manager returned before it comes
        // back here.
        List<RiskAppInfo> riskApps = viewModel.getRiskApps(this);
        // With nothing to show, go straight to the done page and return before the adapter is
        // created.
        if (riskApps.isEmpty()) {
            showResultAndFinish();
            return;
        }
        Map<String, String> nameMap = getRiskNameMap();
        for (int i = 0; i < riskApps.size(); i++) {
            // The last argument is false only for the final app; with three apps it is true, true,
            // false.
            modelList.add(new RiskAppItem(this, viewModel, riskApps.get(i), i != riskApps.size() - 1));
            String risktype = riskApps.get(i).riskInfo.type;
            String riskName = nameMap.get(risktype);
            if (riskName != null) {
                // One event per app whose type has a name in the map, followed by one event
                // carrying the total count.
                AnalyticsTracker.logEvent("riskapp_findapp", "RiskName", riskName);
            }
        }
        AnalyticsTracker.logEvent("riskapp_findapp", "number", String.valueOf((riskApps.size())));

        adapter = new FlexAdapter<>(modelList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 18 dp below the last row only, reading the count through getAdapter at
                // layout time so it stays correct as rows are removed.
                if (parent.getChildAdapterPosition(view) == getAdapter(RiskAppDetailActivity.this).getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dpToPx(18);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        TextView title = (TextView) findViewById(R.id.title_detail);
        // The count LiveData drives updateTitle. Setting it right after observing gives the title
        // its first value, and a later value of 0 ends the screen.
        final MutableLiveData<Integer> liveData = viewModel.getAppCountLiveData();
        liveData.observe(this, integer -> updateTitle(title, integer));
        liveData.setValue(adapter.getItemCount());

        // Uninstall-all, ignore-all and the news link are wired only after the adapter exists,
        // since the first two read it.
        findViewById(R.id.uninstall_button).setOnClickListener(this::uninstallAll);
        findViewById(R.id.ignore_all).setOnClickListener(this::ignoreAll);
        findViewById(R.id.check_more).setOnClickListener(this::openNews);
        AnalyticsTracker.logSimpleEvent("riskapp_mainpage_viewed");

    }

    /**
     * Static accessor used by the item decoration to reach the adapter from inside the anonymous
     * class.
     */
    public static FlexAdapter getAdapter(RiskAppDetailActivity activity) {
        return activity.adapter;
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * A null count is skipped and zero launches the done page. The title text is formatted from
     * the adapter's current row count, not from the value passed in.
     */
    private void updateTitle(TextView title, Integer count) {
        if (count == null) {
            return;
        }
        if (count == 0) {
            showResultAndFinish();
        }
        title.setText(getString(R.string.risk_app_title_detail, adapter.getItemCount()));
    }

    /**
     * Collects every row's RiskAppInfo in list order. The view model opens the system dialog for
     * one package at a time, and rows disappear only as each removal is confirmed on resume.
     */
    private void uninstallAll(View view) {
        List<RiskAppInfo> apps = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            apps.add(adapter.getItem(i).getRiskApp());
        }
        viewModel.queueUninstallAll(this, apps);
        AnalyticsTracker.logSimpleEvent("riskapp_all_uninstalled");
    }

    private void ignoreAll(View view) {
        // Only rows laid out on screen are animated. If the layout manager is null, nothing is
        // animated and the manager is not told to ignore anything.
        LinearLayoutManager llm = (LinearLayoutManager) adapter.getRecyclerView().getLayoutManager();
        if (llm == null) {
            return;
        }
        int start = llm.findFirstVisibleItemPosition();
        int end = llm.findLastVisibleItemPosition();
        int count = 0;
        // Stagger the visible items; the last one finishes the screen when its animation ends
        for (int i = start; i <= end; i++) {
            RiskAppItem model;
            long delay;
            Runnable animationEnd = null;
            if (end == i) {
                model = adapter.getItem(i);
                // Each visible row starts 80 ms after the one before it; with four visible rows
                // the delays are 0, 80, 160 and 240 ms.
                delay = 80L * count;
                animationEnd = this::showResultAndFinish;
            } else {
                model = adapter.getItem(i);
                delay = 80L * count;
            }
            model.startIgnoreAnimation(delay, animationEnd);
            count++;
        }
        // The manager is told to ignore all apps at once, no matter which rows were animated.
        viewModel.clearAll();
        AnalyticsTracker.logSimpleEvent("riskapp_all_ignored");
    }

    private void openNews(View view) {
        startActivity(new Intent(this, RiskAppNewsActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.risk_app_menu, menu);
        return true;
    }

    /**
     * Only the trust-list and feedback items open screens here; any other item falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.risk_app_ignore_list) {
            intent = new Intent(this, RiskAppTrustListActivity.class);
        } else if (item.getItemId() == R.id.risk_app_feedback) {
            intent = new Intent(this, RiskAppFeedBackActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    /**
     * Opens the shared done page tagged RiskApp with the manager's title, then finishes so back
     * navigation does not return to this list.
     */
    public void showResultAndFinish() {
        DonePageLauncher.launch(this, "RiskApp", RiskAppManager.getInstance().getTitle(), getString(R.string.security_scan_result_done_title), getString(R.string.risk_app_scan_result_done_subtitle));
        finish();
    }
}
