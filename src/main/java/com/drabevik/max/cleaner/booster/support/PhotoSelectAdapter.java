/*
 * RecyclerView adapter for the duplicate images that PhotoCleanManager holds, loaded once at
 * construction. One row at selectedPosition shows a highlight stroke, and rows whose image is in
 * the similar category show a check icon. Clicks go to the listener with the row's current adapter
 * position. setSelectedPosition redraws both the old and the new row.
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

public class PhotoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<ImageInfo> photos;
    public Context context;
    /**
     * Defaults to 0, so the first row is highlighted before any selection is set.
     */
    public int selectedPosition;
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Both rows are notified so the old one loses its stroke and the new one gains it; passing the
     * current position just rebinds that row twice.
     */
    public void setSelectedPosition(int position) {
        int prePosition = selectedPosition;
        selectedPosition = position;
        // onBindViewHolder will refresh
        notifyItemChanged(position);
        notifyItemChanged(prePosition);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public PhotoSelectAdapter(Context context) {
        this.context = context;
        // The list is fetched only here and never reloaded by this adapter, so later changes in
        // the manager are not shown.
        this.photos = PhotoCleanManager.getInstance().getDuplicateImagesCopy();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageInfo imageInfo = photos.get(position);
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

        if (position == selectedPosition) {
            photoViewHolder.selectStroke.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the stroke's space, so rows do not change size when
            // selection moves.
            photoViewHolder.selectStroke.setVisibility(View.INVISIBLE);
        }

        // Membership is read at bind time, so a change to the category shows only after the row is
        // rebound.
        if (PhotoCleanManager.getInstance().getCategorySimilar().containsImage(imageInfo)) {
            photoViewHolder.checkBox.setImageResource(ContextColorUtils.getThemeDrawable(context, R.attr.photoManagerIconSelectedDrawable));
        } else {
            photoViewHolder.checkBox.setImageDrawable(null);
        }

        photoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after rows move; it is NO_POSITION (-1) if the row was removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // Using the application context means the load is not tied to an activity's lifecycle;
        // loading into a recycled view replaces its earlier request.
        Glide.with(HSApplication.getContext()).load(imageInfo.imagePath).into(photoViewHolder.photoImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_horizontal_blurry_photo, parent, false));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;
        public ImageView checkBox;
        public View selectStroke;

        public PhotoViewHolder(View rootView) {
            super(rootView);
            photoImage = (ImageView) rootView.findViewById(R.id.photo_image_view);
            checkBox = (ImageView) rootView.findViewById(R.id.photo_checkbox);
            selectStroke = rootView.findViewById(R.id.select_rectangle_stroke);
        }
    }

}
