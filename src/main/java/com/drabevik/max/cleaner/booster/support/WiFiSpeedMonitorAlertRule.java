/*
 * Alert rule for the WiFi speed monitor: check passes canShow's answer to the callback, and
 * launchAlert opens the alert screen and logs a view event.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.bridazo.test.module.wifi.wifispeedmonitor.WiFiSpeedMonitorAlertActivity;
import com.bridazo.test.module.wifi.wifispeedmonitor.WiFiSpeedMonitorAlertDynamicContent;

public class WiFiSpeedMonitorAlertRule implements AlertRule {

    @Override
    @NonNull
    public String getName() {
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public void check(PlacementCallback callback, boolean initiative) {
        callback.onResult(canShow(initiative));
    }

    /**
     * True only for an initiative check with alerts enabled and the user present. While the user
     * is not present it returns false but registers or unregisters the dynamic content, following
     * AlertPolicy.
     */
    public final boolean canShow(boolean initiative) {
        if (!initiative) {
            return false;
        }
        if (!AlertPolicy.isAlertEnabled()) {
            return false;
        }

        if (!UserPresentPlacementProvider.isUserPresented()) {
            if (AlertPolicy.isDynamicContentEnabled()) {
                UserPresentPlacementProvider.registerDynamicContent(new WiFiSpeedMonitorAlertDynamicContent());
            } else {
                UserPresentPlacementProvider.unregisterDynamicContent(new WiFiSpeedMonitorAlertDynamicContent());
            }
            return false;
        }

        return true;
    }

    @Override
    public void launchAlert() {
        Intent intent = new Intent(HSApplication.o0(), WiFiSpeedMonitorAlertActivity.class);
        // The start uses the application context, which needs FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP
        // with CLEAR_TOP reuse an existing alert screen instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HSApplication.o0().startActivity(intent);

        AnalyticsTracker.logEvent("WifiMonitorPage_Should_Viewed", "DeviceInfo", Build.MODEL, "SystemVersion", Build.VERSION.RELEASE);
    }

}
