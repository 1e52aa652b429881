package com.drabevik.max.cleaner.booster.support;

import android.view.View;

/**
 * The view holder of an ExpandableListItem: a click expands or collapses its row.
 */
public class ExpandableItemViewHolder extends BaseViewHolder {

    public ExpandableItemViewHolder(View view, FlexAdapter adapter) {
        super(view, adapter);
        view.setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (adapter.isExpanded(position)) {
                collapseView(position);
            } else {
                expandView(position);
            }
        });
    }

    public void expandView(int position) {
        adapter.expand(position);
    }

    public void collapseView(int position) {
        adapter.collapse(position);
    }

    /** How far the row lifts while it is pressed. */
    public float getActivationElevation() {
        return 0f;
    }
}
