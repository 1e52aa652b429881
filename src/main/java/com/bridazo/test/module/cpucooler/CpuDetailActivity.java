/*
 * Shows the current CPU temperature, a row of icons for the apps the cooler found, and a flashing
 * button that passes the selected package names to CpuCoolDownActivity. onCreate reads the
 * temperature and broadcasts it within the app. It fills selectedApps with the coolable apps the
 * exclusion filter lets through, then starts the entrance animation after the first layout pass.
 * The detail link opens CpuDetailListActivity for a result, and onActivityResult replaces
 * selectedApps and redraws the icons. The permission switch can relaunch this screen through
 * restartSelf, which posts coolDownAction on the shared handler; onDestroy clears that handler.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ihs.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.support.AppExclusionFilter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CpuCoolerSettings;
import com.drabevik.max.cleaner.booster.support.CpuTemperatureProvider;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.RemoteBatchRunner;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.cpucooler.view.CpuScanAppItemView;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class CpuDetailActivity extends HSAppCompatActivity {
    public FlashButton bottomButton;
    /**
     * Package names passed on to the cool-down and list screens. It starts as the coolable apps
     * the filter does not exclude and is replaced by the list screen's result.
     */
    public ArrayList<String> selectedApps = new ArrayList<>();
    public ViewGroup bottomContainer;
    public LinearLayout appListContainer;
    public TextView temperatureSizeView;
    public TextView temperatureUnitView;
    public TextView cpuTemperatureTitle;
    public TextView cpuTemperatureSubtitle;

    /**
     * Carries the delayed cool-down from restartSelf; onDestroy removes everything posted here so
     * nothing from it runs after the screen is destroyed.
     */
    public Handler handler = new Handler();

    /**
     * Shared by the cool button and the delayed relaunch, so both take the same path into the
     * cool-down screen.
     */
    public Runnable coolDownAction = new Runnable() {
        @Override
        public void run() {
            goToCoolDown();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_detail);

        ViewGroup rootView = (ViewGroup)findViewById(R.id.root_layout);
        // From KitKat on, the status bar is made transparent over the content, so the root is
        // padded by the status bar height to keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeStatusBarTransparent(this);
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        temperatureSizeView = (TextView) findViewById(R.id.temperature_size_view);
        temperatureUnitView = (TextView) findViewById(R.id.temperature_unit_view);
        cpuTemperatureTitle = (TextView) findViewById(R.id.cpu_temperature_title);
        cpuTemperatureSubtitle = (TextView) findViewById(R.id.cpu_temperature_subtitle);
        bottomButton = (FlashButton) findViewById(R.id.bottom_button);
        TextView toDetailText = (TextView) findViewById(R.id.to_detail_text);
        TextView cpuCoolerDesc = (TextView) findViewById(R.id.cpu_cooler_desc);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
        appListContainer = (LinearLayout) findViewById(R.id.app_list_container);

        int cpuTemperatureF;
        // A reading of -1 counts as no value, and the alternate temperature is used instead.
        // Either value is rounded to a whole number for display, e.g. 41.6 shows as 42.
        if (CpuTemperatureProvider.getInstance().getCpuTemperature() == -1) {
            cpuTemperatureF = Math.round(CpuTemperatureProvider.getInstance().getAlternateTemperature());
        } else {
            cpuTemperatureF = Math.round(CpuTemperatureProvider.getInstance().getCpuTemperature());
        }
        temperatureSizeView.setText(String.valueOf(cpuTemperatureF));
        String titleText = CpuCoolerSettings.getTemperatureTitle(this, cpuTemperatureF);
        cpuTemperatureTitle.setText(titleText);

        // setPackage limits the broadcast to receivers inside this app; the extra carries the same
        // rounded number shown on screen.
        Intent broadcastIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        broadcastIntent.putExtra("EXTRA_CPU_TEMPERATURE", cpuTemperatureF);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);

        setupPermissionSwitch();

        // Every coolable app counts toward the numbers in the subtitle and description, but only
        // apps the filter does not exclude start out selected.
        AppExclusionFilter cpuCoolerAppFilter = new AppExclusionFilter();
        List<HSAppMemory> coolerApps = CpuCoolerManager.getInstance().getCoolableApps();
        for (HSAppMemory coolerApp : coolerApps) {
            if (!cpuCoolerAppFilter.isExcluded(coolerApp)) {
                selectedApps.add(coolerApp.getPackageName());
            }
        }

        cpuTemperatureSubtitle.setText(CpuCoolerSettings.getTemperatureSubtitle(this, cpuTemperatureF, coolerApps.size()));
        String descText = getString(R.string.found_app_cause_cpu_fever, coolerApps.size());
        cpuCoolerDesc.setText(descText);

        rootView.setBackgroundColor(CpuCoolerSettings.getBackgroundColor(this));

        refreshAppIcons();

        bottomButton.setRepeatCount(5);
        bottomButton.startFlashing();
        bottomButton.setOnClickListener(this::onCoolClicked);
        toDetailText.setOnClickListener(this::onDetailClicked);

        // View heights are zero before layout, so the animation waits for the first global layout.
        // The listener removes itself first so later layouts do not replay the animation.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startEntranceAnimation();
            }
        });

        AnalyticsTracker.logSimpleEvent("CPU_MainPage_Viewed");
    }

    /**
     * The switch is on only when the saved setting and usage-stats access are both true. A tap
     * while on just clears the setting. A tap while off sets it directly if access is already
     * granted; otherwise it asks for access. The callback then saves the setting and relaunches
     * this screen by one of three routes, chosen by the special-permission and overlay checks.
     */
    public final void setupPermissionSwitch() {
        SwitchCompat permissionGrantSwitch = (SwitchCompat)findViewById(R.id.permissionGrantSwitch);
        permissionGrantSwitch.setChecked(CpuCoolerSettings.isPermissionGranted(this) && PermissionChecker2.isUsageStatsGranted());
        ViewGroup permissionContainer = (ViewGroup) findViewById(R.id.permissionContainer);
        permissionContainer.setVisibility(View.VISIBLE);
        permissionContainer.setOnClickListener(v -> {
            if (permissionGrantSwitch.isChecked()) {
                CpuCoolerSettings.setPermissionGranted(CpuDetailActivity.this, false);
                permissionGrantSwitch.setChecked(false);
            } else if (PermissionChecker2.isUsageStatsGranted()) {
                CpuCoolerSettings.setPermissionGranted(CpuDetailActivity.this, true);
                permissionGrantSwitch.setChecked(true);
            } else {
            PermissionRequester.getInstance().requestWithCallback(CpuDetailActivity.this, () -> {
                CpuCoolerSettings.setPermissionGranted(CpuDetailActivity.this, true);
                permissionGrantSwitch.setChecked(true);

                // Every branch ends in restartSelf, either directly or after the remote check and
                // the overlay request.
                if (PermissionChecker2.isSpecialPermissionGranted()) {
                    requestAccessThenRestart();
                } else if (PermissionAcquireUtils.isDrawOverlayEnabled()) {
                    PermissionAcquireUtils.requestDrawOverlayAndRun(CpuDetailActivity.this::restartSelf, "Cpu");
                } else {
                    restartSelf();
                }

            });
        }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a cool-down still pending from restartSelf, which would otherwise start
        // CpuCoolDownActivity after this screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each view starts pushed down and transparent: the bottom panel by its own height, the
     * temperature texts by twice theirs. Each then slides back to zero offset while fading in. The
     * bottom animator runs 300 ms; the title animator runs 100 ms after a 200 ms delay, so both
     * end together at 300 ms. This must run after layout because it reads measured heights.
     */
    public final void startEntranceAnimation() {
        int height = bottomContainer.getHeight();

        bottomContainer.setTranslationY(height);
        float size = temperatureSizeView.getHeight() * 2;
        temperatureSizeView.setTranslationY(size);
        temperatureUnitView.setTranslationY(size);
        temperatureSizeView.setAlpha(0);
        temperatureUnitView.setAlpha(0);

        ValueAnimator bottomAnimator = ValueAnimator.ofFloat(0f, 1f);
        bottomAnimator.setDuration(300);
        bottomAnimator.addUpdateListener(animation -> updateEntranceFrame(height, size, animation));

        float titleSize = cpuTemperatureTitle.getHeight() * 2;
        cpuTemperatureTitle.setTranslationY(titleSize);
        cpuTemperatureTitle.setAlpha(0);

        float size1 = cpuTemperatureSubtitle.getHeight() * 2;
        cpuTemperatureSubtitle.setTranslationY(size1);
        cpuTemperatureSubtitle.setAlpha(0);
        ValueAnimator titleAnimator = ValueAnimator.ofFloat(0f, 1f);
        titleAnimator.setDuration(100).setStartDelay(200);

        titleAnimator.addUpdateListener(animation -> updateTitleFrame(titleSize, size1, animation));
        bottomAnimator.start();
        titleAnimator.start();
    }

    /**
     * Offset is (1 - fraction) times the start distance. At fraction 0.25 with a 200 px panel, the
     * panel sits 150 px down and the temperature texts are at alpha 0.25.
     */
    private void updateEntranceFrame(int height, float size, ValueAnimator animation) {
        float factor = animation.getAnimatedFraction();
        bottomContainer.setTranslationY((1 - factor) * height);
        temperatureSizeView.setTranslationY(size * (1 - factor));
        temperatureUnitView.setTranslationY(size * (1 - factor));
        temperatureSizeView.setAlpha(factor);
        temperatureUnitView.setAlpha(factor);
    }

    private void updateTitleFrame(float size, float size1, ValueAnimator animation) {
        float factor = animation.getAnimatedFraction();
        cpuTemperatureTitle.setTranslationY(size * (1 - factor));
        cpuTemperatureSubtitle.setTranslationY(size1 * (1 - factor));
        cpuTemperatureTitle.setAlpha(factor);
        cpuTemperatureSubtitle.setAlpha(factor);
    }

    /**
     * Sets the pending flag after starting the next screen; this runs the same way from the button
     * and from the delayed relaunch.
     */
    private void goToCoolDown() {
        startCoolDownActivity();
        CpuContentProvider.setCoolDownPending(true);
    }

    /**
     * Passes the current selection, turns off the transition animation, and finishes so that back
     * does not return here.
     */
    public final void startCoolDownActivity() {
        Intent intent = new Intent(CpuDetailActivity.this, CpuCoolDownActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", selectedApps);
        startActivity(intent);
        overridePendingTransition(R.anim.none, R.anim.none);
        finish();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCoolClicked(View view) {
        // The count is stored, so it keeps growing across visits. CpuDetailListActivity shows its
        // tip once the count reaches 3 while usage-stats access is missing.
        int coolCount = CpuCoolerSettings.getCoolCount(getApplicationContext());
        CpuCoolerSettings.setCoolCount(getApplicationContext(), ++coolCount);
        AnalyticsTracker.logEventWithArgs("CPU_DetailPage_BtnCool_Clicked", "Times", String.valueOf(coolCount));
        AnalyticsTracker.logSimpleEvent("CPU_MainPage_Btn_Clicked");
        coolDownAction.run();
    }

    private void onDetailClicked(View view) {
        AnalyticsTracker.logSimpleEvent("CPU_MainPage_Detail_Clicked");
        Intent intent = new Intent(CpuDetailActivity.this, CpuDetailListActivity.class);
        // With EXTRA_KEY_FROM_SCAN set, the list screen only broadcasts the temperature on resume
        // instead of also making its list and bottom bar visible.
        intent.putExtra("EXTRA_KEY_FROM_SCAN", true);
        intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", selectedApps);
        startActivityForResult(intent, 0);
    }

    /**
     * Rebuilds the icon row from selectedApps with at most five icons; if more apps exist, the
     * last icon gets a "+n" label. With 7 apps, icons 0–4 are added, moreAppIconViewIndex ends at
     * 4 and icon 4 shows "+2". With exactly 5 the index is also 4, but the count is 0, so there is
     * no label. With none the row is left empty.
     */
    public final void refreshAppIcons() {
        appListContainer.removeAllViews();
        int appIconMarginHorizontal = DensityUtils.dpToPx(10);
        int appIconSize = getResources().getDimensionPixelOffset(R.dimen.cpu_scan_app_item_size);
        int moreAppIconViewIndex = -1;

        int maxVisibleApps = 5;
        for (int i = 0; i < maxVisibleApps && i < selectedApps.size(); i++) {
            CpuScanAppItemView appIconView = new CpuScanAppItemView(this);
            appIconView.setAppIcon(selectedApps.get(i));
            // Once true this stays true for every later index, so the index ends on the last icon
            // added.
            if (i == maxVisibleApps - 1 || selectedApps.size() > maxVisibleApps) {
                moreAppIconViewIndex = i;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(appIconSize, appIconSize);
            layoutParams.setMargins(appIconMarginHorizontal, 0, appIconMarginHorizontal, 0);
            appIconView.setLayoutParams(layoutParams);
            appListContainer.addView(appIconView, i);
        }

        int moreAppCount;
        if ((moreAppCount = selectedApps.size() - maxVisibleApps) > 0) {
            CpuScanAppItemView moreAppIconView =
                           (CpuScanAppItemView) appListContainer.getChildAt(moreAppIconViewIndex);
            moreAppIconView.setMoreAppCount("+" + moreAppCount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list screen sets RESULT_OK with its selection when left by back or the toolbar. When
        // it goes straight to cool-down it finishes without a result, so this screen finishes as
        // well.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                finish();
                return;
            }
            ArrayList<String> list =
                                 data.getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
            // An empty selection disables the cool button and gives it the disabled background; a
            // non-empty one restores both.
            if (list != null) {
                selectedApps.clear();
                selectedApps.addAll(list);
                refreshAppIcons();
                if (selectedApps.size() == 0) {
                    bottomButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
                    bottomButton.setClickable(false);
                    bottomButton.setEnabled(false);
                } else {
                    bottomButton.setBackgroundResource(R.drawable.button_custom_4dp);
                    bottomButton.setClickable(true);
                    bottomButton.setEnabled(true);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings the existing instance of this screen to the front instead
     * of stacking a new one. After 800 ms the cool-down starts with the current selection.
     */
    public final void restartSelf() {
        Intent relaunchIntent = new Intent(this, CpuDetailActivity.class);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(relaunchIntent);
        handler.postDelayed(coolDownAction, 800);
    }

    /**
     * Runs the overlay request and relaunch only when the remote check with flag 1 succeeds; on
     * failure nothing happens. Success is posted to the handler, which was created on the main
     * thread, so the overlay request runs there.
     */
    public final void requestAccessThenRestart() {
        RemoteBatchRunner.getInstance().checkFlag(1, new RemoteBatchRunner.ResultCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                handler.post(this::requestOverlayThenRelaunch);
            }

            private void requestOverlayThenRelaunch() {
                PermissionAcquireUtils.requestDrawOverlayAndRun(this::relaunchFromCallback, "Cpu");
            }

            private void relaunchFromCallback() {
                restartSelf();
            }
        });
    }
}
