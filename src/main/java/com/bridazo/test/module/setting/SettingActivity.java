/*
 * Builds the settings screen at runtime, one switch row per feature, in the order the rows are
 * added. addSwitch sets each row's state from a Reader and sends every change to a Writer, mostly
 * SettingProvider method references. The notification toggle row appears only when
 * SettingProvider.isModuleToggleEnabled() returns true. Shake boost also reapplies its feature
 * after saving, and smart charging passes MODULE_TYPE_SETTING along with the new value.
 */
package com.bridazo.test.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.ShakeBoostFeature;

/**
 * The settings screen: one switch per feature switch that SettingProvider keeps, read when the
 * screen opens and written on each change.
 */
public class SettingActivity extends HSAppCompatActivity {
    /**
     * The module type recorded when smart charging is switched here.
     */
    public static final int MODULE_TYPE_SETTING = 1;

    /**
     * Supplies a row's checked state when the row is created; it is read once per screen.
     */
    public interface Reader {
        boolean read(Context context);
    }

    /**
     * Receives each new checked state of a row as the user flips it.
     */
    public interface Writer {
        void write(Context context, boolean open);
    }

    @Override
    public int getToolbarId() {
        return R.id.setting_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewGroup switches = findViewById(R.id.setting_switches);
        if (SettingProvider.isModuleToggleEnabled()) {
            addSwitch(switches, R.string.setting_notification_toggle, SettingProvider::isNotificationToggleOpened, SettingProvider::setNotificationToggleSwitch);
        }
        addSwitch(switches, R.string.setting_notification_junk, SettingProvider::isNotificationJunkOpened, SettingProvider::setNotificationJunkSwitch);
        addSwitch(switches, R.string.setting_notification_battery, SettingProvider::isNotificationBatteryOpened, SettingProvider::setNotificationBatterySwitch);
        addSwitch(switches, R.string.setting_notification_security, SettingProvider::isNotificationSecurityOpened, SettingProvider::setNotificationSecuritySwitch);
        addSwitch(switches, R.string.setting_auto_boost, SettingProvider::isAutoBoostOpened, SettingProvider::setAutoBoostSwitch);
        // ShakeBoostFeature.apply is called only after the new value has been saved.
        addSwitch(switches, R.string.setting_shake_boost, SettingProvider::isShakeBoostOpened, (context, open) -> {
            SettingProvider.setShakeBoostSwitch(context, open);
            ShakeBoostFeature.apply(context);
        });
        addSwitch(switches, R.string.setting_smart_charging, SettingProvider::isSmartChargingOpened,
                (context, open) -> SettingProvider.setSmartChargingEnabled(context, open, MODULE_TYPE_SETTING));
        addSwitch(switches, R.string.setting_smart_locker, SettingProvider::isSmartLockerOpened, SettingProvider::setSmartLockerSwitch);
    }

    public final void addSwitch(ViewGroup switches, int labelId, Reader reader, Writer writer) {
        // Inflated with no parent, so the row's own layout_ attributes are dropped and addView
        // gives it the container's default layout params.
        SwitchCompat switchView = (SwitchCompat) View.inflate(this, R.layout.item_setting_switch, null);
        switchView.setText(labelId);
        // The state is set before the listener is attached, so loading the screen writes nothing
        // back.
        switchView.setChecked(reader.read(this));
        switchView.setOnCheckedChangeListener((button, checked) -> writer.write(this, checked));
        switches.addView(switchView);
    }
}
