/*
 * Shows a horizontal row of photo thumbnails from a list of ImageInfo. A bound item shows a stroke
 * when its position is selectedPosition. It shows a check icon when CleanerManager's photo
 * selection contains its ImageInfo. Clicks are reported by adapter position to an optional
 * listener. The list is kept by reference, so callers that change it must notify the adapter
 * themselves.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ImageInfo> photos;
    public Context context;
    public OnItemClickListener listener;

    /**
     * Starts at 0, so the first item shows the stroke until setSelectedPosition is called.
     */
    public int selectedPosition;

    public PhotoAdapter(Context context, List<ImageInfo> imageInfoList) {
        this.context = context;
        this.photos = imageInfoList;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView checkBox;
        public View strokeView;

        public PhotoViewHolder(View view) {
            super(view);
            thumbnail =  view.findViewById(R.id.photo_image_view);
            checkBox =  view.findViewById(R.id.photo_checkbox);
            strokeView = view.findViewById(R.id.select_rectangle_stroke);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        final ImageInfo imageInfo = photos.get(position);

        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

        holder.strokeView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

        final boolean isPhotoSelected = CleanerManager.getInstance().getPhotoSelection().isSelected(imageInfo);
        // Both branches are needed because holders are recycled; without clearing, a reused view
        // would keep the check icon of a previously selected photo.
        if (isPhotoSelected) {
            holder.checkBox.setImageResource(ContextColorUtils.getAttrResourceId(context, R.attr.photoCleanerIconSelectedDrawable));
        } else {
            holder.checkBox.setImageDrawable(null);
        }
        // The position is read at click time, so it reflects moves since binding; it can be
        // RecyclerView.NO_POSITION (-1) while a layout is pending.
        holder.itemView.setOnClickListener(view -> onItemClicked(viewHolder, view));

        Glide.with(HSApplication.o0()).load(imageInfo.imagePath).into(holder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_horizontal_similar_photo_cleaner, viewGroup, false));
    }

    private void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if (listener != null) {
            listener.onItemClick(viewHolder.getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Rebinds both the new and the previous position so the stroke moves; moving from 2 to 5
     * redraws items 5 and 2, and choosing the same position notifies it twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(lastSelectedPosition);
    }
}
