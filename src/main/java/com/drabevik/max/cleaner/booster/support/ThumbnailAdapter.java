/*
 * Binds photos to a horizontal thumbnail strip, reusing PhotoSelectAdapter's view holder. The host
 * calls selectPosition to move the frame, and only the old and new rows are rebound. A tap only
 * reports the row's position to the listener and leaves moving the frame to the host. Check marks
 * follow the photo category read when the adapter is created.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/**
 * The photo manager's strip of thumbnails under a full-screen photo: the current one is framed,
 * the selected ones (in the similar-photo category) are checked, a tap tells the listener.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<ImageInfo> photos;
    /**
     * Read from the manager once, when the adapter is created; nothing here refreshes it
     * afterwards.
     */
    public PhotoCleanManager.PhotoCategory category = PhotoCleanManager.getInstance().getCategoryFlag();
    public ThumbnailListener listener;
    /**
     * Starts at 0, so the first photo is framed until selectPosition is called.
     */
    public int selectedPosition;

    public interface ThumbnailListener {
        void onThumbnailSelected(int position);
    }

    public ThumbnailAdapter(Context context, List<ImageInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setThumbnailListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    public void selectPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Both rows rebind so the old frame hides and the new one shows; when position equals
        // previous, the same row is notified twice.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoSelectAdapter.PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_horizontal_blurry_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        PhotoSelectAdapter.PhotoViewHolder holder = (PhotoSelectAdapter.PhotoViewHolder) viewHolder;
        ImageInfo image = photos.get(position);
        // INVISIBLE keeps the frame's space, so thumbnails don't shift as the selection moves.
        holder.selectStroke.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        if (category.containsImage(image)) {
            holder.checkBox.setImageResource(ContextColorUtils.getAttrResourceId(context, R.attr.photoManagerIconSelectedDrawable));
        } else {
            // Cleared explicitly because a recycled holder may still show another photo's check.
            holder.checkBox.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The current adapter position, not the bound one, so a moved row reports where it
                // is now; during a removal it can be NO_POSITION (-1).
                listener.onThumbnailSelected(viewHolder.getAdapterPosition());
            }
        });
        Glide.with(context).load(image.imagePath).into(holder.photoImage);
    }
}
