/*
 * Shows screenshots in a three-column grid and lets the user select and delete them. Unlike the
 * cache screen, the selection lives in PhotoCleanManager's shared category state, and both
 * select-all and delete act on that state. Two listeners registered with the manager feed changes
 * back to the screen. The DuplicateImageListener adds and removes grid items and ends loading. The
 * StateListener refreshes the delete button, the select-all box and the per-item selection.
 * onCreate registers both listeners before clearing the shared selection, and onDestroy
 * unregisters them before releasing the adapter. An adapter data observer swaps the grid for the
 * empty layout after each item change.
 */
package com.bridazo.test.module.photomanager.screenshots;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.ScreenshotsAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.Constants;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.Set;

public class ScreenshotsActivity extends HSAppCompatActivity {

    public View emptyLayout;
    public View contentLayout;
    /**
     * Passed to the adapter's constructor as well as holding it.
     */
    public RecyclerView recyclerView;
    public ScreenshotsAdapter adapter;

    public View selectAllLayout;
    public CheckBox selectAllCheckBox;
    public FlashButton deleteButton;
    /**
     * Both listeners are kept in fields so that onDestroy can remove the same instances it added.
     */
    public PhotoCleanManager.DuplicateImageListener selectionListener;
    public PhotoCleanManager.StateListener selectAllListener;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    public static CheckBox getSelectAllCheckBox(ScreenshotsActivity activity) {
        return activity.selectAllCheckBox;
    }

    public static ScreenshotsAdapter getAdapter(ScreenshotsActivity activity) {
        return activity.adapter;
    }

    public static void refreshEmptyState(ScreenshotsActivity activity) {
        activity.updateEmptyState();
    }

    public static void refreshDeleteButton(ScreenshotsActivity activity, long size) {
        activity.updateDeleteButton(size);
    }

    /**
     * Uses the same rule as the cache screen. A positive size enables the button with the size in
     * its label, anything else disables it, and elevation is only touched from Lollipop on.
     */
    public final void updateDeleteButton(long selectedSize) {
        deleteButton.setEnabled(selectedSize > 0);
        deleteButton.setClickable(selectedSize > 0);
        if (selectedSize > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_manager_delete_selected_photos, (new ReadableSize(selectedSize)).text));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(DensityUtils.dpToPx(4));
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_manager_delete_selected_photos_empty));
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(0);
        }
    }

    /**
     * Driven by adapter.isEmpty. INVISIBLE keeps the hidden layout measured.
     */
    public final void updateEmptyState() {
        if (adapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screenshots);

        getWindow().setBackgroundDrawable(null);

        contentLayout = findViewById(R.id.screenshots_content_layout);
        emptyLayout = findViewById(R.id.screenshots_empty_layout);
        TextView emptyText = (TextView) emptyLayout.findViewById(R.id.photo_manager_no_photo_text);
        emptyText.setText(getString(R.string.photo_manager_no_screenshots_found));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.photo_manager_title_screenshots);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectAllLayout = findViewById(R.id.screenshots_select_all_check_box_layout);
        // Decides by the checkbox's current state, then either clears the shared selection or
        // fills it with every image the adapter holds. The checkbox is set directly as well, so it
        // flips even before any manager notification arrives.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectAllCheckBox(ScreenshotsActivity.this).isChecked()) {
                    PhotoCleanManager.getInstance().getCategoryState().clear();
                    getSelectAllCheckBox(ScreenshotsActivity.this).setChecked(false);
                } else {
                    PhotoCleanManager.getInstance().getCategoryState().setImages(getAdapter(ScreenshotsActivity.this).getImages());
                    getSelectAllCheckBox(ScreenshotsActivity.this).setChecked(true);
                }
                AnalyticsTracker.logSimpleEvent("DuplicatePhotos_ScreenshotDetail_BtnSelectAll_Clicked");
            }
        });

        // Looked up after the click listener is set, which works because the listener reads it
        // only on a click.
        selectAllCheckBox = (CheckBox) findViewById(R.id.screenshots_select_all_check_box);

        recyclerView = (RecyclerView) findViewById(R.id.screenshots_recycler_view);
        // The span count 3 here must match the literal 3 used by the item decoration below, or the
        // column calculation would be wrong.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ScreenshotsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state) {
                // A negative position means the view no longer has an adapter position, for
                // example while it animates out. It then reuses the offsets cached on its tag and
                // clears the tag.
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) {
                    Object tag = view.getTag(R.id.tag_id_photo_manager_grid_item_margin);
                    if (tag != null && tag instanceof Rect) {
                        outRect.set((Rect) tag);
                    }
                    view.setTag(R.id.tag_id_photo_manager_grid_item_margin, null);
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
                // Span index modulo 3 gives the column. 0 is the left column, an index whose next
                // value is divisible by 3 is the right column, and anything else is the middle.
                int spanIndex = spanSizeLookup.getSpanIndex(position, 3);
                outRect.top = 0;
                outRect.bottom = Constants.cardMargin;
                // Split the gutters so all three columns keep equal spacing
                if (spanIndex % 3 == 0) {
                    // With margin m, the outer edges get m and each inner gutter sums to m. For
                    // example, with m = 12, the left column's right gets 4 and the middle's left
                    // gets 12 - 4 = 8, which adds up to 12.
                    outRect.left = Constants.cardMargin;
                    outRect.right = Constants.cardMargin / 3;
                } else if ((spanIndex + 1) % 3 == 0) {
                    outRect.left = Constants.cardMargin / 3;
                    outRect.right = Constants.cardMargin;
                } else {
                    outRect.left = Constants.cardMargin - (Constants.cardMargin / 3);
                    outRect.right = Constants.cardMargin - (Constants.cardMargin / 3);
                }
                // A copy is stored because outRect belongs to the RecyclerView and is reused for
                // other views. The cached value serves the negative-position case above.
                view.setTag(R.id.tag_id_photo_manager_grid_item_margin, new Rect(outRect));
            }
        });
        // Every notification re-evaluates empty state, including the removals triggered by
        // onDuplicateImagesRemoved.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                ScreenshotsActivity.refreshEmptyState(ScreenshotsActivity.this);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                ScreenshotsActivity.refreshEmptyState(ScreenshotsActivity.this);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                ScreenshotsActivity.refreshEmptyState(ScreenshotsActivity.this);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                ScreenshotsActivity.refreshEmptyState(ScreenshotsActivity.this);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                ScreenshotsActivity.refreshEmptyState(ScreenshotsActivity.this);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                ScreenshotsActivity.refreshEmptyState(ScreenshotsActivity.this);
            }
        });

        deleteButton = (FlashButton) findViewById(R.id.screenshots_delete_button);
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Typeface.create("sans-serif-medium", Typeface.NORMAL)
                : Typeface.SANS_SERIF);
        // Initial button state comes from the shared selector, which may still hold a selection
        // made on another screen until the clear below runs.
        updateDeleteButton(PhotoCleanManager.getInstance().getCategoryState().getTotalSize());
        // Deletion runs on the shared category state, not on the adapter. The progress dialog
        // cannot be cancelled and is dismissed only from onFinished.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(ScreenshotsActivity.this,
                        ScreenshotsActivity.this.getString(R.string.delete_image),
                        ScreenshotsActivity.this.getString(R.string.recycle_bin_warning_describe));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Dialog dialog = new DeleteProgressDialog(ScreenshotsActivity.this);
                        dialog.setCancelable(false);
                        ScreenshotsActivity.this.showDialog(dialog);
                        PhotoCleanManager.getInstance().getCategoryState().deleteImages(new PhotoCleanManager.CompletionCallback() {
                            @Override
                            public void onFinished() {
                                ScreenshotsActivity.this.dismissDialog();
                            }
                        });
                    }
                });
                ScreenshotsActivity.this.showDialog(confirmDialog);

                // Read at click time, before the user confirms. SelectAll is true when the shared
                // selection count equals the number of images in the adapter.
                long size = PhotoCleanManager.getInstance().getCategoryState().getTotalSize();
                int photoNum = PhotoCleanManager.getInstance().getCategoryState().getSize();
                boolean selectAll = PhotoCleanManager.getInstance().getCategoryState().getSize() == ScreenshotsActivity.getAdapter(ScreenshotsActivity.this).getImages().size();
                AnalyticsTracker.logEvent("DuplicatePhotos_ScreenshotDetail_BtnDelete_Clicked",
                        "PhotoSize", (new ReadableSize(size)).text, "PhotoNum", String.valueOf(photoNum), "SelectAll", String.valueOf(selectAll));

                AnalyticsReporter.reportEvent("PHOTOCLEAN_TEST_TOPIC_ID", "screenshot_clicked");
            }
        });

        // onDuplicateImagesRemoved refreshes the button from the shared total and unchecks
        // select-all before removing the images from the adapter. The adapter's removal then
        // reaches the data observer and updates the empty state.
        selectionListener = new PhotoCleanManager.DuplicateImageListener() {
            @Override
            public void onDuplicateImageAdded(ImageInfo image) {
                getAdapter(ScreenshotsActivity.this).addImage(image);
            }

            @Override
            public void onDuplicateImagesRemoved(Set<ImageInfo> duplicateImages) {
                String s = "onRemove: size = " + duplicateImages.size();
                refreshDeleteButton(ScreenshotsActivity.this, PhotoCleanManager.getInstance().getCategoryState().getTotalSize());
                getSelectAllCheckBox(ScreenshotsActivity.this).setChecked(false);
                getAdapter(ScreenshotsActivity.this).removeImages(duplicateImages);
            }

            @Override
            public void onDone() {
                getAdapter(ScreenshotsActivity.this).finishLoading();
            }
        };

        // onImageToggled checks the box only when the toggle was a selection and the counts match.
        // For example, with 5 images and 4 selected, selecting the fifth gives 5 == 5 and checks
        // it, while any deselection leaves it unchecked.
        selectAllListener = new PhotoCleanManager.StateListener() {
            @Override
            public void onToggled(boolean isSelectAll) {
                refreshDeleteButton(ScreenshotsActivity.this, PhotoCleanManager.getInstance().getCategoryState().getTotalSize());
                ScreenshotsActivity.getSelectAllCheckBox(ScreenshotsActivity.this).setChecked(isSelectAll);
                getAdapter(ScreenshotsActivity.this).updateSelection();
            }

            @Override
            public void onImageToggled(ImageInfo image, boolean isSelected) {
                refreshDeleteButton(ScreenshotsActivity.this, PhotoCleanManager.getInstance().getCategoryState().getTotalSize());
                ScreenshotsActivity.getSelectAllCheckBox(ScreenshotsActivity.this).setChecked(isSelected && getAdapter(ScreenshotsActivity.this).getImages().size() == PhotoCleanManager.getInstance().getCategoryState().getSize());
            }
        };
        // Listeners are added before clear, so any notification it raises already reaches
        // this activity.
        PhotoCleanManager.getInstance().addDuplicateImageListener(selectionListener);
        PhotoCleanManager.getInstance().addStateListener(selectAllListener);
        PhotoCleanManager.getInstance().getCategoryState().clear();

        AnalyticsReporter.reportEvent("PHOTOCLEAN_TEST_TOPIC_ID", "screenshot_viewed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the same instances means the shared manager no longer holds or calls into this
        // activity once it is destroyed.
        PhotoCleanManager.getInstance().removeDuplicateImageListener(selectionListener);
        PhotoCleanManager.getInstance().removeStateListener(selectAllListener);

        adapter.release();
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
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // Counts the adapter's image list rather than getItemCount, and the placement is reported
        // only when that list is non-empty.
        int count = adapter.getImages().size();
        if (count > 0) {
            adapter.reportPlacement("PhotoManagerScreenshots", "ScreenShot");
            AnalyticsTracker.logEvent("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerScreenshots");
        }
        AnalyticsTracker.logEvent("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    @Override
    public void setTheme(int resId) {
        // Every theme request is replaced with the photo manager theme, whatever resId is passed.
        super.setTheme(R.style.AppTheme_PhotoManager);
    }
}
