package com.drabevik.max.cleaner.booster.support;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/**
 * Holder of the feed's footer row, with the text that says whether more is loading.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.load_more_text);
    }
}
