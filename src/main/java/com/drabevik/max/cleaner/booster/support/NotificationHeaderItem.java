/*
 * Backs the header row of a FlexAdapter list. The item holds the count and the checked state, and
 * each bind copies them into the TextView and CheckBox that the holder found. A tap flows back by
 * updating checked and then forwarding to the listener the owner set with setCheckListener.
 * setCount and setChecked only change the fields, so the row shows them on its next bind.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.List;

/**
 * The head of the blocked list: how many notifications it holds, and a check box that marks all
 * of them.
 */
public class NotificationHeaderItem extends BaseAdapterItem<NotificationHeaderItem.ViewHolder> {
    private int count;
    /**
     * Kept in step with the box by the bound listener, so the state outlives the view being
     * recycled.
     */
    private boolean checked;
    /**
     * May be null; the bound lambda checks it before calling.
     */
    private CompoundButton.OnCheckedChangeListener checkListener;

    public NotificationHeaderItem(int count, boolean checked) {
        this.count = count;
        this.checked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_blocked_notification_header;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public ViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, ViewHolder holder, int position, List payloads) {
        // getQuantityString picks the plural form by count and also passes count as the format
        // argument; in English, count 1 selects the singular form.
        holder.countText.setText(holder.itemView.getResources().getQuantityString(R.plurals.notification_organizer_bar_title, count, count));
        // The old listener is detached first. A recycled holder still carries the lambda of its
        // last bind, and setChecked would fire it, writing the value back and calling the owner's
        // listener as if the user had tapped.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            checked = isChecked;
            if (checkListener != null) {
                checkListener.onCheckedChanged(button, isChecked);
            }
        });
    }

    /**
     * Any two headers are equal, and hashCode is the class's hash to match, so an equality check
     * finds the one header whatever its count.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof NotificationHeaderItem;
    }

    @Override
    public int hashCode() {
        return NotificationHeaderItem.class.hashCode();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView countText;
        public final CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.notification_header_count);
            checkBox = view.findViewById(R.id.notification_header_checkbox);
        }
    }
}
