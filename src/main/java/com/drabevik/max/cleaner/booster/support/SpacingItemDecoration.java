/*
 * Sets RecyclerView item offsets so the list opens with maxSpacing and keeps minSpacing between
 * items. The setters only change the fields, so a new value shows once RecyclerView asks for
 * offsets again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts maxSpacing above the first item and minSpacing above each other one (and below the last,
 * when spaceAfterLast is set).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int maxSpacing;
    private int minSpacing;
    private final boolean spaceAfterLast;

    public SpacingItemDecoration(int maxSpacing, int minSpacing, boolean spaceAfterLast) {
        this.maxSpacing = maxSpacing;
        this.minSpacing = minSpacing;
        this.spaceAfterLast = spaceAfterLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Each item reserves space only above itself, so the gap between two neighbours is
        // minSpacing, not twice it. With maxSpacing 24 and minSpacing 8, item 0 gets 24 above it
        // and item 1 gets 8.
        outRect.top = position == 0 ? maxSpacing : minSpacing;
        // Only the last adapter position ever gets bottom space. For every other item the bottom
        // is left as RecyclerView passed it in.
        if (spaceAfterLast && position == state.getItemCount() - 1) {
            outRect.bottom = minSpacing;
        }
    }

    public int getMaxSpacing() {
        return maxSpacing;
    }

    public void setMaxSpacing(int maxSpacing) {
        this.maxSpacing = maxSpacing;
    }

    public int getMinSpacing() {
        return minSpacing;
    }

    public void setMinSpacing(int minSpacing) {
        this.minSpacing = minSpacing;
    }
}
