/*
 * Lists the coolable apps as checkable items, optionally preceded by a tip item, and lets the user
 * trim the selection before cooling. Leaving by back or the toolbar returns the checked package
 * names as RESULT_OK. The optimize button instead fades the screen out and starts
 * CpuCoolDownActivity with the checked names and no result. While the screen is resumed, a
 * runnable on handler broadcasts the CPU temperature every 5 seconds, and onPause removes it.
 * coolDownStarted blocks further optimize taps once a cool-down or relaunch has begun.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.ihs.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppSelectableItem;
import com.drabevik.max.cleaner.booster.support.AppSelectionModel;
import com.drabevik.max.cleaner.booster.support.BaseAdapterItem;
import com.drabevik.max.cleaner.booster.support.CpuCoolerSettings;
import com.drabevik.max.cleaner.booster.support.CpuTemperatureProvider;
import com.drabevik.max.cleaner.booster.support.CpuTipItem;
import com.drabevik.max.cleaner.booster.support.FlexAdapter;
import com.drabevik.max.cleaner.booster.support.PackageInfoHelper;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CpuDetailListActivity extends HSAppCompatActivity {
    public RecyclerView recyclerView;
    public FlashButton optimizeButton;
    public View bottomLayout;
    public Toolbar toolbar;
    /**
     * True while the tip item sits at position 0; a cool-down after relaunch first scrolls back to
     * it and clears this.
     */
    public boolean showingTip = false;
    public List<BaseAdapterItem<?>> itemList = new ArrayList<>();
    /**
     * Package names received from the caller, never null after onCreate; rewritten from the
     * checked items when leaving.
     */
    public ArrayList<String> selectedApps;
    public FlexAdapter<BaseAdapterItem<?>> flexibleAdapter;
    public AppSelectionModel appSelectionModel;

    public Handler handler = new Handler();

    /**
     * Only ever set to true, so after the first optimize tap or relaunch, later taps do nothing.
     */
    private boolean coolDownStarted = false;

    public Runnable coolDownAction = new Runnable() {
        @Override
        public void run() {
            finishWithCoolDown();
        }
    };

    /**
     * Passed to AppSelectionModel as its callback; true greys out and disables the optimize
     * button, false restores it.
     */
    private void updateOptimizeButton(boolean nothingSelected) {
        if (nothingSelected) {
            optimizeButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            optimizeButton.setClickable(false);
            optimizeButton.setEnabled(false);
        } else {
            optimizeButton.setBackgroundResource(R.drawable.button_custom_4dp);
            optimizeButton.setClickable(true);
            optimizeButton.setEnabled(true);
        }
    }

    /**
     * Any touch on the list turns adapter selection off. Returning false leaves the event to the
     * RecyclerView, so scrolling and item handling still get it.
     */
    private boolean onListTouched(View view, MotionEvent event) {
        flexibleAdapter.setSelectionEnabled(false);
        return false;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_detail_list);
        // A missing extra becomes an empty list, so later contains, clear and add calls need no
        // null check.
        selectedApps = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
        if (selectedApps == null) {
            selectedApps = new ArrayList<>();
        }

        bindViews();
        setupAppList();

        optimizeButton.setOnClickListener(this::onOptimizeClicked);

        AnalyticsTracker.logSimpleEvent("CPU_DetailPage_Viewed");
    }

    @Override
    public void onResume () {
        super.onResume();
        // Coming from the scan screen, only the temperature is broadcast; otherwise the list and
        // bottom bar are also made visible.
        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_SCAN", false)) {
            broadcastCpuTemperature();
        } else {
            showResultsAndBroadcast();
        }

        // The first tick comes after 5 s; the runnable then reposts itself every 5 s until onPause
        // clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean celsiusTemperatureUnit = SettingProvider.isCelsiusTemperatureUnit(CpuDetailListActivity.this);
                if (getIntent() != null) {
                    // 1 forces Celsius and 2 forces Fahrenheit; any other value, including the -1
                    // default when the extra is absent, keeps the unit from settings.
                    switch (getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1)) {
                        case 1:
                            celsiusTemperatureUnit = true;
                            break;
                        case 2:
                            celsiusTemperatureUnit = false;
                            break;
                    }
                }
                float celsiusTemperature;
                if (CpuTemperatureProvider.getInstance().getCpuTemperature() == -1) {
                    celsiusTemperature = CpuTemperatureProvider.getInstance().getAlternateTemperature();
                } else {
                    celsiusTemperature = CpuTemperatureProvider.getInstance().getCpuTemperature();
                }
                // The value is converted only when Fahrenheit is chosen, then rounded; e.g. 36.6
                // in Celsius mode sends 37.
                Integer cpuTemperature = Math.round(celsiusTemperatureUnit ? celsiusTemperature : CpuCoolerManager.toFahrenheit(celsiusTemperature));
                Intent broadcastIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                broadcastIntent.putExtra("EXTRA_CPU_TEMPERATURE", cpuTemperature);
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the repeating broadcast. Callbacks posted on the separate Handler instances in
        // restartActivity and scrollToTopThenCoolDown are not touched.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives the
        // selection.
        saveSelectionResult();
        super.onBackPressed();
    }

    public final void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        optimizeButton = (FlashButton) findViewById(R.id.optimize_button);
        bottomLayout = findViewById(R.id.bottom_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View view) {
        saveSelectionResult();
        finish();
    }

    /**
     * Fades the screen out and starts the cool-down screen, then sets the pending flag.
     */
    private void finishWithCoolDown() {
        startCoolDownAnimation();
        CpuContentProvider.setCoolDownPending(true);
    }

    /**
     * With the tip showing, scrolls to the top and waits 400 ms before cooling; otherwise cools at
     * once. Reached 800 ms after a relaunch.
     */
    private void scrollToTopThenCoolDown() {
        if (showingTip) {
            flexibleAdapter.scrollToPosition(0);
            showingTip = false;
            (new Handler()).postDelayed(this.coolDownAction, 400);
        } else {
            this.coolDownAction.run();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records the stop time on every stop, including when moving on to the cool-down screen.
        CpuContentProvider.setLastStopTime(System.currentTimeMillis());
    }

    private void onOptimizeClicked(View view) {
        // Ignores repeated taps during the 225 ms fade or after a relaunch.
        if (coolDownStarted) {
            return;
        }
        coolDownStarted = true;
        int coolCount = CpuCoolerSettings.getCoolCount(getApplicationContext());
        CpuCoolerSettings.setCoolCount(getApplicationContext(), ++coolCount);
        AnalyticsTracker.logEventWithArgs("CPU_DetailPage_BtnCool_Clicked", "Times", Integer.valueOf(coolCount).toString());
        AnalyticsTracker.logSimpleEvent("CPU_DeatilPage_Btn_Clicked");
        coolDownAction.run();
    }

    /**
     * Animates for 225 ms, then builds the package list from the checked items in
     * appSelectionModel rather than from selectedApps. It starts the cool-down screen with no
     * transition and finishes without setting a result, so CpuDetailActivity finishes too.
     */
    public final void startCoolDownAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this::updateFadeFrame);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ArrayList<String> selectedAppList = new ArrayList<>();
                for (AppSelectableItem appSelectableItem : appSelectionModel.getItems()) {
                    if (appSelectableItem.isChecked()) {
                        selectedAppList.add(appSelectableItem.packageName);
                    }
                }
                Intent intent = new Intent(CpuDetailListActivity.this, CpuCoolDownActivity.class);
                intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", selectedAppList);
                startActivity(intent);
                overridePendingTransition(R.anim.none, R.anim.none);
                finish();
            }
        });
        valueAnimator.setDuration(225).start();
    }

    private void updateFadeFrame(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // At fraction 0.5 the list is 25 px up, and the list, bottom bar and toolbar are all at
        // alpha 0.5.
        recyclerView.setTranslationY(-50 * fraction);
        recyclerView.setAlpha(1 - fraction);
        bottomLayout.setAlpha(1 - fraction);
        toolbar.setAlpha(1 - fraction);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupAppList() {
        int coolCount = CpuCoolerSettings.getCoolCount(getApplicationContext());
        // The tip is added only when usage-stats access is missing and the stored cool count is at
        // least 3, e.g. after three cool taps. It is added first, so it is item 0.
        if (! PermissionChecker2.isUsageStatsGranted() && coolCount >= 3) {
            CpuTipItem tipItem = new CpuTipItem(this, this::restartFromTip);
            itemList.add(tipItem);
            showingTip = true;
        }

        appSelectionModel = new AppSelectionModel(this::updateOptimizeButton);
        // Apps whose ApplicationInfo cannot be found are skipped; each listed app starts checked
        // only if its package is in selectedApps.
        for (HSAppMemory appMemory : CpuCoolerManager.getInstance().getCoolableApps()) {
            String packageName = appMemory.getPackageName();
            ApplicationInfo appInfo =
                           PackageInfoHelper.getInstance().getApplicationInfo(packageName);
            if (appInfo != null) {
                String appName = PackageInfoHelper.getInstance().getAppLabel(appInfo);
                AppSelectableItem appSelectableItem = new AppSelectableItem(packageName, appName);
                appSelectableItem.setChecked(selectedApps.contains(packageName));
                appSelectionModel.addItem(appSelectableItem);
                appSelectableItem.setSelectionModel(appSelectionModel);
            }
        }
        // The whole selection model is a single adapter item placed after the tip, if there is
        // one.
        itemList.add(appSelectionModel);

        flexibleAdapter = new FlexAdapter<>(this.itemList);
        // Selection is turned off before setupDefaults and back on afterwards; onListTouched turns
        // it off again on the first touch.
        flexibleAdapter.setSelectionEnabled(false);
        flexibleAdapter.setupDefaults();
        flexibleAdapter.setAnimationDuration(375L);
        flexibleAdapter.setSelectionEnabled(true);
        flexibleAdapter.setAnimationInterpolator(new FastOutSlowInInterpolator());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(flexibleAdapter);
        recyclerView.setOnTouchListener(this::onListTouched);
    }

    /**
     * Uses the same unit choice and rounding as broadcastCpuTemperature, and also makes the list
     * and bottom bar visible.
     */
    public final void showResultsAndBroadcast() {
        boolean useCelsius = SettingProvider.isCelsiusTemperatureUnit(this);
        if (getIntent() != null) {
            switch (getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1)) {
                case 1:
                    useCelsius = true;
                    break;
                case 2:
                    useCelsius = false;
                    break;
            }
        }
        float celsiusTemperature;
        if (CpuTemperatureProvider.getInstance().getCpuTemperature() == -1) {
            celsiusTemperature = CpuTemperatureProvider.getInstance().getAlternateTemperature();
        } else {
            celsiusTemperature = CpuTemperatureProvider.getInstance().getCpuTemperature();
        }
        Integer cpuTemperature = Math.round(useCelsius ? celsiusTemperature : CpuCoolerManager.toFahrenheit(celsiusTemperature));

        Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        intent.putExtra("EXTRA_CPU_TEMPERATURE", cpuTemperature);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the temperature in the chosen unit to receivers in this app without touching any
     * views.
     */
    public final void broadcastCpuTemperature() {
        boolean useCelsius = SettingProvider.isCelsiusTemperatureUnit(this);
        if (getIntent() != null) {
            switch (getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1)) {
                case 1:
                    useCelsius = true;
                    break;
                case 2:
                    useCelsius = false;
                    break;
            }
        }
        float celsiusTemperature;
        if (CpuTemperatureProvider.getInstance().getCpuTemperature() == -1) {
            celsiusTemperature = CpuTemperatureProvider.getInstance().getAlternateTemperature();
        } else {
            celsiusTemperature = CpuTemperatureProvider.getInstance().getCpuTemperature();
        }
        Integer cpuTemperature = Math.round(useCelsius ? celsiusTemperature : CpuCoolerManager.toFahrenheit(celsiusTemperature));

        Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        intent.putExtra("EXTRA_CPU_TEMPERATURE", cpuTemperature);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Logs the back event, rebuilds selectedApps from the checked items and returns it as
     * RESULT_OK. CpuDetailActivity then redraws its icon row and enables or disables its button.
     */
    public final void saveSelectionResult() {
        AnalyticsTracker.logSimpleEvent("CPU_DeatilPage_Back_Clicked");
        selectedApps.clear();
        for (AppSelectableItem appSelectableItem : appSelectionModel.getItems()) {
            if (appSelectableItem.isChecked()) {
                selectedApps.add(appSelectableItem.packageName);
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", selectedApps));
    }

    /**
     * Called from the tip item. Marks the cool-down as started so optimize taps are ignored,
     * brings this screen back to the front, and after 800 ms runs scrollToTopThenCoolDown.
     */
    public void restartActivity() {
        Intent relaunchIntent = new Intent(this, CpuDetailListActivity.class);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        coolDownStarted = true;
        startActivity(relaunchIntent);
        (new Handler(getMainLooper())).postDelayed(this::scrollToTopThenCoolDown, 800);
    }

    /**
     * Callback handed to CpuTipItem when the tip is created.
     */
    private void restartFromTip() {
        restartActivity();
    }

}
