package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages are holders: one is made per page for the item's view type, makes the
 * page's view and binds the item to it.
 */
public abstract class HolderPagerAdapter<H extends HolderPagerAdapter.Holder> extends PagerAdapter {
    public final Context context;
    public final List<Object> data = new ArrayList<>();

    public HolderPagerAdapter(Context context) {
        this.context = context;
    }

    public abstract H onCreateViewHolder(int viewType, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Replaces the items and tells the pager; onDataSetChanged follows. */
    public void setData(List<Object> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
        onDataSetChanged(data);
    }

    public void onDataSetChanged(List<Object> data) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** A page keeps its place while its item is still in the data, else it is dropped. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = data.indexOf(((Holder) object).item);
        return position >= 0 ? position : POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        H holder = onCreateViewHolder(getItemViewType(position), position);
        holder.item = getItem(position);
        holder.itemView = holder.createView(context, container);
        holder.bind(holder.item, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((Holder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Holder) object).itemView == view;
    }

    /** One page: the item it shows and its view. */
    public abstract static class Holder {
        public Object item;
        public View itemView;

        public abstract View createView(Context context, ViewGroup parent);

        public abstract void bind(Object item, int position);
    }
}
