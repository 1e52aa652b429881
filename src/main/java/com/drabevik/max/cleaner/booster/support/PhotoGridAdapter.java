package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.photocheck.CheckPhotosGroupActivity;
import com.bridazo.test.module.photocleaner.photocheck.strategy.PhotoCheckStrategy;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photos to pick for deletion. Without a strategy it is the photo manager's similar
 * photos, group by group under a title row, picked in the similar-photo category, a tap opening
 * the group; with one it is that kind of the photo cleaner's photos, picked in the cleaner's
 * selection, a tap opening them one by one.
 */
public class PhotoGridAdapter extends BlurryPhotosAdapter {
    public final PhotoCheckStrategy strategy;

    public PhotoGridAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, toRows(PhotoCleanManager.getInstance().getPhotoGroupsSorted()));
        strategy = null;
    }

    public PhotoGridAdapter(Context context, RecyclerView recyclerView, PhotoCheckStrategy strategy) {
        super(context, recyclerView, strategy.getImages());
        this.strategy = strategy;
    }

    public static List<Object> toRows(List<ImageInfoGroup> groups) {
        List<Object> rows = new ArrayList<>();
        for (ImageInfoGroup group : groups) {
            rows.add(group);
            rows.addAll(group.getImages());
        }
        return rows;
    }

    @Override
    public List<?> loadRows() {
        return strategy == null ? toRows(PhotoCleanManager.getInstance().getPhotoGroupsSorted()) : strategy.getImages();
    }

    @Override
    public boolean isSelected(ImageInfo image) {
        return strategy == null ? PhotoCleanManager.getInstance().getCategoryFlag().containsImage(image)
                : strategy.getSelector().isSelected(image);
    }

    @Override
    public void toggle(ImageInfo image) {
        if (strategy == null) {
            PhotoCleanManager.getInstance().getCategoryFlag().toggleImage(image);
        } else {
            strategy.getSelector().toggleSelection(image);
        }
    }

    @Override
    public int getSelectedIcon() {
        return strategy == null ? super.getSelectedIcon()
                : ContextColorUtils.getAttrResourceId(context, R.attr.photoCleanerIconSelectedDrawable);
    }

    @Override
    public Intent getGroupIntent(ImageInfo image) {
        if (strategy == null) {
            return new Intent(context, SimilarPhotosGroupActivity.class)
                    .putExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", image.groupId)
                    .putExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES", image);
        }
        return new Intent(context, CheckPhotosGroupActivity.class)
                .putExtra("NAME_CHECK_PHOTOS_TYPE", strategy.getType())
                .putExtra("NAME_CHECK_PHOTOS_SELECTED_IMAGES", image);
    }

    /** The similar scan is over: the groups as they stand now. */
    public void clearGroups() {
        reset();
    }

    /** A group reached two photos: it shows from now on. */
    public void updateGroup(ImageInfoGroup group) {
        if (!rows.contains(group)) {
            rows.add(group);
            rows.addAll(group.getImages());
            notifyDataSetChanged();
        }
    }

    public void addImageToGroup(ImageInfoGroup group, ImageInfo image) {
        int index = rows.indexOf(group);
        if (index < 0) {
            updateGroup(group);
            return;
        }
        rows.add(index + group.getImageCount(), image);
        notifyDataSetChanged();
    }

    public void selectImage(ImageInfo image) {
        PhotoCleanManager.getInstance().getCategoryFlag().addImage(image);
        notifyDataSetChanged();
    }

    public void resetSelection() {
        PhotoCleanManager.getInstance().getCategoryFlag().clear();
        notifyDataSetChanged();
    }

    /** The photos recommended for deletion: each group's photos but its best one. */
    public List<ImageInfo> getImageList() {
        List<ImageInfo> images = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof ImageInfoGroup) {
                ImageInfo best = ((ImageInfoGroup) row).getBestImage();
                for (ImageInfo image : ((ImageInfoGroup) row).getImages()) {
                    if (!image.equals(best)) {
                        images.add(image);
                    }
                }
            }
        }
        return images;
    }

    public void reportViewed(String placement, String content) {
        loadAd(placement, content);
    }

    public void reloadImages() {
        reset();
    }

    /** A photo found or changed: redrawn where it is, added at the end when new. */
    public void updateImage(ImageInfo image) {
        if (!rows.contains(image)) {
            rows.add(image);
        }
        notifyDataSetChanged();
    }
}
