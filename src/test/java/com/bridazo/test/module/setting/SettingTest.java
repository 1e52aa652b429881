/*
 * Opens the settings screen from the Me tab and checks that its switches show and store
 * SettingProvider values. A change notifies observers of the setting URI with the switch's path,
 * and turning on shake boost makes a shake start a fast boost with no restart. The other tests
 * check SettingProvider rules directly: what closing smart charging remembers, and the Celsius
 * default by locale.
 */
package com.bridazo.test.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.fastboost.FastBoostActivity;
import com.bridazo.test.module.memoryboost.BoostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The settings screen over SettingProvider, and the provider's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Matches each child's text against the localized label; each child is cast to SwitchCompat,
     * so any other view in the container would throw ClassCastException.
     */
    private SwitchCompat findSwitch(ViewGroup switches, int labelId) {
        for (int i = 0; i < switches.getChildCount(); i++) {
            SwitchCompat view = (SwitchCompat) switches.getChildAt(i);
            if (view.getText().toString().equals(application.getString(labelId))) {
                return view;
            }
        }
        throw new AssertionError("no switch " + application.getString(labelId));
    }

    @Test
    public void theScreenShowsTheStoredSwitchesAndWritesTheChanges() {
        List<String> changes = new ArrayList<>();
        // With notifyForDescendants true, changes on any path below the settings URI reach the
        // observer, which records the last segment, such as PATH_SHAKE_BOOST_SWITCH.
        application.getContentResolver().registerContentObserver(SettingProvider.buildSettingUri(application), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, android.net.Uri uri) {
                        changes.add(uri.getLastPathSegment());
                    }
                });
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen opens, so shake boost has a sensor to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Opened as the Me tab's settings row opens it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last tab is Me, which holds the settings row.
        main.bottomTabLayout.getTabAt(main.bottomTabLayout.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting).performClick();
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        ViewGroup switches = activity.findViewById(R.id.setting_switches);

        SwitchCompat junk = findSwitch(switches, R.string.setting_notification_junk);
        // Junk notifications start on and shake boost starts off, both read from SettingProvider.
        assertTrue(junk.isChecked());
        junk.performClick();
        assertFalse(SettingProvider.isNotificationJunkOpened(application));

        SwitchCompat shake = findSwitch(switches, R.string.setting_shake_boost);
        assertFalse(shake.isChecked());
        shake.performClick();
        assertTrue(SettingProvider.isShakeBoostOpened(application));
        // The observer runs on a main looper Handler, so idling delivers it; exactly one change is
        // expected, for the shake switch's path.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("PATH_SHAKE_BOOST_SWITCH"), changes);
        // Shaking boosts at once, with no restart.
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{30f, 0f, 9.8f}).build());
        }
        BoostDevice.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent boost = shadowOf(application).getNextStartedActivity();
        assertEquals(FastBoostActivity.class.getName(), boost.getComponent().getClassName());
        // A boost started by shaking is tagged Shake.
        assertEquals("Shake", boost.getStringExtra("EXTRA_KEY_TYPE_FROM"));
    }

    @Test
    public void closingSmartChargingIsRememberedWithItsModule() {
        // Closing with module 9 stores the off state, that the user closed it, and which module it
        // was closed from.
        SettingProvider.setSmartChargingSwitch(application, false, 9);
        assertFalse(SettingProvider.isSmartChargingOpened(application));
        assertTrue(SettingProvider.isSmartChargingUserClosedBefore(application));
        assertEquals(9, SettingProvider.getSmartChargingSwitchLastSettingModule(application));
        // Opening it again leaves the closed-before flag set.
        SettingProvider.setSmartChargingSwitch(application, true, 2);
        assertTrue(SettingProvider.isSmartChargingUserClosedBefore(application));
    }

    @Test
    public void theTemperatureUnitFollowsTheLocaleUntilChosen() {
        // While no unit has been chosen, the US locale gives Fahrenheit and the UK locale Celsius.
        Locale.setDefault(Locale.US);
        assertFalse(SettingProvider.isCelsiusTemperatureUnit(application));
        Locale.setDefault(Locale.UK);
        assertTrue(SettingProvider.isCelsiusTemperatureUnit(application));
    }
}
