package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.drabevik.max.cleaner.booster.support.WiFiSpeedMonitorAlertRule;

/**
 * The speed monitor's alert held for the user's return: when the user is next present, refresh
 * shows the alert. It carries no state, so its parcel is empty.
 */
public class WiFiSpeedMonitorAlertDynamicContent implements IUserPresentDynamicContent {

    public WiFiSpeedMonitorAlertDynamicContent() {
    }

    @Override
    public String getName() {
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public void refresh() {
        new WiFiSpeedMonitorAlertRule().launchAlert();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<WiFiSpeedMonitorAlertDynamicContent> CREATOR = new Parcelable.Creator<WiFiSpeedMonitorAlertDynamicContent>() {
        @Override
        public WiFiSpeedMonitorAlertDynamicContent createFromParcel(Parcel source) {
            return new WiFiSpeedMonitorAlertDynamicContent();
        }

        @Override
        public WiFiSpeedMonitorAlertDynamicContent[] newArray(int size) {
            return new WiFiSpeedMonitorAlertDynamicContent[size];
        }
    };
}
