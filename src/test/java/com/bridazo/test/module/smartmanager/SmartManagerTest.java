package com.bridazo.test.module.smartmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.smartmanager.view.SmartManagerItemView;
import com.drabevik.max.cleaner.booster.support.SmartManagerSettings;
import com.drabevik.max.cleaner.booster.support.ToolLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartManagerTest {

    @Test
    public void settingsListTurnsTheSmartManagerOnAndTellsItsObservers() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ToolLauncher.startSmartManager(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SmartManagerActivity screen = Robolectric.buildActivity(SmartManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout settings = screen.findViewById(R.id.settingsContainer);
        assertEquals(SmartManagerSettings.instance.getItems().size(), settings.getChildCount());
        SmartManagerItemView master = (SmartManagerItemView) settings.getChildAt(0);
        assertEquals(screen.getString(R.string.smart_manager_setting_switch), ((TextView) master.findViewById(R.id.title)).getText().toString());
        assertFalse(master.isSwitchChecked());
        assertFalse(SmartManagerProvider.isSmartManagerEnabled(screen));

        boolean[] changed = new boolean[1];
        screen.getContentResolver().registerContentObserver(SmartManagerProvider.getUri(screen, "PATH_SMART_MANAGER_SWITCH"), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(master.isSwitchChecked());
        assertTrue(SmartManagerProvider.isSmartManagerEnabled(screen));
        assertTrue(changed[0]);
        assertFalse(SmartManagerSettings.instance.getItems().get(1).isEnabled());
    }
}
