/*
 * Shows the blurry photos found by CleanerManager in a three-column grid and lets the user select
 * and delete them. The grid adapter holds the images, and the shared PhotoSelection in
 * CleanerManager holds what is selected. Two listeners keep the adapter, the delete button and the
 * select-all button in step with scan results, removals and selection changes. Deletion runs in
 * order: a confirm dialog, then a progress dialog that cannot be cancelled while the selection
 * deletes itself, then dismissal and performDeletion with the count read before deleting.
 */
package com.bridazo.test.module.photocleaner.blurryphotos;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.PhotoCheckStrategies;
import com.drabevik.max.cleaner.booster.support.PhotoGridAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.Constants;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.Set;

public class BlurryPhotosActivity extends HSAppCompatActivity {

    public PhotoGridAdapter photoAdapter;
    public TextView titleTextView;
    public TextView selectAllButton;
    public FlashButton deleteButton;
    /**
     * Handles scan completion, newly found images and removals, passing each to the adapter;
     * removals also refresh the delete button.
     */
    public CleanerManager.BlurryListener removeListener;
    public CleanerManager.SelectionListener selectionListener;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * true means every image is selected, so the button offers to cancel; false offers select all.
     */
    public final void updateSelectAllButton(boolean selected) {
        selectAllButton.setSelected(selected);
        selectAllButton.setText(selected ? R.string.cancel : R.string.photo_cleaner_select_all);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_blurry_photos);

        // Reduce overdraw.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photo_cleaner_title_blurry_photos);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        selectAllButton = (TextView) findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(BlurryPhotosActivity.this::onSelectAllClick);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.blurry_photos_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The grid uses three spans, which must match the 3 passed to getSpanIndex and the modulo
        // arithmetic in the item decoration below.
        photoAdapter = new PhotoGridAdapter(this, recyclerView, PhotoCheckStrategies.BLURRY);
        recyclerView.setAdapter(photoAdapter);

        titleTextView = (TextView) findViewById(R.id.title_content);
        // Shows the image count and total blurry size; onResume recomputes it after deletions.
        titleTextView.setText(getString(R.string.photo_clean_count, photoAdapter.getImages().size(), new ReadableSize(CleanerManager.getInstance().getBlurrySize()).sizeText));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // A negative position means the view is no longer bound to an adapter position,
                // for example while it is being removed. The margin saved at its last layout is
                // reused so the cell does not jump, and the tag is then cleared.
                if (position < 0) { // No adapter position: reuse the margin saved in the tag.
                    Object tag = view.getTag(R.id.tag_id_photo_cleaner_grid_item_margin);
                    if (tag instanceof Rect) {
                        outRect.set((Rect) tag);
                    }
                    view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, null);
                } else {
                    GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
                    // The column is 0..2. Outer columns get a full cardMargin on the outer side
                    // and a third inside; the middle column gets the remainder on both sides.
                    // Example with cardMargin 12: left 12|4, middle 8|8, right 4|12, so each inner
                    // gap is 4 + 8 = 12 and each cell loses 16. Using cardMargin - cardMargin / 3
                    // keeps every inner gap exactly cardMargin even when integer division
                    // truncates: with 10 the split is 3 and 7.
                    int column = lm.getSpanSizeLookup().getSpanIndex(position, 3);
                    outRect.top = 0;
                    outRect.bottom = Constants.cardMargin;
                    if (column % 3 == 0) {
                        outRect.left = Constants.cardMargin;
                        outRect.right = Constants.cardMargin / 3;
                    } else if ((column + 1) % 3 == 0) {
                        outRect.left = Constants.cardMargin / 3;
                        outRect.right = Constants.cardMargin;
                    } else {
                        outRect.left = Constants.cardMargin - Constants.cardMargin / 3; // 2/3 cardMargin.
                        outRect.right = Constants.cardMargin - Constants.cardMargin / 3; // 2/3 cardMargin.
                    }
                    // A copy is saved, so later writes to outRect do not alter the stored margin.
                    view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, new Rect(outRect));
                }
            }
        });

        deleteButton = (FlashButton) findViewById(R.id.blurry_photos_delete_button);
        // sans-serif-medium is a platform font from Lollipop on; older versions use plain
        // sans-serif.
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        // The button starts from the current selection size; later changes arrive through
        // selectionListener.
        updateDeleteButton(CleanerManager.getInstance().getPhotoSelection().getSelectedSize());

        deleteButton.setOnClickListener(BlurryPhotosActivity.this::onDeleteClick);
        removeListener = new CleanerManager.BlurryListener() {
            @Override
            public void onScanFinished() {
                getPhotoAdapter(BlurryPhotosActivity.this).reloadImages();
            }

            @Override
            public void onImageAdded(ImageInfo imageInfo) {
                getPhotoAdapter(BlurryPhotosActivity.this).addImage(imageInfo);
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removed) {
                String message = "onRemove: size = " + removed.size();
                // The delete button is refreshed from what remains selected, and the removed
                // images are then dropped from the grid.
                refreshDeleteButton(BlurryPhotosActivity.this, CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
                getPhotoAdapter(BlurryPhotosActivity.this).removeImages(removed);
            }
        };
        selectionListener = new CleanerManager.SelectionListener() {
            @Override
            public void onAllSelectionChanged(boolean isSelectAll) {
                refreshDeleteButton(BlurryPhotosActivity.this, CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
                getPhotoAdapter(BlurryPhotosActivity.this).refreshSelection();
            }

            @Override
            public void onSelectionChanged(ImageInfo image, boolean isSelected) {
                refreshDeleteButton(BlurryPhotosActivity.this, CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
                // Select-all state comes from comparing counts: when the selected count equals the
                // number of grid images, the button shows cancel.
                boolean selectAll = getPhotoAdapter(BlurryPhotosActivity.this).getImages().size() == CleanerManager.getInstance().getPhotoSelection().getSelectedCount();
                refreshSelectAllButton(BlurryPhotosActivity.this, selectAll);
            }
        };
        // Both listeners are registered and the selection is cleared at creation, so the screen
        // starts with nothing selected.
        CleanerManager.getInstance().addBlurryListener(removeListener);
        CleanerManager.getInstance().addSelectionListener(selectionListener);
        CleanerManager.getInstance().getPhotoSelection().clearSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanerManager.getInstance().removeBlurryListener(removeListener);
        CleanerManager.getInstance().removeSelectionListener(selectionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, all cells are rebound and the title is recomputed; if no images remain,
        // the screen closes.
        photoAdapter.notifyDataSetChanged();
        titleTextView.setText(getString(R.string.photo_clean_count, photoAdapter.getImages().size(), new ReadableSize(CleanerManager.getInstance().getBlurrySize()).sizeText));
        if (photoAdapter.getImages().isEmpty()) {
            finish();
        }

        // Reported on every resume, including when finish was just called because the list is
        // empty.
        AnalyticsTracker.logEvent("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoCleaner);
    }

    /**
     * Enabled state, text, background and elevation all follow whether any bytes are selected.
     * Elevation is set only from Lollipop on, where View.setElevation exists, so older versions
     * return early after the background is set.
     */
    public final void updateDeleteButton(long selectedSize) {
        deleteButton.setEnabled(selectedSize > 0);
        deleteButton.setClickable(selectedSize > 0);

        if (selectedSize > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos, new ReadableSize(selectedSize).sizeText));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(DensityUtils.dpToPx(4));
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos_empty));
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(0);
        }
    }

    public static PhotoGridAdapter getPhotoAdapter(BlurryPhotosActivity activity) {
        return activity.photoAdapter;
    }

    public static void refreshDeleteButton(BlurryPhotosActivity activity, long selectedSize) {
        activity.updateDeleteButton(selectedSize);
    }

    public static void refreshSelectAllButton(BlurryPhotosActivity activity, boolean selectAll) {
        activity.updateSelectAllButton(selectAll);
    }

    ///
    /// Event Handlers.
    ///

    private void onSelectAllClick(View view) {
        // Uses the same count comparison as the selection listener: if everything is selected the
        // click clears the selection, otherwise it selects every adapter image. The button is then
        // flipped to the new state.
        boolean selectAll = (photoAdapter.getImages().size() == CleanerManager.getInstance().getPhotoSelection().getSelectedCount());
        CleanerManager.PhotoSelection selection = CleanerManager.getInstance().getPhotoSelection();
        if (selectAll) {
            selection.clearSelection();
        } else {
            selection.selectAll(photoAdapter.getImages());
        }
        updateSelectAllButton(!selectAll);

        AnalyticsTracker.logSimpleEvent("DuplicatePhotos_BlurryPhotoDetail_BtnSelectAll_Clicked");
    }

    /**
     * Showing the dialog does not delete anything; deletion starts only from its confirm listener.
     * The analytics values below are read at click time, before any confirmation.
     */
    private void onDeleteClick(View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
        confirmDialog.setConfirmListener(this::startDeletion);
        showDialog(confirmDialog);

        long selectSize = CleanerManager.getInstance().getPhotoSelection().getSelectedSize();
        int selectCount = CleanerManager.getInstance().getPhotoSelection().getSelectedCount();
        boolean selectAll = (CleanerManager.getInstance().getPhotoSelection().getSelectedCount() == photoAdapter.getImages().size());

        AnalyticsTracker.logEvent("DuplicatePhotos_BlurryPhotoDetail_BtnDelete_Clicked",
                "PhotoSize", new ReadableSize(selectSize).sizeText,
                "PhotoNum", String.valueOf(selectCount),
                "SelectAll", String.valueOf(selectAll));
    }

    /**
     * The progress dialog cannot be cancelled, so it stays up until deletePhotos dismisses it. The
     * count is read before deleteSelected runs and is captured by the callback.
     */
    private void startDeletion() {
        Dialog dialog = new DeleteProgressDialog(this);
        dialog.setCancelable(false);
        showDialog(dialog);

        CleanerManager.PhotoSelection selection = CleanerManager.getInstance().getPhotoSelection();
        final int count = selection.getSelectedCount();
        selection.deleteSelected(
                () -> deletePhotos(count));
    }

    /**
     * Dismisses the progress dialog first, then passes the count taken before deletion to
     * CleanerManager.
     */
    private void deletePhotos(int deletedCount) {
        dismissDialog();
        CleanerManager.getInstance().performDeletion(BlurryPhotosActivity.this, deletedCount);
    }
}
