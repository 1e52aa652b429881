package com.drabevik.max.cleaner.booster.support;

/**
 * One kind of feed row: the layout it uses, which feed data it shows, and how it binds that data.
 */
public abstract class BaseNewsItem {

    /** The row's layout resource. */
    public abstract Object getItemLayout();

    public void bindItem(ItemViewHolder holder, Object data, int position) {
    }

    /** True when this kind of row shows the data. */
    public abstract boolean matches(Object data, int position);
}
