package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/**
 * A settings row with a title and a summary; the whole row takes the clicks. Its layout id is also
 * its view type.
 */
public class DeviceInfoViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    public final View clickView;
    public final TextView titleView;
    public final TextView summaryView;

    public DeviceInfoViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        clickView = itemView;
        titleView = itemView.findViewById(R.id.device_info_title);
        summaryView = itemView.findViewById(R.id.device_info_summary);
    }

    public static int getLayoutId() {
        return R.layout.item_device_info;
    }

    public static int getViewType() {
        return getLayoutId();
    }

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    public static View createItemView(Context context) {
        return createView(context);
    }
}
