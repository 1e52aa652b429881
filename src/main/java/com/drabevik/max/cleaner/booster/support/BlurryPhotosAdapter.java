/*
 * Keeps photos (ImageInfo) and group titles (ImageInfoGroup) in rows in display order, and shows a
 * loaded ad as an extra first row. Once the ad is shown, every adapter position is one past its
 * index in rows, and getRow undoes that shift, so position lookups go through it. The span lookup
 * set in the constructor gives a photo one cell and a title or the ad the full row. Whether a
 * photo is checked is read from PhotoCleanManager on each bind rather than stored here, and a
 * toggle refreshes every row.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosGroupActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The photo manager's grid of blurry photos. A cell's check toggles the photo in the blurry
 * category; a tap on the photo opens it full screen. Rows are photos, or a group's title row
 * (an ImageInfoGroup) across the grid in the grids that show groups; once loaded, the list's ad
 * takes the first row across the grid.
 */
public class BlurryPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_AD = 2;

    public final Context context;
    public final List<Object> rows = new ArrayList<>();
    public AutoSwitchAd ad;
    /**
     * Set once the ad has loaded; while it is true, position 0 is the ad and rows start at
     * position 1.
     */
    public boolean adShown;

    public BlurryPhotosAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, PhotoCleanManager.getInstance().getDuplicateImagesCopy());
    }

    public BlurryPhotosAdapter(Context context, RecyclerView recyclerView, List<?> rows) {
        this.context = context;
        // Copied into the adapter's own list, so the removals below leave the caller's list alone.
        this.rows.addAll(rows);
        // The recycler view must already have a GridLayoutManager; any other layout manager fails
        // this cast.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 3, photos sit three to a row, while a title or the
                // ad takes all 3 cells and fills its row alone.
                return getItemViewType(position) == TYPE_PHOTO ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    public List<?> loadRows() {
        return PhotoCleanManager.getInstance().getDuplicateImagesCopy();
    }

    public boolean isSelected(ImageInfo image) {
        return PhotoCleanManager.getInstance().getCategorySimilar().containsImage(image);
    }

    public void toggle(ImageInfo image) {
        PhotoCleanManager.getInstance().getCategorySimilar().toggleImage(image);
    }

    public int getSelectedIcon() {
        return ContextColorUtils.getAttrResourceId(context, R.attr.photoManagerIconSelectedDrawable);
    }

    public Intent getGroupIntent(ImageInfo image) {
        return new Intent(context, BlurryPhotosGroupActivity.class).putExtra("NAME_BLURRY_PHOTOS_SELECTED_IMAGES", image);
    }

    public boolean isEmpty() {
        // Only photos count, so rows holding nothing but titles are reported as empty.
        return getImages().isEmpty();
    }

    public List<ImageInfo> getImages() {
        List<ImageInfo> images = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof ImageInfo) {
                images.add((ImageInfo) row);
            }
        }
        return images;
    }

    public void addImage(ImageInfo image) {
        // Appended at the end, after any groups, with no title row of its own.
        rows.add(image);
        notifyDataSetChanged();
    }

    /** Drops the photos, and a group (its title and photo) once fewer than two of it are left. */
    public void removeImages(Set<ImageInfo> removed) {
        // The photos are removed first so the group check below sees the list without them.
        rows.removeAll(removed);
        // Loops over a snapshot because rows is modified inside the loop.
        for (Object row : new ArrayList<>(rows)) {
            // Example: a group whose getImageCount is 1 loses its title row and its remaining
            // photos.
            if (row instanceof ImageInfoGroup && ((ImageInfoGroup) row).getImageCount() < 2) {
                rows.remove(row);
                rows.removeAll(((ImageInfoGroup) row).getImages());
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the list again, as it stands when its scan is over. */
    public void reset() {
        rows.clear();
        // Refills from PhotoCleanManager, the same source the one-argument constructor uses.
        rows.addAll(loadRows());
        notifyDataSetChanged();
    }

    public void refreshSelection() {
        notifyDataSetChanged();
    }

    public void loadAd(String placement, String content) {
        // Only one ad per adapter; later calls do nothing until release clears it.
        if (ad != null) {
            return;
        }
        ad = new AutoSwitchAd(context, placement, false);
        ad.loadAd(new AutoSwitchAd.Listener() {
            @Override
            public void onAdFailed(AutoSwitchAd view, AcbError error) {
            }

            @Override
            public void onAdLoaded(AutoSwitchAd view, float timeSeconds) {
                // The ad becomes row 0 and pushes every other row down by one, so the whole list
                // is refreshed.
                adShown = true;
                notifyDataSetChanged();
            }
        });
    }

    public void release() {
        if (ad != null) {
            ad.release();
            // Clearing the field lets a later loadAd create a new ad.
            ad = null;
        }
        adShown = false;
    }

    public Object getRow(int position) {
        // Example: with the ad shown, position 3 reads rows[2]; without it, rows[3].
        return rows.get(position - (adShown ? 1 : 0));
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad while it is shown.
        return rows.size() + (adShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before getRow, since position 0 has no entry in rows when the ad is shown.
        if (adShown && position == 0) {
            return TYPE_AD;
        }
        return getRow(position) instanceof ImageInfo ? TYPE_PHOTO : TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {
            // A view can have only one parent, so the ad is detached from any earlier holder
            // before it is reused.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            view = ad;
        } else if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_group_title, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
            // Example: a parent 1080 px wide gives cells 360 px tall, which are square in a
            // three-column grid.
            view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            // The title shows the group's photo count through a plural string, e.g. count 4 picks
            // the "other" form with 4 filled in.
            int count = ((ImageInfoGroup) getRow(position)).getImageCount();
            ((TextView) holder.itemView).setText(context.getResources().getQuantityString(R.plurals.photo_manager_similar_group_title, count, count));
        }
        // Titles and the ad end here, and only photos get a check, a click and an image.
        if (type != TYPE_PHOTO) {
            return;
        }
        final ImageInfo image = (ImageInfo) getRow(position);
        final ImageView check = holder.itemView.findViewById(R.id.photo_grid_check);
        // Re-read on every bind because holders are recycled and the selection is kept in
        // PhotoCleanManager.
        check.setImageResource(isSelected(image) ? getSelectedIcon() : R.drawable.photo_manager_select_icon_unselected_large);
        check.setOnClickListener(v -> {
            toggle(image);
            // Refreshes every row after a toggle so every visible check is redrawn.
            notifyDataSetChanged();
        });
        holder.itemView.setOnClickListener(v -> context.startActivity(getGroupIntent(image)));
        // Glide loads the photo from its file path, center-cropped into the cell.
        Glide.with(context).load(image.imagePath).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.photo_grid_image));
    }
}
