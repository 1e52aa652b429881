package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.WifiSafeManager;

/**
 * The Wi-Fi check result's safety card: the network's encryption and the verdict.
 */
public class WifiSafeInfoView extends LinearLayout {
    private final LinearLayout rows;

    public WifiSafeInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_wifi_info_card, this);
        ((TextView) findViewById(R.id.info_card_title)).setText(R.string.wifisafe_result_safety);
        rows = findViewById(R.id.info_card_rows);
    }

    public void refresh() {
        WifiSafeManager manager = WifiSafeManager.getInstance();
        rows.removeAllViews();
        String encryption;
        if (manager.openNetwork) {
            encryption = getContext().getString(R.string.wifisafe_security_open);
        } else if (manager.weakEncryption) {
            encryption = getContext().getString(R.string.wifisafe_security_weak);
        } else if (manager.capabilities != null) {
            encryption = manager.capabilities;
        } else {
            encryption = getContext().getString(R.string.wifisafe_not_checked);
        }
        addRow(R.string.wifisafe_encryption, encryption);
        addRow(R.string.wifi_network_safe, getContext().getString(manager.isSafe() ? R.string.wifisafe_no_risk : R.string.wifisafe_result_title_unsafe));
    }

    private void addRow(int labelRes, String value) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_wifi_info_row, rows);
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 1);
        ((TextView) row.getChildAt(0)).setText(labelRes);
        ((TextView) row.getChildAt(1)).setText(value);
    }
}
