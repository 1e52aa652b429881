package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The view holder of a BaseAdapterItem, with the FlexAdapter that shows it. A click on the row
 * goes to the adapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public final FlexAdapter adapter;

    public BaseViewHolder(View view, FlexAdapter adapter) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(v -> {
            if (this.adapter != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                this.adapter.onItemClicked(v, getAdapterPosition());
            }
        });
    }

    /** Adds the animators the row plays when it first scrolls into view. */
    public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
    }
}
