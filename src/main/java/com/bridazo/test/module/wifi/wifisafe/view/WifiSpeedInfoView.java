package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.SizeFormatter;
import com.drabevik.max.cleaner.booster.support.WifiSafeManager;

/**
 * The Wi-Fi check result's speed card: the download speed and the latency.
 */
public class WifiSpeedInfoView extends LinearLayout {
    private final LinearLayout rows;

    public WifiSpeedInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_wifi_info_card, this);
        ((TextView) findViewById(R.id.info_card_title)).setText(R.string.wifisafe_result_speed);
        rows = findViewById(R.id.info_card_rows);
    }

    public void setSpeed(long speed) {
        rows.removeAllViews();
        addRow(R.string.wifisafe_download_speed, SizeFormatter.formatSpeed(speed).getFormattedText());
        long latency = WifiSafeManager.getInstance().getLatency();
        addRow(R.string.wifisafe_latency, latency < 0 ? getContext().getString(R.string.wifisafe_not_checked)
                : getContext().getString(R.string.wifisafe_latency_ms, latency));
    }

    private void addRow(int labelRes, String value) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_wifi_info_row, rows);
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 1);
        ((TextView) row.getChildAt(0)).setText(labelRes);
        ((TextView) row.getChildAt(1)).setText(value);
    }
}
