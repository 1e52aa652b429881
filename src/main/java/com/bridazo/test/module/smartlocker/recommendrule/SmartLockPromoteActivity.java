/*
 * Shows a promote with a title and one button that turns the smart locker switch on, logs a click
 * and closes the screen; the close button only closes it. A view event is logged when the screen
 * is created. Both events carry the entrance extra followed by "_SmartLock".
 */
package com.bridazo.test.module.smartlocker.recommendrule;

import android.os.Bundle;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

/**
 * Offers the smart locker (the screen shown while charging); its button turns it on.
 */
public class SmartLockPromoteActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_placement_style_6_for_accessibility);
        // When the intent has no entrance extra, string concatenation makes this "null_SmartLock".
        final String content = getIntent().getStringExtra("EXTRA_KEY_ENTRANCE") + "_SmartLock";
        ((TextView) findViewById(R.id.content_title)).setText(R.string.content_smart_lock_title);
        FlashButton button = findViewById(R.id.content_button);
        button.setText(R.string.content_smart_lock_action);
        button.setOnClickListener(view -> {
            // The switch is written before the click is logged and the screen closes.
            SettingProvider.setSmartLockerSwitch(getApplicationContext(), true);
            AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", content);
            finish();
        });
        findViewById(R.id.close_button).setOnClickListener(view -> finish());
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", content);
    }
}
