/*
 * The "Me" tab page shows the device name, the installed-app count, battery level and temperature,
 * CPU temperature, junk size and days installed. Each figure arrives through a LiveData from
 * MeViewModel, observed with the view lifecycle owner. onViewCreated finds the views, registers
 * the observers and then calls loadData. The page reloads the data and replays the Lottie
 * animation each time it becomes the visible page. The rows for battery, temperature and app count
 * get their click handlers only once their first value arrives, so they cannot be tapped before
 * that. Each handler opens a page through CleanPageLauncher and logs a click event.
 */
package com.bridazo.test.main.tabme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.MeViewModel;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.ThreadUtils;
import com.bridazo.test.HSFragment;
import com.bridazo.test.R;
import com.bridazo.test.utils.CoolerEventManager;

import java.util.HashMap;
import java.util.Map;

public class MeAnimFragment extends HSFragment {

    public MeViewModel viewModel;
    /**
     * Taken from onAttach and used for launching pages and resolving colours; it assumes the host
     * context is an Activity.
     */
    public Activity activity;

    public TextView installedAppsNumView;
    public LinearLayout installedAppsLayout;
    public TextView batteryView;
    public TextView batteryUnitView;
    public TextView batteryTempView;
    public TextView batteryTempUnitView;
    public TextView cpuTempView;
    public TextView cpuTempUnitView;
    public LinearLayout batteryTempLayout;
    public LinearLayout batteryLayout;
    public LinearLayout cpuTempLayout;
    public TextView cleanJunksView;
    public TextView optimizeTimeView;
    public LottieAnimationView animView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_page_anim, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Grows the toolbar by the status bar height and pads its top by the same amount, so its
        // contents sit below a status bar drawn over the layout.
        toolbar.getLayoutParams().height += StatusBarUtils.getStatusBarHeight(activity);
        toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);

        animView = view.findViewById(R.id.lottie_anim);

        View pictureBinView = view.findViewById(R.id.picture_bin);
        pictureBinView.setOnClickListener(this::onPictureBinClick);

        View permissionCenterView = view.findViewById(R.id.permission_center);
        permissionCenterView.setOnClickListener(this::onPermissionCenterClick);

        View questionFeedbackView = view.findViewById(R.id.question_feedback);
        questionFeedbackView.setOnClickListener(this::onFeedbackClick);

        View shareView = view.findViewById(R.id.share);
        shareView.setOnClickListener(this::onShareClick);

        View settingView = view.findViewById(R.id.setting);
        settingView.setOnClickListener(this::onSettingClick);

        TextView deviceNameView = view.findViewById(R.id.device);
        String deviceName = getDeviceName();
        deviceNameView.setText(deviceName);

        installedAppsNumView = view.findViewById(R.id.installed_apps_num);
        installedAppsLayout = view.findViewById(R.id.installed_apps);
        // The observer is tied to the view lifecycle, so updates stop when the view is destroyed
        // even if the fragment lives on.
        viewModel.getInstalledAppCount().observe(getViewLifecycleOwner(), this::handleInstalledApps);

        batteryView = view.findViewById(R.id.battery_status_num);
        batteryUnitView = view.findViewById(R.id.battery_status_num_unit);
        batteryLayout = view.findViewById(R.id.battery_status);

        batteryTempView = view.findViewById(R.id.battery_temperature_num);
        batteryTempUnitView = view.findViewById(R.id.battery_temperature_num_unit);
        batteryTempLayout = view.findViewById(R.id.battery_temperature);

        cpuTempView = view.findViewById(R.id.cpu_temperature_num);
        cpuTempUnitView = view.findViewById(R.id.cpu_temperature_num_unit);
        cpuTempLayout = view.findViewById(R.id.cpu_temperature);

        cleanJunksView = view.findViewById(R.id.clean_junks);
        optimizeTimeView = view.findViewById(R.id.optimize_time);
        // The observers must be in place before loadData so that the first values are delivered to
        // them.
        bindViewModel();

        viewModel.loadData();
    }

    public final void bindViewModel() {
        viewModel.getBatteryLevel().observe(getViewLifecycleOwner(), this::handleBatteryLevel);
        viewModel.getBatteryTemperature().observe(getViewLifecycleOwner(), this::handleBatteryTemperature);
        viewModel.getCpuTemperature().observe(getViewLifecycleOwner(), this::handleCpuTemperature);
        viewModel.getJunkSize().observe(getViewLifecycleOwner(), this::showCleanJunks);
        viewModel.getInstalledDays().observe(getViewLifecycleOwner(), this::showInstalledDays);
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Page start and end events are paired by the same page name, one per visibility
            // change.
            CoolerEventManager.getInstance().onPageStart("Me_Page");
        } else {
            CoolerEventManager.getInstance().onPageEnd("Me_Page");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the fragment becomes the visible page and is currently shown. The refresh
        // is handed to ThreadUtils.post rather than run inline.
        if (isVisibleToUser && isVisible()) {
            AnalyticsTracker.logEvent("Me_MainPage_Viewed");
            ThreadUtils.post(this::refreshData);
        }
    }

    /**
     * Builds the name as brand plus model. A remote map keyed by Build.MODEL can replace it, and
     * the result is cut to fit.
     */
    public final String getDeviceName() {
        String deviceName = Build.BRAND + " " + Build.MODEL;
        Map<String, String> descriptionMap = new HashMap<>();
        try {
            // Any failure while reading the remote map leaves the empty map, so the brand and
            // model name is kept.
            descriptionMap = RemoteConfig.getMap("Application", "Modules", "Mepage", "ModelMap");
        } catch (Exception e) {
        }
        String description = descriptionMap.get(Build.MODEL);
        if (description != null) {
            deviceName = description;
        }
        // Names of 16 characters or more become the first 15 plus "...". For example, a
        // 20-character name becomes 18 characters, and a 15-character name is left as it is.
        if (deviceName.length() >= 16) {
            deviceName = deviceName.substring(0, 15) + "...";
        }
        return deviceName;
    }

    private void onPictureBinClick(View view) {
        CleanPageLauncher.openPictureBin(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onPermissionCenterClick(View view) {
        CleanPageLauncher.openPermissionCenter(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onShareClick(View view) {
        Intent intent = new Intent(activity, ShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.none, R.anim.none);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onFeedbackClick(View view) {
        CleanPageLauncher.openFeedback(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onSettingClick(View view) {
        CleanPageLauncher.openSettings(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onCpuTempClick(View view) {
        CleanPageLauncher.openCooler(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onBatteryClick(View view) {
        CleanPageLauncher.openBattery(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    private void onBatteryTempClick(View view) {
        CleanPageLauncher.openCooler(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    /**
     * Posted from setUserVisibleHint; this reloads every LiveData value and restarts the header
     * animation.
     */
    private void refreshData() {
        viewModel.loadData();
        animView.playAnimation();
    }

    private void onInstalledAppsClick(View view) {
        CleanPageLauncher.openAppManager(activity);
        CoolerEventManager.getInstance().logEvent("MePage_Item_Clicked");
    }

    public final void setInstalledApps(int num) {
        installedAppsNumView.setText(String.valueOf(num));
        // The listener is set again on each update; the later one replaces the earlier.
        installedAppsLayout.setOnClickListener(this::onInstalledAppsClick);
    }

    public final void setCpuTemperature(int temp) {
        cpuTempLayout.setOnClickListener(this::onCpuTempClick);
        cpuTempView.setText(String.valueOf(temp));
        // 45 or more is shown in red and anything lower in green; for example, 44 is green and 45
        // is red.
        if (temp >= 45) {
            cpuTempView.setTextColor(ContextCompat.getColor(activity, R.color.primary_red));
            cpuTempUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_red));
        } else {
            cpuTempView.setTextColor(ContextCompat.getColor(activity, R.color.primary_green));
            cpuTempUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_green));
        }
    }

    public final void setBatteryStatus(int percent) {
        batteryView.setText(String.valueOf(percent));
        // 30 or below is red, 31–60 is yellow and above 60 is green.
        if (percent <= 30) {
            batteryView.setTextColor(ContextCompat.getColor(activity, R.color.primary_red));
            batteryUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_red));
        } else if (percent <= 60) {
            batteryView.setTextColor(ContextCompat.getColor(activity, R.color.primary_yellow));
            batteryUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_yellow));
        } else {
            batteryView.setTextColor(ContextCompat.getColor(activity, R.color.primary_green));
            batteryUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_green));
        }
        batteryLayout.setOnClickListener(this::onBatteryClick);
    }

    public final void setBatteryTemperature(int temp) {
        batteryTempView.setText(String.valueOf(temp));
        // 39 or more is red, below 39 is green.
        if (temp >= 39) {
            batteryTempView.setTextColor(ContextCompat.getColor(activity, R.color.primary_red));
            batteryTempUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_red));
        } else {
            batteryTempView.setTextColor(ContextCompat.getColor(activity, R.color.primary_green));
            batteryTempUnitView.setTextColor(ContextCompat.getColor(activity, R.color.primary_green));
        }
        batteryTempLayout.setOnClickListener(this::onBatteryTempClick);
    }

    /**
     * Null values from the LiveData are ignored, so the view keeps its previous text.
     */
    private void handleInstalledApps(Integer num) {
        if (num != null) {
            setInstalledApps(num);
        }
    }

    private void handleCpuTemperature(Integer temp) {
        if (temp != null) {
            setCpuTemperature(temp);
        }
    }

    private void handleBatteryLevel(Integer level) {
        if (level != null) {
            setBatteryStatus(level);
        }
    }

    private void handleBatteryTemperature(Integer temperature) {
        if (temperature != null) {
            setBatteryTemperature(temperature);
        }
    }

    private void showCleanJunks(Long size) {
        // Unlike the other handlers, a null size is shown as zero rather than skipped.
        if (size == null) {
            size = 0L;
        }
        FileSizeFormatter fileSize = new FileSizeFormatter(size);
        // The formatter splits the byte count into a value and a unit, which are joined without a
        // space.
        String text = fileSize.value + fileSize.unit;
        cleanJunksView.setText(text);
    }

    private void showInstalledDays(Integer days) {
        // The day count fills the format argument of the installed_days string.
        optimizeTimeView.setText(activity.getString(R.string.installed_days, days));
    }
}
