package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;
import com.drabevik.max.cleaner.booster.support.WifiSafeManager;

import java.util.List;

/**
 * The Wi-Fi check result's card of the devices found online: each address with its hardware
 * address, this device marked as such.
 */
public class WifiOnlineDeviceInfoView extends LinearLayout {
    private final TextView titleView;
    private final LinearLayout rows;

    public WifiOnlineDeviceInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_wifi_info_card, this);
        titleView = findViewById(R.id.info_card_title);
        rows = findViewById(R.id.info_card_rows);
    }

    public void refresh() {
        List<DeviceInfo> devices = WifiSafeManager.getInstance().getOnlineDevices();
        titleView.setText(getContext().getString(R.string.found_online_device, devices.size()));
        rows.removeAllViews();
        for (DeviceInfo device : devices) {
            String detail = device.isSelf ? getContext().getString(R.string.wifisafe_this_device)
                    : TextUtils.isEmpty(device.macAddress) ? "" : device.macAddress;
            addRow(device.ipAddress, detail);
        }
    }

    private void addRow(String label, String value) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_wifi_info_row, rows);
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 1);
        ((TextView) row.getChildAt(0)).setText(label);
        ((TextView) row.getChildAt(1)).setText(value);
    }
}
