/*
 * Stand-in for the larger program's locker/charging screen module, which isn't here. Started with the
 * app, it listens for the screen turning on and, while the smart locker switch is on
 * (SettingProvider.isSmartLockerOpened), shows this plain full-screen page over the lock screen: the
 * time, the date, the battery level and an Unlock button. It tells UserPresentMonitor as the page opens
 * (ACTION_CHARGING_SCREEN_ON_CREATE) and when the user leaves it with Unlock
 * (ACTION_CHARGING_SCREEN_ON_DESTROY, a normal destroy). Back does not leave it. The time, date and
 * battery are read each time the page comes to the front (at each screen-on).
 */
package com.bridazo.test.module.smartlocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.support.ChargingManager;

public class SmartLockerActivity extends Activity {

    /** Shows the page at each screen-on while the smart locker switch is on. */
    public static void start(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SettingProvider.isSmartLockerOpened(context)) {
                    context.startActivity(new Intent(context, SmartLockerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_smart_locker);
        findViewById(R.id.smart_locker_unlock).setOnClickListener(view -> {
            sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_DESTROY").setPackage(getPackageName())
                    .putExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", true));
            finish();
        });
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_CREATE").setPackage(getPackageName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        ((TextView) findViewById(R.id.smart_locker_time)).setText(DateFormat.getTimeFormat(this).format(now));
        ((TextView) findViewById(R.id.smart_locker_date)).setText(DateUtils.formatDateTime(this, now,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
        ((TextView) findViewById(R.id.smart_locker_battery)).setText(getString(R.string.smart_locker_battery,
                ChargingManager.getInstance().getBatteryLevel()));
    }

    @Override
    public void onBackPressed() {
    }
}
