package com.bridazo.test.module.cpucooler.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.AppIconLoader;

/**
 * An app icon in the CPU screen's row; the last one shown can carry the count of the apps not shown.
 */
public class CpuScanAppItemView extends FrameLayout {
    public final ImageView iconView;
    public final TextView moreView;

    public CpuScanAppItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cpu_scan_app_item, this, true);
        iconView = findViewById(R.id.cpu_app_icon);
        moreView = findViewById(R.id.cpu_app_more);
    }

    public void setAppIcon(String packageName) {
        AppIconLoader.with(getContext()).load(packageName).into(iconView);
    }

    public void setMoreAppCount(String text) {
        moreView.setText(text);
        moreView.setVisibility(VISIBLE);
    }
}
