/*
 * Holds the state of one app row in the CPU cooler list and builds its row from the power boost
 * row layout. Each change of tick goes to the AppSelectionModel that was set on it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * One app in the CPU cooler's list, with a tick that says whether cooling stops it. Ticking tells the
 * selection model.
 */
public class AppSelectableItem {
    public final String packageName;
    public final String appName;
    /**
     * Starts false, because the constructor takes no initial tick.
     */
    public boolean checked;
    public AppSelectionModel selectionModel;

    public AppSelectableItem(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Stays null until setSelectionModel is called, and until then a tick changes only this
        // item.
        if (selectionModel != null) {
            selectionModel.onItemCheckedChanged();
        }
    }

    public void setSelectionModel(AppSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.item_power_boost_app, parent, false);
        AppIconLoader.with(parent.getContext()).load(packageName).into((ImageView) row.findViewById(R.id.app_icon));
        ((TextView) row.findViewById(R.id.app_name)).setText(appName);
        // The shared layout has a size field, but these rows carry no size, so it is hidden.
        row.findViewById(R.id.app_size).setVisibility(View.GONE);
        CheckBox checkBox = row.findViewById(R.id.app_check);
        checkBox.setChecked(checked);
        // Reads the old tick once for the box and once for the state before setChecked flips it,
        // so the two stay in step.
        row.setOnClickListener(v -> {
            checkBox.setChecked(!checked);
            setChecked(!checked);
        });
        return row;
    }
}
