/*
 * Lists the photos the shared PhotoCleanManager reports in a three-column grid, and lets the user
 * select them and delete the selection after a confirmation dialog. This screen holds no selection
 * state of its own. The selection lives in the category returned by getCategorySimilar, which this
 * screen reads for the delete button and select-all box and writes from the select-all row. Two
 * listeners registered in onCreate carry the manager's changes back: one adds or removes grid
 * images, the other reacts to selection toggles. onDestroy unregisters both. An adapter observer
 * keeps the empty layout in step with the adapter's contents.
 */
package com.bridazo.test.module.photomanager.blurryphotos;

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
import com.drabevik.max.cleaner.booster.support.BlurryPhotosAdapter;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.Constants;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.Set;

public class BlurryPhotosActivity extends HSAppCompatActivity {
    public View contentLayout, emptyLayout;
    public CheckBox selectAllCheckBox;
    public FlashButton deleteButton;
    /**
     * Both listeners are kept in fields so onDestroy can remove the same objects that onCreate
     * registered.
     */
    public PhotoCleanManager.DuplicateListener photoListener;
    public PhotoCleanManager.SimilarListener selectionListener;
    public BlurryPhotosAdapter photoAdapter;

    /**
     * Enables the button and shows the selected size only when totalSelectedSize is positive; zero
     * gives the disabled state with the empty label. Callers pass the shared category's
     * getTotalSize, so the button follows each selection change the listeners below receive.
     */
    public final void updateDeleteButton(long totalSelectedSize) {
        deleteButton.setEnabled(totalSelectedSize > 0);
        deleteButton.setClickable(totalSelectedSize > 0);
        if (totalSelectedSize > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_manager_delete_selected_photos, new ReadableSize(totalSelectedSize).text));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            // setElevation only exists from API 21, so older devices stop after the text and
            // background changes.
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            deleteButton.setElevation(DensityUtils.dpToPx(4));
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_manager_delete_selected_photos_empty));
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            deleteButton.setElevation(0);
        }
    }

    /**
     * Only one of the two layouts is shown at a time; INVISIBLE rather than GONE keeps the hidden
     * one's space in the layout.
     */
    public final void updateEmptyView() {
        if (photoAdapter.isEmpty()) {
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

        setContentView(R.layout.activity_blurry_photos);
        getWindow().setBackgroundDrawable(null);

        contentLayout = findViewById(R.id.blurry_photos_content_layout);
        emptyLayout = findViewById(R.id.blurry_photos_empty_layout);
        TextView text = emptyLayout.findViewById(R.id.photo_manager_no_photo_text);
        text.setText(getString(R.string.photo_manager_no_blurry_photos_found));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.photo_manager_title_blurry_photos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The row, not the box, takes the click. It flips the shared selection between empty and
        // every image the adapter currently holds, then sets the box by hand to match.
        findViewById(R.id.blurry_photos_select_all_check_box_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllCheckBox.isChecked()) {
                    PhotoCleanManager.getInstance().getCategorySimilar().clear();
                    selectAllCheckBox.setChecked(false);
                } else {
                    PhotoCleanManager.getInstance().getCategorySimilar().setImages(photoAdapter.getImages());
                    selectAllCheckBox.setChecked(true);
                }

                AnalyticsTracker.logEvent("DuplicatePhotos_BlurryPhotoDetail_BtnSelectAll_Clicked");
            }
        });
        // Assigned after the row's listener is created, which is fine because the listener reads
        // this field only when clicked.
        selectAllCheckBox = findViewById(R.id.blurry_photos_select_all_check_box);

        // The same value drives the layout manager and the decoration's column arithmetic, so
        // changing it here changes both.
        int spanCount = 3;

        RecyclerView blurryPhotoList = findViewById(R.id.blurry_photos_recycler_view);
        blurryPhotoList.setLayoutManager(new GridLayoutManager(this, spanCount));

        photoAdapter = new BlurryPhotosAdapter(this, blurryPhotoList);
        blurryPhotoList.setAdapter(photoAdapter);
        blurryPhotoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) {
                    // Item is being removed: reuse the offsets stored when it was laid out
                    Object lparams = view.getTag(R.id.tag_id_photo_manager_grid_item_margin);
                    if (lparams != null && lparams instanceof Rect) {
                        outRect.set((Rect) lparams);
                    }
                    view.setTag(R.id.tag_id_photo_manager_grid_item_margin, null);
                    return;
                }

                // spanIndex is the item's column within its row, which decides which of the three
                // margin cases below applies.
                int spanIndex = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(position, spanCount);
                int spaceMargin = Constants.cardMargin;
                // Only a bottom margin is added per item, so rows are separated by exactly one
                // cardMargin.
                outRect.top = 0;
                outRect.bottom = spaceMargin;

                // Split the margins so every column gets the same total horizontal spacing
                if ((spanIndex % spanCount) == 0) {
                    outRect.left = spaceMargin;
                    outRect.right = spaceMargin / spanCount;
                } else if (((spanIndex + 1) % spanCount) == 0) {
                    outRect.left = spaceMargin / spanCount;
                    outRect.right = spaceMargin;
                } else {
                    outRect.left = spaceMargin - spaceMargin / spanCount;
                    outRect.right = spaceMargin - spaceMargin / spanCount;
                }

                // A copy is stored because outRect belongs to the caller; the position < 0 branch
                // reads it back once the item has lost its adapter position.
                view.setTag(R.id.tag_id_photo_manager_grid_item_margin, new Rect(outRect));
            }
        });

        // Every change notification the adapter sends re-evaluates whether the empty layout or the
        // grid is shown.
        photoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });

        deleteButton = findViewById(R.id.blurry_photos_delete_button);
        // sans-serif-medium is requested only on API 21 and later; older devices get the plain
        // sans-serif face.
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= 21 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        updateDeleteButton(PhotoCleanManager.getInstance().getCategorySimilar().getTotalSize());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the user confirms. The progress dialog cannot be
                // cancelled, so it stays up until deleteImages reports completion.
                ConfirmDialog dialog = new ConfirmDialog(BlurryPhotosActivity.this, BlurryPhotosActivity.this.getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Dialog progress = new DeleteProgressDialog(BlurryPhotosActivity.this);
                        progress.setCancelable(false);
                        BlurryPhotosActivity.this.showDialog(progress);

                        // The shared category performs the deletion, and its onFinished callback
                        // calls dismissDialog to take down the progress dialog.
                        PhotoCleanManager.getInstance().getCategorySimilar().deleteImages(new PhotoCleanManager.CompletionCallback() {
                            @Override
                            public void onFinished() {
                                BlurryPhotosActivity.this.dismissDialog();
                            }
                        });
                    }
                });

                BlurryPhotosActivity.this.showDialog(dialog);
                // Read right after the confirm dialog is shown, so these values describe the
                // selection at the moment of the tap, whether or not the user confirms.
                long totalSize = PhotoCleanManager.getInstance().getCategorySimilar().getTotalSize();
                int totalNum = PhotoCleanManager.getInstance().getCategorySimilar().getSize();
                // True when the selection count equals the number of images in the grid, e.g. 6
                // selected of 6 shown.
                boolean selectAll = PhotoCleanManager.getInstance().getCategorySimilar().getSize() == photoAdapter.getImages().size();

                AnalyticsTracker.logEventWithParams("DuplicatePhotos_BlurryPhotoDetail_BtnDelete_Clicked", "PhotoSize", new ReadableSize(totalSize).text, "PhotoNum", String.valueOf(totalNum), "SelectAll", String.valueOf(selectAll));

                AnalyticsReporter.logTopicEvent("PHOTOCLEAN_TEST_TOPIC_ID", "blurredphoto_clicked");
            }
        });

        // Keeps the grid in step with the manager's image list: each reported image is appended,
        // removed images leave the grid, and onReset hands off to the adapter's reset.
        photoListener = new PhotoCleanManager.DuplicateListener() {
            @Override
            public void onDuplicateAdded(ImageInfo image) {
                photoAdapter.addImage(image);
            }

            @Override
            public void onDuplicateSelection(Set<ImageInfo> removed) {
                String message = "onRemove: size = " + removed.size();
                updateDeleteButton(PhotoCleanManager.getInstance().getCategorySimilar().getTotalSize());
                selectAllCheckBox.setChecked(false);
                photoAdapter.removeImages(removed);
            }

            @Override
            public void onReset() {
                photoAdapter.reset();
            }
        };
        selectionListener = new PhotoCleanManager.SimilarListener() {
            @Override
            public void onSimilarToggled(boolean select) {
                // A toggle of the whole category copies its new state onto the select-all box and
                // redraws the adapter's selection marks.
                updateDeleteButton(PhotoCleanManager.getInstance().getCategorySimilar().getTotalSize());
                selectAllCheckBox.setChecked(select);
                photoAdapter.refreshSelection();
            }

            @Override
            public void onSimilarImageToggled(ImageInfo image, boolean selected) {
                updateDeleteButton(PhotoCleanManager.getInstance().getCategorySimilar().getTotalSize());
                // Select-all is checked only when this toggle selected an image and the selection
                // now holds as many images as the grid, e.g. selecting the 6th of 6. Any
                // deselection unchecks it.
                selectAllCheckBox.setChecked(selected && photoAdapter.getImages().size() == PhotoCleanManager.getInstance().getCategorySimilar().getSize());
            }
        };
        // The listeners are registered before the clear below, and the screen then starts with an
        // empty shared selection.
        PhotoCleanManager.getInstance().addDuplicateListener(photoListener);
        PhotoCleanManager.getInstance().addSimilarListener(selectionListener);
        PhotoCleanManager.getInstance().getCategorySimilar().clear();

        AnalyticsReporter.logTopicEvent("PHOTOCLEAN_TEST_TOPIC_ID", "blurredphoto_viewed");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener objects registered in onCreate, so the shared manager stops
        // calling into this destroyed activity. The adapter's release is then called.
        PhotoCleanManager.getInstance().removeDuplicateListener(photoListener);
        PhotoCleanManager.getInstance().removeSimilarListener(selectionListener);
        photoAdapter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resId) {
        // resId is ignored; this screen always uses the photo manager theme.
        super.setTheme(R.style.AppTheme_PhotoManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on each resume, picking up selection changes made elsewhere, such as
        // through the checkbox in BlurryPhotosGroupActivity, which toggles the same shared
        // category.
        photoAdapter.notifyDataSetChanged();
        int size = photoAdapter.getImages().size();
        // The ad placement is requested only when the grid holds at least one image.
        if (size > 0) {
            photoAdapter.loadAd("PhotoManagerBlurryPhotos", "BlurryPhoto");
            AnalyticsTracker.logEventWithParams("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerBlurryPhotos");
        }

        AnalyticsTracker.logEventWithParams("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }
}
