/*
 * Lists installed apps for uninstalling, inside a fragment hosted by AppManagerActivity.
 * onCreateView builds the list, the sort group and the button, then reloadAppList passes
 * HSAppInfoManager a filter that ignores this app's own package and registers appInfoListener.
 * When that listener's oo receives the apps, toItems pairs each one with its last-use time from
 * UsageStatsManager and the adapter shows them. Checking rows updates the button's enabled state
 * and label, and every uninstall runs through UninstallTask. The install and uninstall listeners
 * are added in onCreate and removed in onDestroy, so they outlive the view and call the host's
 * reloadFragmentsAfterInstall or reloadFragmentsAfterUninstall.
 */
package com.bridazo.test.module.appmanagement.uninstaller;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.drabevik.max.cleaner.booster.support.AppActionMonitor;
import com.drabevik.max.cleaner.booster.support.AppInstallMonitor;
import com.drabevik.max.cleaner.booster.support.AppUninstallMonitor;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.PackageUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.UninstallItem;
import com.drabevik.max.cleaner.booster.support.UninstallTask;
import com.ihs.device.clean.junk.appinfo.HSAppInfoManager;
import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The uninstaller page: the user's installed apps, sorted by size, name or last use, with a check
 * box each. A row's click uninstalls its app; the button uninstalls the checked ones and shows
 * their total size. Installs and uninstalls on the phone reload both pages of the app manager.
 */
public class RecentlyUsedFragment extends Fragment implements UninstallerAdapter.OnItemActionListener {
    /**
     * One year in milliseconds: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000. The L on 365 makes the
     * whole product a long; as an int it would overflow.
     */
    private static final long USAGE_PERIOD = 365L * 24 * 60 * 60 * 1000;

    /**
     * Null before onCreateView and again after onDestroyView. reloadAppList, refreshAppList and
     * the oo callback check it first, since they can be called while no view exists.
     */
    public UninstallerAdapter adapter;
    public Button uninstallButton;
    public View progressView;

    /**
     * Kept as fields so onDestroy can remove the same instances. Both go through hostActivity, so
     * the fragment must be attached to an AppManagerActivity when an event arrives.
     */
    private final AppActionMonitor.Listener installListener = packageName -> hostActivity().reloadFragmentsAfterInstall();
    private final AppActionMonitor.Listener uninstallListener = packageName -> hostActivity().reloadFragmentsAfterUninstall();

    /**
     * Given to HSAppInfoManager in reloadAppList; o0 and q are empty, so only oo and o act.
     */
    private final HSAppInfoManager.b appInfoListener = new HSAppInfoManager.b() {
        @Override
        public void o0() {
        }

        @Override
        public void q(int total, int index, HSAppInfo appInfo) {
        }

        @Override
        public void oo(List<HSAppInfo> apps, long elapsedRealtime) {
            // A result that arrives after onDestroyView nulled the adapter is dropped. The current
            // sortType is passed back so a reload keeps the order the user chose, and the button
            // is refreshed because its total depends on the new items.
            if (adapter != null) {
                adapter.setData(toItems(apps), adapter.sortType);
                adapter.setItemsClickable(true);
                progressView.setVisibility(View.GONE);
                updateUninstallButton();
            }
        }

        @Override
        public void o(int errorCode, String errorMessage) {
            // On failure only the spinner is hidden; the list keeps whatever rows it already
            // showed.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * requireActivity throws when the fragment is detached, and the cast fails if the host is any
     * other activity.
     */
    private AppManagerActivity hostActivity() {
        return (AppManagerActivity) requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView so the fragment still hears installs and
        // uninstalls while its view is gone.
        AppInstallMonitor.getInstance().addListener(installListener);
        AppUninstallMonitor.getInstance().addListener(uninstallListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recently_used, container, false);
        progressView = rootView.findViewById(R.id.recently_used_progress_bar);
        // A new adapter is made with each view; reloadAppList at the end of this method fills it.
        adapter = new UninstallerAdapter(getContext(), this);
        ((ListView) rootView.findViewById(R.id.recently_used_list_view)).setAdapter(adapter);
        ((RadioGroup) rootView.findViewById(R.id.recently_used_sort_group)).setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than name or last used falls back to size.
            if (checkedId == R.id.recently_used_sort_by_name) {
                adapter.sort(UninstallerAdapter.ORDER_TYPE.SORT_BY_NAME);
            } else if (checkedId == R.id.recently_used_sort_by_last_used) {
                adapter.sort(UninstallerAdapter.ORDER_TYPE.SORT_BY_LAST_USED);
            } else {
                adapter.sort(UninstallerAdapter.ORDER_TYPE.SORT_BY_SIZE);
            }
        });
        uninstallButton = rootView.findViewById(R.id.recently_used_uninstall_button);
        uninstallButton.setOnClickListener(v -> uninstall(adapter.getSelectedItems()));
        // Sets the button from the adapter's current selection before any data has loaded.
        updateUninstallButton();
        reloadAppList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listener is passed to O0o before adapter is nulled. Because oo also checks adapter,
        // a result that still arrives finds nothing to fill.
        HSAppInfoManager.o().O0o(appInfoListener);
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppInstallMonitor.getInstance().removeListener(installListener);
        AppUninstallMonitor.getInstance().removeListener(uninstallListener);
        super.onDestroy();
    }

    /** Measures the installed apps again; the list shows them when done. */
    public void reloadAppList() {
        if (adapter == null) {
            return;
        }
        // The spinner shows only while the list is empty, so a reload over filled rows keeps them
        // visible until oo replaces them.
        if (adapter.getCount() == 0) {
            progressView.setVisibility(View.VISIBLE);
        }
        // The filter's ignore list names this app's own package. It is passed to o0, and then the
        // listener is passed to ooo.
        HSAppInfoManager.o().o0(new HSAppFilter().ignore(Collections.singletonList(getContext().getPackageName())));
        HSAppInfoManager.o().ooo(appInfoListener);
    }

    /** Drops the apps that are no longer installed. */
    public void refreshAppList() {
        if (adapter == null) {
            return;
        }
        // Walking a copy lets removeItem change adapter.items during the loop without disturbing
        // the iteration.
        for (UninstallItem item : new ArrayList<>(adapter.items)) {
            if (!PackageUtils.isAppInstalled(getContext(), item.getAppInfo().getPackageName())) {
                adapter.removeItem(item);
            }
        }
        // Removed apps may have been checked, so the button's state and total are recomputed.
        updateUninstallButton();
    }

    @Override
    public void onUninstallClick(UninstallItem item) {
        uninstall(Collections.singletonList(item));
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        updateUninstallButton();
    }

    private void uninstall(List<UninstallItem> items) {
        List<HSAppInfo> apps = new ArrayList<>();
        for (UninstallItem item : items) {
            apps.add(item.getAppInfo());
        }
        // All checked apps go to a single UninstallTask; a row click sends a one-item list through
        // the same path.
        new UninstallTask(requireActivity(), apps, null).execute();
    }

    private void updateUninstallButton() {
        // Before Android O (API 26) the size is always shown; from O on, only when
        // PermissionChecker2.isSizeAvailable() is true. Example: on API 30 without it, three
        // checked apps make the button read the plain uninstall label.
        boolean sizeShown = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionChecker2.isSizeAvailable();
        // Enabled only while at least one item is checked. The size label needs both sizeShown and
        // enabled, so a disabled button always reads the plain uninstall label.
        uninstallButton.setEnabled(!adapter.getSelectedItems().isEmpty());
        uninstallButton.setText(sizeShown && uninstallButton.isEnabled()
                ? getString(R.string.am_uninstall_size, new FileSizeFormatter(adapter.getSelectedTotalSize()).formatted)
                : getString(R.string.uninstall));
    }

    /** Each app with the last time it was used, from the usage stats of the past year. */
    private List<UninstallItem> toItems(List<HSAppInfo> apps) {
        Context context = getContext();
        long now = System.currentTimeMillis();
        // One aggregated query covers the whole past year for all packages at once, instead of one
        // query per app.
        Map<String, UsageStats> usage = ((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE))
                .queryAndAggregateUsageStats(now - USAGE_PERIOD, now);
        List<UninstallItem> items = new ArrayList<>();
        for (HSAppInfo app : apps) {
            UsageStats stats = usage.get(app.getPackageName());
            // A package with no usage record in that year gets lastUsed 0 and the
            // not-used-recently text. Otherwise the time is shown in the locale's short date
            // format.
            long lastUsed = stats != null ? stats.getLastTimeUsed() : 0;
            items.add(new UninstallItem(app, lastUsed, lastUsed > 0
                    ? getString(R.string.am_last_used, DateFormat.getDateFormat(context).format(lastUsed))
                    : getString(R.string.am_not_used_recently)));
        }
        return items;
    }
}
