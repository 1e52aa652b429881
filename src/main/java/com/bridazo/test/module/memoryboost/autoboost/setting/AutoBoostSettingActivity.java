/*
 * Shows auto boost's on/off switch and keeps it equal to the stored setting. SettingProvider is
 * read once at start. Each tap on the row stores the new value first, then moves the switch. It
 * logs the new state and whether the screen was opened from outside the app.
 */
package com.bridazo.test.module.memoryboost.autoboost.setting;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

/**
 * Auto boost's setting: one switch that turns the automatic boost on or off.
 */
public class AutoBoostSettingActivity extends HSAppCompatActivity {
    public SwitchCompat autoBoostSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_boost_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_auto_boost);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(v -> finish());

        autoBoostSwitch = findViewById(R.id.auto_boost_switch);
        autoBoostSwitch.setChecked(SettingProvider.isAutoBoostOpened(this));
        // The click listener sits on the whole row, not the switch. The new state is the inverse
        // of what the switch shows, so the stored value and the switch move together.
        findViewById(R.id.auto_boost_switch_layout).setOnClickListener(v -> {
            boolean open = !autoBoostSwitch.isChecked();
            SettingProvider.setAutoBoostSwitch(this, open);
            autoBoostSwitch.setChecked(open);
            AnalyticsTracker.logEvent("AutoBoost_Setting_Switch_Clicked", "State",
                    open ? "On" : "Off", "From", getIntent().getBooleanExtra("EXTRA_FROM_EXTERNAL", false) ? "External" : "App");
        });
    }
}
