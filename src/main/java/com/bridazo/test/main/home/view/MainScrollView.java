package com.bridazo.test.main.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The home page's scroll view, with the scroll distance at which the header has gone (offsetY).
 */
public class MainScrollView extends NestedScrollView {
    public int offsetY;

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
