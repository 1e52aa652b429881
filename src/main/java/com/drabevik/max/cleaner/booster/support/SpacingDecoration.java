package com.drabevik.max.cleaner.booster.support;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical spacing of a card list: the start spacing above the first card and the end spacing
 * below each card, the last one only when includeLast is set. Both can change while the list shows
 * (invalidateItemDecorations applies them).
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int startSpacing;
    private int endSpacing;
    private final boolean includeLast;

    public SpacingDecoration(int startSpacing, int endSpacing, boolean includeLast) {
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
        this.includeLast = includeLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position == 0 ? startSpacing : 0;
        outRect.bottom = includeLast || position < state.getItemCount() - 1 ? endSpacing : 0;
    }

    public int getStartSpacing() {
        return startSpacing;
    }

    public void setStartSpacing(int startSpacing) {
        this.startSpacing = startSpacing;
    }

    public int getEndSpacing() {
        return endSpacing;
    }

    public void setEndSpacing(int endSpacing) {
        this.endSpacing = endSpacing;
    }
}
