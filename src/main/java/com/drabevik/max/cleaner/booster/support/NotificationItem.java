/*
 * Binds one NotificationInfo into a FlexAdapter row, loading the app icon by package name and
 * formatting the post time with the device's time format. As in the header item, the checked flag
 * lives in the item. Each bind pushes the flag into the CheckBox, and a new listener writes the
 * user's taps back before forwarding them to the owner's listener. Identity is the info's row id,
 * so two items that wrap the same stored notification compare equal whatever their checked state.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.Date;
import java.util.List;

/**
 * A row of the blocked list: the app's icon, the notification's title, text and time, and a check
 * box that marks it for deleting. A swipe removes it.
 */
public class NotificationItem extends BaseAdapterItem<NotificationItem.ViewHolder> {
    /**
     * Equality and hashing read info.id, so the id must not change while the item sits in a set or
     * map.
     */
    private final NotificationInfo info;
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkListener;

    public NotificationItem(NotificationInfo info, boolean checked) {
        this.info = info;
        this.checked = checked;
    }

    public NotificationInfo getInfo() {
        return info;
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
        return R.layout.item_blocked_notification;
    }

    @Override
    public boolean isSwipeable() {
        return true;
    }

    @Override
    public ViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.icon.setImageDrawable(AppIconLoader.loadIcon(holder.itemView.getContext(), info.packageName));
        holder.title.setText(info.title);
        holder.text.setText(info.text);
        // Only the clock time is shown, not the date: a postTime at 09:05 reads "9:05 AM" or
        // "09:05", depending on the device's 24-hour setting.
        holder.time.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(new Date(info.postTime)));
        // Cleared first because the recycled box's previous lambda captured another item. Setting
        // the state with that lambda attached would flip that other item's flag and notify its
        // owner.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            checked = isChecked;
            if (checkListener != null) {
                checkListener.onCheckedChanged(button, isChecked);
            }
        });
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NotificationItem && ((NotificationItem) other).info.id == info.id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into an int by XOR-ing its upper and lower halves,
        // which keeps it consistent with equals by id.
        return Long.hashCode(info.id);
    }

    public static class ViewHolder extends BaseViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView text;
        public final TextView time;
        public final CheckBox checkBox;

        public ViewHolder(View view, FlexAdapter adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.notification_icon);
            title = view.findViewById(R.id.notification_title);
            text = view.findViewById(R.id.notification_text);
            time = view.findViewById(R.id.notification_time);
            checkBox = view.findViewById(R.id.notification_checkbox);
        }
    }
}
