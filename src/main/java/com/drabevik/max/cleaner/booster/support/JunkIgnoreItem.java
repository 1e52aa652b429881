/*
 * A row of the ignore list that shows one kept file path in the platform's one-line list layout;
 * equality and hashing use the path alone, so two items with the same path count as one.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One kept file under a row of the ignore list.
 */
public class JunkIgnoreItem extends BaseAdapterItem<BaseViewHolder> {
    public final String path;

    public JunkIgnoreItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        // Items are equal when their paths are equal, whatever else differs; hashCode below also
        // uses only the path, so sets and maps treat items the same way this method does.
        return other instanceof JunkIgnoreItem && ((JunkIgnoreItem) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public BaseViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Passing false means the parent only supplies layout params; the row is not added to the
        // parent here.
        return new BaseViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, BaseViewHolder holder, int position, List payloads) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(path);
    }
}
