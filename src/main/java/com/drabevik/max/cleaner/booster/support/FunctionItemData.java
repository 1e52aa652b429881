package com.drabevik.max.cleaner.booster.support;

import android.view.View;

/**
 * One item of the home page's function grid: its icon, its title, its red point card (or null)
 * and what a click does.
 */
public class FunctionItemData {
    public final int iconResId;
    public final String title;
    public final HomeFunctionCard card;
    public final View.OnClickListener clickListener;

    public FunctionItemData(int iconResId, String title, HomeFunctionCard card, View.OnClickListener clickListener) {
        this.iconResId = iconResId;
        this.title = title;
        this.card = card;
        this.clickListener = clickListener;
    }
}
