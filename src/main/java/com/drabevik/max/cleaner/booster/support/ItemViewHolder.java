package com.drabevik.max.cleaner.booster.support;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a feed row: finds its views by id once and sets their text and images.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    /** Loads url into the image view, decoded at width x height. */
    public void loadImage(int id, String url, int width, int height) {
        ImageRequest request = ImageLoader.with(itemView.getContext()).load(url);
        request.resize(width, height);
        request.centerCrop();
        request.into((ImageView) getView(id));
    }
}
