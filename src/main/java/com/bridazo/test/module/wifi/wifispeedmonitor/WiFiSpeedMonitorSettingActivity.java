/*
 * Shows a settings screen with one switch that turns the Wi-Fi speed monitor on or off. The flag
 * stored through AlertPolicy is what counts: tapping the row flips that flag and mirrors it into
 * the switch, and onResume reads it again. The toolbar gets a white title and a white-tinted back
 * arrow, and its background color is copied to the status bar when it is a plain color.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.cleaner.booster.support.AlertPolicy;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class WiFiSpeedMonitorSettingActivity extends ExternalAppCompatActivity {
    private SwitchCompat settingSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_speed_monitor_setting);

        applyStatusBarColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_primary));
        toolbar.setTitle(getString(R.string.wifi_report_title));
        Drawable backArrow = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white, null);
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backArrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The click listener is set on the surrounding row, not on the switch; the switch is only
        // updated from code to show the new value.
        settingSwitch = (SwitchCompat) findViewById(R.id.switch_setting_wifi_speed_monitor);
        findViewById(R.id.relative_layout_setting_wifi_speed_monitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored flag and negates it, so each tap flips the setting: stored true
                // gives false, which is shown on the switch and then saved.
                boolean enabled =  !AlertPolicy.isWifiSpeedMonitorEnabled();
                settingSwitch.setChecked(enabled);
                AlertPolicy.setWifiSpeedMonitorEnabled(enabled);
            }
        });
    }

    private void applyStatusBarColor() {
        Toolbar coloredView = findViewById(R.id.toolbar);
        // Only a ColorDrawable background has a single color to copy; a missing toolbar or any
        // other kind of drawable leaves the status bar unchanged.
        if (null == coloredView || !(coloredView.getBackground() instanceof ColorDrawable)) {
            return;
        }
        final int actionbarColor = ((ColorDrawable) coloredView.getBackground()).getColor();
        StatusBarUtils.setStatusBarColor(this, actionbarColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the switch with the stored flag each time the screen returns, rather than relying
        // on the layout's initial state.
        settingSwitch.setChecked(AlertPolicy.isWifiSpeedMonitorEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives here as android.R.id.home and simply closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
