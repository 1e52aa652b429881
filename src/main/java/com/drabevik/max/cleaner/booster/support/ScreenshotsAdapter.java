/*
 * Specialises BlurryPhotosAdapter for screenshots. Rows come from PhotoCleanManager's copy of the
 * screenshot list. Selection is read from and written to the manager's shared category state
 * rather than held in the adapter, so other screens that use that state see the same checks. The
 * public methods at the end forward to the base class's reset, refreshSelection and loadAd.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsGroupActivity;

import java.util.List;

/**
 * The photo manager's grid of screenshots, selected in the screenshot category.
 */
public class ScreenshotsAdapter extends BlurryPhotosAdapter {

    public ScreenshotsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, PhotoCleanManager.getInstance().getScreenshotImagesCopy());
    }

    @Override
    public boolean isSelected(ImageInfo image) {
        return PhotoCleanManager.getInstance().getCategoryState().containsImage(image);
    }

    @Override
    public void toggle(ImageInfo image) {
        PhotoCleanManager.getInstance().getCategoryState().toggleImage(image);
    }

    @Override
    public List<ImageInfo> loadRows() {
        return PhotoCleanManager.getInstance().getScreenshotImagesCopy();
    }

    @Override
    public Intent getGroupIntent(ImageInfo image) {
        // The tapped image itself is the extra for the group page, so ImageInfo must be a type an
        // Intent can carry.
        return new Intent(context, ScreenshotsGroupActivity.class).putExtra("NAME_SCREENSHOTS_SELECTED_IMAGES", image);
    }

    public void finishLoading() {
        reset();
    }

    public void updateSelection() {
        refreshSelection();
    }

    public void reportPlacement(String placement, String content) {
        loadAd(placement, content);
    }
}
