/*
 * Drives a tools page with two usage gauges, one for storage and one for cache, above a list of
 * tool entries. onViewCreated binds the views, collects the entries, wires clicks, starts
 * observing the view model and registers a session listener. onResume asks the view model to
 * reload both gauges off the main thread, and its observed values then repaint the gauges, titles,
 * button colours and entry badges. A single onClick routes every tap to a launcher plus analytics
 * events. The number of badged modules is passed to an optional FunctionCountListener.
 */
package com.bridazo.test.main.moretools;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.AppSession;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.GameBoostState;
import com.drabevik.max.cleaner.booster.support.MoreToolsViewModel;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.support.PowerBoostManager;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.ShortVideoCleanUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.StorageScanner;
import com.drabevik.max.cleaner.booster.support.ThreadUtils;
import com.drabevik.max.cleaner.booster.support.TimeUtils;
import com.drabevik.max.cleaner.booster.support.ToolsSettings;
import com.drabevik.max.cleaner.booster.support.WifiSafeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.HSFragment;
import com.bridazo.test.R;
import com.bridazo.test.main.moretools.view.CircleProgressBar;
import com.bridazo.test.main.moretools.view.FunctionItemView;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.bridazo.test.utils.CoolerEventManager;

import java.util.ArrayList;
import java.util.List;

public class MoreToolsFragment extends HSFragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host context, so hosting this fragment in anything other than
     * an HSAppCompatActivity throws ClassCastException; every string, colour and launch below goes
     * through it.
     */
    public HSAppCompatActivity activity;
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it outlives configuration
     * changes while the views are rebuilt.
     */
    public MoreToolsViewModel viewModel;
    /**
     * Marks today as recorded whenever AppSession notifies; the reference is kept so the same
     * instance can be removed before re-adding and again in onDestroy.
     */
    public AppSession.AppSessionListener evnetListener;


    /**
     * Storage card views, repainted by updateStorageUi and updateStorageLeftText.
     */
    public TextView storageTitleText;
    public TextView storageDesText;
    public TextView storagePercentText;
    public MaterialButton storageButton;
    public CircleProgressBar storageProgressBar;

    /**
     * Cache card views, repainted by updateCacheUi, updateCacheLeftText and updateCacheButton.
     */
    public TextView cacheTitleText;
    public TextView cacheDesText;
    public TextView cachePercentText;
    public MaterialButton cacheButton;
    public CircleProgressBar cacheProgressBar;

    /**
     * Tap targets for the two cards; their ids are the first two cases in onClick.
     */
    public View storageClickView;
    public View cacheClickView;

    /**
     * Every tool entry, the hidden file scan included; both setClickListeners and
     * updateFunctionBadges walk this list, so it must be filled before either runs.
     */
    public List<FunctionItemView> functionItems;

    /**
     * Optional; when null, badge counts are simply not reported.
     */
    public FunctionCountListener countListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done here rather than in onCreateView so activity is available before any view callback
        // uses it.
        activity = (HSAppCompatActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing the container with attachToRoot false lets the layout's params resolve while the
        // fragment manager does the attaching.
        return inflater.inflate(R.layout.fragment_more_tools_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onViewCreated, using the stored reference.
        AppSession.getInstance().removeListener(evnetListener);
    }

    @Override
    public void onResume() {
        // Reloading on every resume keeps the gauges current after returning from a cleaning
        // screen; the page-view event needs both the visibility hint and actual visibility, the
        // same test setUserVisibleHint uses.
        super.onResume();
        // Loading runs through ThreadUtils rather than inline, and results come back through the
        // view model's observed values.
        ThreadUtils.execute(() -> refreshData());
        if (getUserVisibleHint() && isVisible()) {
            AnalyticsTracker.logEvent("HotTools_Page_Viewed");
        }
    }

    /**
     * Static so it can be called without a fragment; it writes false under a fixed key in a
     * dedicated preference store and is called when App Lock is opened.
     */
    public static void hideMainListEntrance() {
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_main_list_app_lock").putBoolean("PREF_KEY_SHOULD_SHOW_MAIN_LIST_ENTRANCE", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Must be assigned before observeViewModel and before onResume's refreshData, both of
        // which dereference it.
        viewModel = ViewModelProviders.of(this).get(MoreToolsViewModel.class);

        // Clears a stale flag: if the stored record time is from an earlier day, today is marked
        // as not recorded until the session listener sets it again.
        if (!TimeUtils.isToday(ToolsSettings.getInstance().getRecordTime())) {
            ToolsSettings.getInstance().setRecordedToday(false);
        }

        // Extend the toolbar below the status bar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar grows by the status bar height and is padded down by the same amount, so its
        // title sits below the status bar; for example, a 56dp toolbar with a 24dp status bar
        // becomes 80dp with 24dp top padding.
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += StatusBarUtils.getStatusBarHeight(activity);
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white_primary));
        toolbar.setTitle(R.string.main_page_tools);


        storageProgressBar = view.findViewById(R.id.storage_clean_progress);
        storageDesText = view.findViewById(R.id.storage_clean_des);
        storageTitleText = view.findViewById(R.id.storage_clean_title);
        storagePercentText = view.findViewById(R.id.percent_storage);

        cacheProgressBar = view.findViewById(R.id.cache_progress);
        cachePercentText = view.findViewById(R.id.percent_cache);
        cacheTitleText = view.findViewById(R.id.cache_clean_title);
        cacheDesText = view.findViewById(R.id.cache_clean_des);

        storageButton = view.findViewById(R.id.storage_clean_button);
        cacheButton = view.findViewById(R.id.cache_button);

        storageClickView = view.findViewById(R.id.storage_clean_click_view);
        cacheClickView = view.findViewById(R.id.cache_click_view);

        // The file scan entry is hidden but still kept with the other items
        FunctionItemView fileScan = view.findViewById(R.id.file_scan);
        fileScan.setVisibility(View.GONE);

        // Entry order here has no effect on routing, since onClick dispatches on view id, but
        // every entry added gets the click listener and the badge update.
        functionItems = new ArrayList<>();
        functionItems.add(view.findViewById(R.id.we_chat_clean));
        functionItems.add(view.findViewById(R.id.qq_clean));
        functionItems.add(view.findViewById(R.id.video_clean));
        functionItems.add(view.findViewById(R.id.app_manager));
        functionItems.add(view.findViewById(R.id.photo_manager));
        functionItems.add(view.findViewById(R.id.clipboard_manager));
        functionItems.add(view.findViewById(R.id.downloads_clean));

        functionItems.add(view.findViewById(R.id.wifi_speed));
        functionItems.add(view.findViewById(R.id.game_boost));
        functionItems.add(view.findViewById(R.id.power_boost));
        functionItems.add(view.findViewById(R.id.cpu_cooler));
        functionItems.add(view.findViewById(R.id.battery_boost));
        functionItems.add(view.findViewById(R.id.shake_clean));

        functionItems.add(view.findViewById(R.id.wifi_safe));
        functionItems.add(view.findViewById(R.id.app_lock));
        // Reuses the reference found above rather than looking it up again; being GONE, it still
        // receives badge updates but cannot be tapped.
        functionItems.add(fileScan);
        functionItems.add(view.findViewById(R.id.notification_organizer));
        functionItems.add(view.findViewById(R.id.max_browsing));
        functionItems.add(view.findViewById(R.id.private_message));
        functionItems.add(view.findViewById(R.id.safe_box));


        // Order matters: the click wiring needs the views bound above, and the observers need
        // viewModel and the view lifecycle owner.
        setClickListeners();
        observeViewModel();
        // Drops any listener from an earlier view creation so a recreated view does not leave two
        // listeners registered.
        if (evnetListener != null) {
            AppSession.getInstance().removeListener(evnetListener);
        }
        // Any session callback sets today's recorded flag to true, the counterpart of the reset
        // earlier in this method.
        evnetListener = session -> ToolsSettings.getInstance().setRecordedToday(true);
        AppSession.getInstance().addListener(evnetListener);
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            CoolerEventManager.getInstance().onPageStart("HotTool_Page");
        } else {
            CoolerEventManager.getInstance().onPageEnd("HotTool_Page");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            AnalyticsTracker.logEvent("HotTools_Page_Viewed");
        }
    }

    /**
     * Runs on the ThreadUtils thread started in onResume; both loads publish through the view
     * model's observed values rather than returning data here.
     */
    private void refreshData() {
        viewModel.loadStorageInfo();
        viewModel.loadCacheInfo();
    }

    /**
     * One listener, this fragment, serves all the cards and entries; onClick then tells them apart
     * by view id.
     */
    public final void setClickListeners() {

        storageClickView.setOnClickListener(this);
        cacheClickView.setOnClickListener(this);
        for (FunctionItemView functionItem : functionItems) {
            functionItem.setOnClickListener(this);
        }
    }

    /**
     * Replaces any earlier listener; pass null to stop receiving badge counts.
     */
    public void setCountListener(FunctionCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * getViewLifecycleOwner is valid only after onCreateView, so this must stay in onViewCreated;
     * observers then stop with the view, not the fragment.
     */
    public final void observeViewModel() {
        // The fragment's view is the lifecycle owner here. Each handler ignores null emissions.
        viewModel.storagePercent.observe(getViewLifecycleOwner(), this::updateStorageUi);
        viewModel.storageLeftSize.observe(getViewLifecycleOwner(), this::updateStorageLeftText);
        viewModel.cachePercent.observe(getViewLifecycleOwner(), this::updateCacheUi);
        viewModel.cacheLeftSize.observe(getViewLifecycleOwner(), this::updateCacheLeftText);
        viewModel.cacheCleaned.observe(getViewLifecycleOwner(), this::updateCacheState);
        // Emits the names of modules to badge; see updateFunctionBadges.
        viewModel.redPointModules.observe(getViewLifecycleOwner(), this::updateFunctionBadges);
    }


    /**
     * The value is used as a percent: 60 or less shows "ample" with the primary colour, 61 to 80
     * yellow, above 80 red; for example 75 shows the muck title with a yellow button.
     */
    private void updateStorageUi(Integer state) {
        if (state == null) {
            return;
        }
        storageProgressBar.setProgress(state);
        storagePercentText.setText(String.valueOf(state));
        if (state <= 60) {
            storageTitleText.setText(activity.getString(R.string.more_func_storage_ample));
            storageButton.setBackgroundTintList(ColorStateList.valueOf(ContextColorUtils.getPrimaryColor(activity)));
        } else if (state <= 80) {
            storageTitleText.setText(activity.getString(R.string.more_func_storage_muck));
            storageButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.more_tools_yellow_button_bg));
        } else {
            storageTitleText.setText(activity.getString(R.string.more_func_storage_not_enough));
            storageButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.more_tools_red_button_bg));
        }
    }

    /**
     * The text is inserted as the format argument of the "left" string; unlike the percent
     * handlers, this has no null check.
     */
    private void updateStorageLeftText(String leftText) {
        storageDesText.setText(activity.getString(R.string.more_func_storage_left, leftText));
    }

    /**
     * The cache button depends on both the percent and the cleaned flag, so it reads the other
     * value from the view model; until cacheCleaned has emitted, the cache counts as cleaned, so a
     * percent of 90 still shows green "ample".
     */
    private void updateCacheUi(Integer state) {
        if (state == null) {
            return;
        }
        cacheProgressBar.setProgress(state);
        cachePercentText.setText(String.valueOf(state));
        updateCacheButton(viewModel.cacheCleaned.getValue() == null ? true : viewModel.cacheCleaned.getValue(), state);
    }

    private void updateCacheLeftText(String leftText) {
        cacheDesText.setText(activity.getString(R.string.more_func_storage_left, leftText));
    }

    /**
     * Mirror of updateCacheUi: an unknown percent is read as 0, which, when not cleaned, lands in
     * the 60-or-less green branch.
     */
    private void updateCacheState(Boolean isCleaned) {
        if (isCleaned == null) {
            return;
        }
        updateCacheButton(isCleaned, viewModel.cachePercent.getValue() == null ? 0 : viewModel.cachePercent.getValue());
    }

    /**
     * The cleaned state overrides the percent and swaps in a whole background drawable, while the
     * other branches only tint. The thresholds match the storage card, and the progress bar colour
     * is set too; for example, not cleaned at 85 gives red bar, not-enough title and red button.
     */
    public final void updateCacheButton(boolean isCleaned, int state) {
        if (isCleaned) {
            cacheProgressBar.setColor("GREEN");
            cacheTitleText.setText(activity.getString(R.string.more_func_cache_ample));
            cacheButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_custom_4dp));
        } else if (state <= 60) {
            cacheProgressBar.setColor("GREEN");
            cacheTitleText.setText(activity.getString(R.string.more_func_cache_ample));
            cacheButton.setBackgroundTintList(ColorStateList.valueOf(ContextColorUtils.getPrimaryColor(activity)));
        } else if (state <= 80) {
            cacheProgressBar.setColor("YELLOW");
            cacheTitleText.setText(activity.getString(R.string.more_func_cache_muck));
            cacheButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.more_tools_yellow_button_bg));
        } else {
            cacheProgressBar.setColor("RED");
            cacheTitleText.setText(activity.getString(R.string.more_func_cache_not_enough));
            cacheButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.more_tools_red_button_bg));
        }
    }

    /**
     * The count goes to the listener before the entries repaint; each entry gets the full list and
     * decides its own badge, so list order does not matter.
     */
    private void updateFunctionBadges(List<String> moduleInRedList) {
        if (moduleInRedList == null) {
            return;
        }

        if (countListener != null) {
            countListener.onCountChanged(moduleInRedList.size());
        }
        for (FunctionItemView functionItem : functionItems) {
            functionItem.updateState(moduleInRedList);
        }
    }


    /**
     * Two stages: any FunctionItemView first reports its module name to the view model and logs
     * the generic click, then the switch below launches by id; the card views skip the first stage
     * unless they are FunctionItemViews.
     */
    @Override
    public void onClick(View v) {

        if (v instanceof FunctionItemView) {
            viewModel.onModuleClicked(((FunctionItemView) v).getModuleName());
            CoolerEventManager.getInstance().onEvent("HotTools_Function_Clicked");
        }


        switch (v.getId()) {

            // Clicks are recorded with StorageScanner before launching; CLEAR_TOP with SINGLE_TOP
            // reuses an instance already at the top of the task instead of stacking a new one.
            case R.id.storage_clean_click_view: {
                StorageScanner.getInstance().onBigFilesClicked();
                Intent intent = new Intent(activity, BigFilesHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                AnalyticsTracker.logEvent("MoreTool_BigFile_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "BigFile");
                break;
            }

            // The cache card opens the boost screen, not a cache-specific screen.
            case R.id.cache_click_view: {
                CleanPageLauncher.startBoost(activity);
                AnalyticsTracker.logEvent("MoreTool_Boost_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "Boost");
                break;
            }


            // Each remaining entry added to functionItems has its own case, so no entry tap falls
            // through without a launch.
            case R.id.we_chat_clean: {
                CleanPageLauncher.startWeChatClean(activity);
                AnalyticsTracker.logEvent("MoreTool_WeChatClean_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "WeChatClean");
                break;
            }

            case R.id.video_clean: {
                ShortVideoCleanUtils.startShortVideoClean(activity);
                AnalyticsTracker.logEvent("MoreTool_ShortVideoClean_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "ShortVideoClean");

                break;
            }

            case R.id.app_manager: {
                CleanPageLauncher.startAppManager(activity);
                AnalyticsTracker.logEvent("MoreTool_AppManager_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "AppManager");
                break;
            }


            // The tap is recorded with StorageScanner before the organizer opens, as for the
            // storage card.
            case R.id.notification_organizer: {
                StorageScanner.getInstance().onNotificationOrganizerClicked();
                NotificationOrganizerUtils.startNotificationOrganizer(activity);
                AnalyticsTracker.logEvent("MoreTool_Noti_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "Noti");
                break;
            }


            case R.id.shake_clean: {
                CleanPageLauncher.startShakeBoost(activity);
                AnalyticsTracker.logEvent("MoreTool_ShakeBoost_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "ShakeBoost");

                break;
            }


            // PowerBoostManager is told of the entry before the screen launches; battery boost
            // below follows the same order.
            case R.id.power_boost: {
                PowerBoostManager.getInstance().onPowerBoostEntered();
                CleanPageLauncher.startPowerBoost(activity);
                AnalyticsTracker.logEvent("MoreTool_MAXBoost_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "PowerBoost");

                break;
            }


            case R.id.battery_boost: {
                PowerBoostManager.getInstance().onBatteryBoostEntered();
                CleanPageLauncher.startBatteryBoost(activity);
                AnalyticsTracker.logEvent("MoreTool_Battery_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "Battery");

                break;
            }

            case R.id.game_boost: {
                GameBoostState.startGameBoost(activity);
                AnalyticsTracker.logEvent("MoreTool_GameBooster_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "GameBooster");

                break;
            }

            case R.id.cpu_cooler: {
                CleanPageLauncher.startCpuCooler(activity);
                AnalyticsTracker.logEvent("MoreTool_CpuCooler_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "CpuCooler");

                break;
            }

            // The entered flag is stored as true before the launch, so anything checking it from
            // the new screen already sees it set.
            case R.id.wifi_safe: {
                WifiSafeUtils.setEntered(activity, true);
                WifiSafeUtils.startWifiSafe(activity);
                AnalyticsTracker.logEvent("MoreTool_WifiSafe_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "WifiSafe");

                break;
            }

            // Reached only by a programmatic click, since this entry is hidden in onViewCreated.
            case R.id.file_scan: {
                CleanPageLauncher.startFileScan(activity);
                AnalyticsTracker.logEvent("MoreTool_FileScan_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "FileScan");

                break;
            }

            case R.id.qq_clean: {
                QQCleanUtils.startQQClean(activity);
                AnalyticsTracker.logEvent("MoreTool_QQClean_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "QQClean");

                break;
            }

            case R.id.clipboard_manager: {
                CleanPageLauncher.startClipboardManager(activity);
                AnalyticsTracker.logEvent("MoreTool_ManageClipboard_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "ClipboardManage");

                break;
            }

            // Started directly with the same CLEAR_TOP and SINGLE_TOP flags as the big-files
            // screen rather than through CleanPageLauncher.
            case R.id.downloads_clean: {
                Intent intent = new Intent(activity, DownloadsCleanActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                AnalyticsTracker.logEvent("MoreTool_Download_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "DownloadClean");

                break;
            }

            case R.id.max_browsing: {
                CleanPageLauncher.startMaxBrowsing(activity);
                AnalyticsTracker.logEvent("MoreTool_MaxBrowsing_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "MaxBrowsing");

                break;
            }

            case R.id.photo_manager: {
                CleanPageLauncher.startPhotoManager(activity);
                AnalyticsTracker.logEvent("MoreTool_PhotoManager_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "PhotoManager");

                break;
            }

            case R.id.wifi_speed: {
                CleanPageLauncher.startWifiSpeed(activity);
                AnalyticsTracker.logEvent("MoreTool_WifiSpeed_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "WifiSpeed");

                break;
            }

            // Clears the main-list entrance preference before opening App Lock.
            case R.id.app_lock: {
                hideMainListEntrance();
                CleanPageLauncher.startAppLock(activity);
                AnalyticsTracker.logEvent("MoreTool_Applock_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "AppLock");

                break;
            }
            case R.id.private_message: {
                CleanPageLauncher.startPrivateMessage(activity);
                AnalyticsTracker.logEvent("MoreTool_PrivateMessage_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "PrivateMessage");

                break;
            }
            case R.id.safe_box: {
                CleanPageLauncher.startSafeBox(activity);
                AnalyticsTracker.logEvent("MoreTool_SafeBox_Clicked");
                AnalyticsTracker.logEventWithParam("HotTools_Function_Clicked", "Function", "SafeBox");

                break;
            }

        }
    }


    /**
     * Implemented by the host to receive how many modules are badged, each time the badge list
     * changes.
     */
    public interface FunctionCountListener {
        void onCountChanged(int count);
    }
}
