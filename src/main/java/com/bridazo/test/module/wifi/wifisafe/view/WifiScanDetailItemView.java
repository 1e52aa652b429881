package com.bridazo.test.module.wifi.wifisafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

/**
 * One result line of the Wi-Fi check's home page: an icon (in colour while connected, grey
 * otherwise), a title and a subtitle, which shows in red for a finding.
 */
public class WifiScanDetailItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    @DrawableRes
    private int iconRes;
    @DrawableRes
    private int grayIconRes;

    public WifiScanDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_wifi_scan_detail_item, this);
        iconView = findViewById(R.id.detail_item_icon);
        titleView = findViewById(R.id.detail_item_title);
        subtitleView = findViewById(R.id.detail_item_subtitle);
    }

    public void setup(String title, @DrawableRes int iconRes, @DrawableRes int grayIconRes) {
        titleView.setText(title);
        this.iconRes = iconRes;
        this.grayIconRes = grayIconRes;
        iconView.setImageResource(iconRes);
    }

    public void setIconRes(boolean enabled) {
        iconView.setImageResource(enabled ? iconRes : grayIconRes);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.wifisafe_text_secondary));
        subtitleView.setText(subtitle);
    }

    public void setErrorSubtitle(String subtitle) {
        subtitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.wifisafe_red));
        subtitleView.setText(subtitle);
    }
}
