/*
 * Holds the state of one app row in the power boost list and builds that row's view. Each change
 * of tick goes through setChecked to the owning AppGroupItem, which is set afterwards with
 * setParent.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.ihs.device.common.HSAppInfo;

/**
 * One app in a power boost group: its icon, name and memory, and a tick that says whether the boost
 * stops it. Ticking tells the group.
 */
public class AppItem {
    /**
     * Used to load the icon and to format the size shown in the row.
     */
    public final Context context;
    public final String packageName;
    public final long size;
    /**
     * Public, but writing it directly skips the group's onItemCheckedChanged, so changes should go
     * through setChecked.
     */
    public boolean checked;
    public AppGroupItem parent;

    public AppItem(Context context, String packageName, long size, boolean checked) {
        this.context = context;
        this.packageName = packageName;
        this.size = size;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Until setParent is called, the change is only stored and no group hears of it.
        if (parent != null) {
            parent.onItemCheckedChanged();
        }
    }

    public void setParent(AppGroupItem parent) {
        this.parent = parent;
    }

    public View createView(LayoutInflater inflater, ViewGroup parentView) {
        View row = inflater.inflate(R.layout.item_power_boost_app, parentView, false);
        AppIconLoader.with(context).load(packageName).into((ImageView) row.findViewById(R.id.app_icon));
        ((TextView) row.findViewById(R.id.app_name)).setText(new HSAppInfo(packageName).getAppName());
        ((TextView) row.findViewById(R.id.app_size)).setText(Formatter.formatShortFileSize(context, size));
        // The box starts at the stored tick, and afterwards only a click on the row changes it.
        CheckBox checkBox = row.findViewById(R.id.app_check);
        checkBox.setChecked(checked);
        row.setOnClickListener(v -> {
            // Both lines read checked before setChecked changes it. If they were swapped, a row
            // that was false would store true but show the box as false, so the box and the state
            // would disagree.
            checkBox.setChecked(!checked);
            setChecked(!checked);
        });
        return row;
    }
}
