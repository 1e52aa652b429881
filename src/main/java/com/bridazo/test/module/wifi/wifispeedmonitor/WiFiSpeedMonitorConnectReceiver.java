package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.drabevik.max.cleaner.booster.support.WiFiSpeedMonitorAlertRule;

/**
 * Asks the speed monitor's alert rule on the app's own initiative each time the phone joins a
 * Wi-Fi network, and shows the alert when the rule allows it (with the user away, the rule holds
 * the alert for the user's return).
 */
public class WiFiSpeedMonitorConnectReceiver extends BroadcastReceiver {
    private boolean connected;

    public static void register(Context context) {
        context.registerReceiver(new WiFiSpeedMonitorConnectReceiver(), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        boolean nowConnected = info != null && info.isConnected();
        // The state that stands when the receiver is registered is no new connection.
        if (nowConnected && !connected && !isInitialStickyBroadcast()) {
            WiFiSpeedMonitorAlertRule rule = new WiFiSpeedMonitorAlertRule();
            rule.check(canShow -> {
                if (canShow) {
                    rule.launchAlert();
                }
            }, true);
        }
        connected = nowConnected;
    }
}
