/*
 * A card that lists the current Wi-Fi connection's details as label and value rows. The
 * constructor inflates the card and keeps its row container. refresh clears that container and
 * adds one row per value read through WifiUtils, WifiInfo and DhcpInfo, so it can be called again
 * to redraw.
 */
package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.utils.WifiUtils;

/**
 * The Wi-Fi check result's connection card: name, this device's address, the gateway, link speed,
 * frequency and signal.
 */
public class WifiConnectInfoView extends LinearLayout {
    private final LinearLayout rows;

    public WifiConnectInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_wifi_info_card, this);
        ((TextView) findViewById(R.id.info_card_title)).setText(R.string.wifisafe_result_connection);
        rows = findViewById(R.id.info_card_rows);
    }

    public void refresh() {
        rows.removeAllViews();
        Context context = getContext();
        WifiManager manager = WifiUtils.getWifiManager(context);
        WifiInfo info = WifiUtils.getConnectionInfo(context);
        // With no WifiManager the DHCP info is treated as absent, and the gateway row is skipped.
        DhcpInfo dhcp = manager == null ? null : manager.getDhcpInfo();
        addRow(R.string.wifisafe_wifi_name, WifiUtils.getSsid(context));
        // Without connection info only the name row is shown.
        if (info != null) {
            addRow(R.string.wifisafe_ip_address, WifiUtils.formatIp(info.getIpAddress()));
            if (dhcp != null) {
                addRow(R.string.wifisafe_gateway, WifiUtils.formatIp(dhcp.gateway));
            }
            addRow(R.string.wifisafe_link_speed, context.getString(R.string.wifisafe_link_speed_mbps, info.getLinkSpeed()));
            addRow(R.string.wifisafe_frequency, context.getString(R.string.wifisafe_frequency_mhz, info.getFrequency()));
            addRow(R.string.wifisafe_signal, context.getString(R.string.wifisafe_signal_dbm, info.getRssi()));
        }
    }

    private void addRow(int labelRes, String value) {
        // Inflating with rows as the root attaches the new row, so it is then fetched as the last
        // child. Label and value are read as the row's first and second children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_wifi_info_row, rows);
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 1);
        ((TextView) row.getChildAt(0)).setText(labelRes);
        ((TextView) row.getChildAt(1)).setText(value);
    }
}
