/*
 * Shows similar photos grouped in a three-column grid, keeps a shared selection in
 * PhotoCleanManager's category flag, and deletes the selected photos after the user confirms.
 * onCreate wires up the grid adapter, a spacing decoration and a data observer that switches
 * between the empty and content layouts. It then registers a group listener and a flag listener on
 * the manager singleton, and onDestroy removes both. Group events add, update, remove or clear
 * images in the adapter, and while the best-photo switch is on they select images automatically.
 * Flag events and removals recompute the delete button from the category's total size.
 */
package com.bridazo.test.module.photomanager.similarphotos;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.PhotoGridAdapter;
import com.drabevik.max.cleaner.booster.support.ImageInfoGroup;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.Constants;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.Set;

public class SimilarPhotosActivity extends HSAppCompatActivity {

    private SwitchCompat bestPhotoSwitch;
    private View emptyLayout;
    private View contentLayout;
    private FlashButton deleteButton;

    private PhotoGridAdapter adapter;

    private PhotoCleanManager.GroupListener photoListener;
    private PhotoCleanManager.FlagListener changeListener;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The button is enabled, clickable and labelled from the byte total of the selected images. A
     * total of 0, as in the first call from onCreate, gives the empty label, the disabled
     * background and no elevation. Any positive total puts the readable size in the label and
     * raises the button by 4dp. setElevation exists only from Lollipop, hence the version checks.
     */
    private void updateDeleteButton(long totalSize) {
        deleteButton.setEnabled(totalSize > 0);
        deleteButton.setClickable(totalSize > 0);

        if (totalSize > 0) {
            String content = getResources().getString(R.string.photo_manager_delete_selected_photos, new ReadableSize(totalSize).text);
            deleteButton.setText(content);
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(DensityUtils.dpToPx(4));
            }
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_manager_delete_selected_photos_empty));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(0);
            }
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        }
    }

    /**
     * Runs after every adapter data event. It uses INVISIBLE rather than GONE, so both layouts
     * keep their measured space while only one is shown.
     */
    private void updateEmptyState() {
        if (adapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);

        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photos);
        getWindow().setBackgroundDrawable(null);
        contentLayout = findViewById(R.id.similar_photos_content_layout);
        emptyLayout = findViewById(R.id.similar_photos_empty_layout);
        TextView emptyText = (TextView) emptyLayout.findViewById(R.id.photo_manager_no_photo_text);
        emptyText.setText(getString(R.string.photo_manager_no_duplicate_photos_found));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.photo_manager_title_similar_photos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bestPhotoSwitch = (SwitchCompat) findViewById(R.id.similar_photos_best_photo_recommended_switch);
        RecyclerView gridView = (RecyclerView) findViewById(R.id.similar_photos_recycler_view);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoGridAdapter(this, gridView);
        gridView.setAdapter(adapter);
        // Sets the spacing for each grid cell and caches each computed rect on the view, so it can
        // be reused when the view has no adapter position.
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                // A negative position, for example a child being removed, cannot go through the
                // span lookup. The rect cached at the last valid layout is reused instead, or the
                // offsets stay untouched if none was stored.
                if (adapterPosition < 0) {
                    Object obj = view.getTag(R.id.tag_id_photo_manager_grid_item_margin);
                    if (obj != null && obj instanceof Rect) {
                        outRect.set((Rect) obj);
                    }

                } else {
                    outRect.bottom = Constants.cardMargin;
                    // The 3 must match the span count given to the GridLayoutManager above.
                    int spanIndex = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(adapterPosition, 3);
                    // Rows of view type 0 get only a top margin; their left and right offsets are
                    // not set here.
                    if (parent.getLayoutManager().getItemViewType(view) == 0) {
                        outRect.top = Constants.groupTitleTopMargin;
                    } else {
                        // Cells other than view type 0 have no top gap and get split horizontal
                        // margins based on their column.
                        outRect.top = 0;
                        // Split the horizontal margins so the three columns share equal spacing
                        if (spanIndex == 0) {
                            // Worked example with cardMargin 12: the left column gets 12 and 4,
                            // the middle 8 and 8, the right 4 and 12. Every cell gives up 16
                            // pixels, and each gap between columns is 4 + 8 = 12, the same as the
                            // outer edges. cardMargin / 3 rounds down, so values not divisible by
                            // 3 leave a pixel of difference.
                            outRect.left = Constants.cardMargin;
                            outRect.right = Constants.cardMargin / 3;

                        } else if (spanIndex == 2) {
                            outRect.left = Constants.cardMargin / 3;
                            outRect.right = Constants.cardMargin;

                        } else {
                            outRect.left = Constants.cardMargin - Constants.cardMargin / 3;
                            outRect.right = Constants.cardMargin - Constants.cardMargin / 3;
                        }
                    }
                    // A copy is stored so later changes to outRect do not alter the cached
                    // offsets.
                    view.setTag(R.id.tag_id_photo_manager_grid_item_margin, new Rect(outRect));
                }
            }
        });
        // Every kind of change event, including the range events, re-runs updateEmptyState. Adding
        // or removing images therefore switches layouts without any extra calls.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                updateEmptyState();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyState();
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyState();
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyState();
            }
        });

        deleteButton = (FlashButton) findViewById(R.id.similar_photos_delete_button);
        Typeface tf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF;
        deleteButton.setTypeface(tf);
        // Starts in the zero-size state until a listener reports a selection total.
        updateDeleteButton(0);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(SimilarPhotosActivity.this, getString(R.string.delete_image),
                        getString(R.string.recycle_bin_warning_describe));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override public void onConfirm() {
                        // The progress dialog cannot be cancelled, so it stays until deleteImages
                        // calls onFinished, which dismisses it. Deletion starts only from this
                        // confirm callback.
                        Dialog progressDialog = new DeleteProgressDialog(SimilarPhotosActivity.this);
                        progressDialog.setCancelable(false);
                        showDialog(progressDialog);
                        PhotoCleanManager.PhotoCategory photoCategory = PhotoCleanManager.getInstance().getCategoryFlag();
                        photoCategory.deleteImages(new PhotoCleanManager.CompletionCallback() {
                            @Override public void onFinished() {
                                dismissDialog();
                            }
                        });
                    }
                });
                showDialog(dialog);

                // These analytics read the selection at click time, right after the dialog is
                // shown and before the user answers, so they are logged even when nothing gets
                // deleted.
                PhotoCleanManager.PhotoCategory category = PhotoCleanManager.getInstance().getCategoryFlag();
                long selectedTotalSize = category.getTotalSize();
                int selectedTotalCategory = category.getSize();
                boolean bestPhotoSwitchIsChecked = bestPhotoSwitch.isChecked();
                AnalyticsTracker.logEvent("BestPhoto_DeleteBtn_Clicked", "PhotoSize",
                        new ReadableSize(selectedTotalSize).text, "PhotoNum",
                        String.valueOf(selectedTotalCategory), "PhotoRecommend", String.valueOf(bestPhotoSwitchIsChecked));
                AnalyticsReporter.logTopicEvent("PHOTOCLEAN_TEST_TOPIC_ID", "similarphoto_clicked");
            }
        });

        // These manager callbacks keep the grid in step with the grouping. They hold the adapter
        // and the switch, which is why onDestroy must unregister them.
        photoListener = new PhotoCleanManager.GroupListener() {
            @Override public void onGroupsCleared() {
                adapter.clearGroups();
            }

            @Override public void onGroupSelection(Set<ImageInfo> images) {
                String message = "onRemove: size = " + images.size();
                // The button is updated from the category's total before the images are removed
                // from the adapter.
                updateDeleteButton(PhotoCleanManager.getInstance().getCategoryFlag().getTotalSize());
                adapter.removeImages(images);
            }

            @Override
            public void onGroupImageAdded(ImageInfo image, ImageInfoGroup photoGroup) {
                adapter.addImageToGroup(photoGroup, image);
                // While the switch is on, each newly added image is selected at once.
                if (bestPhotoSwitch.isChecked()) {
                    adapter.selectImage(image);
                }
            }

            @Override
            public void onGroupUpdated(ImageInfoGroup photoGroup) {
                adapter.updateGroup(photoGroup);
                // While the switch is on, every image in the updated group except the one
                // getBestImage returns gets selected. equals decides which image is skipped, so if
                // no image equals the best one, all images are selected.
                if (bestPhotoSwitch.isChecked()) {
                    ImageInfo bestInfo = photoGroup.getBestImage();
                    for (ImageInfo image : photoGroup.getImages()) {
                        if (!image.equals(bestInfo)) {
                            adapter.selectImage(image);
                        }
                    }
                }
            }
        };
        // Flag events only change the selection, so both refresh the button total. A
        // whole-category toggle also repaints the grid through refreshSelection, while a
        // single-image toggle updates only the button.
        changeListener = new PhotoCleanManager.FlagListener() {
            @Override public void onFlagToggled(boolean isClearing) {
                updateDeleteButton(PhotoCleanManager.getInstance().getCategoryFlag().getTotalSize());
                adapter.refreshSelection();
            }

            @Override public void onFlagImageToggled(ImageInfo info, boolean isClearing) {
                updateDeleteButton(PhotoCleanManager.getInstance().getCategoryFlag().getTotalSize());
            }
        };
        // Startup order: the listeners are registered first, then the category is cleared and
        // filled with the adapter's image list, then the switch is checked.
        PhotoCleanManager.getInstance().addGroupListener(photoListener);
        PhotoCleanManager.getInstance().addFlagListener(changeListener);
        PhotoCleanManager.getInstance().getCategoryFlag().clear();
        PhotoCleanManager.getInstance().getCategoryFlag().setImages(adapter.getImageList());
        // setChecked runs before the change listener is attached, so this first check does not
        // reset the selection or log a switch click.
        bestPhotoSwitch.setChecked(true);
        bestPhotoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter's selection is reset first. Then turning the switch on refills the
                // category from the adapter's image list, and turning it off empties the category.
                adapter.resetSelection();
                PhotoCleanManager.PhotoCategory category = PhotoCleanManager.getInstance().getCategoryFlag();
                if (isChecked) {
                    category.setImages(adapter.getImageList());
                } else {
                    category.clear();
                }
                AnalyticsTracker.logSimpleEvent("BestPhoto_Switch_Clicked");
            }
        });

        AnalyticsReporter.logTopicEvent("PHOTOCLEAN_TEST_TOPIC_ID", "similarphoto_viewed");

    }

    /**
     * Removes both listeners from the singleton so it stops calling into this destroyed activity,
     * then releases the adapter.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        PhotoCleanManager.getInstance().removeGroupListener(photoListener);
        PhotoCleanManager.getInstance().removeFlagListener(changeListener);
        adapter.release();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onResume() {
        super.onResume();
        // Refreshes the grid on every return to the screen, which also re-checks the empty state
        // through the data observer. The placement view is reported only when the adapter has
        // items; the feature page view is logged on every resume.
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            adapter.reportViewed("PhotoManagerSimilar", "SimilarPhotos");
            AnalyticsTracker.logEvent("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerSimilar");
        }
        AnalyticsTracker.logEvent("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    /**
     * Ignores the requested resource id and always applies AppTheme_PhotoManager.
     */
    @Override public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoManager);
    }
}
