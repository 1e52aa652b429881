/*
 * Shows the cache photos held by the shared CleanerManager in a three-column grid, where the user
 * selects photos and deletes them. The selection state lives in CleanerManager's PhotoSelection,
 * not in this activity. Clicks here change it, and the DataListener and SelectionListener
 * registered in onCreate push each change back into the adapter, the delete button and the
 * select-all label. onCreate must run first because it creates the views, the adapter and both
 * listeners; onDestroy unregisters the listeners. onResume recounts the title and closes the
 * screen once the grid has no images left.
 */
package com.bridazo.test.module.photocleaner.cacheimage;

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
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.PhotoCheckStrategies;
import com.drabevik.max.cleaner.booster.support.PhotoGridAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.Constants;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.List;
import java.util.Set;

public class CacheImageActivity extends HSAppCompatActivity {
    public TextView titleText;
    public TextView selectAllButton;
    public FlashButton deleteButton;
    public PhotoGridAdapter adapter;
    public CleanerManager.DataListener dataListener;
    public CleanerManager.SelectionListener selectionListener;

    /**
     * These static accessors let the anonymous listeners in onCreate reach this activity's adapter
     * and refresh methods through an explicit activity reference.
     */
    public static PhotoGridAdapter getAdapter(CacheImageActivity activity) {
        return activity.adapter;
    }

    public static void refreshDeleteButton(CacheImageActivity activity, long size) {
        activity.updateDeleteButton(size);
    }

    public static void refreshSelectAllButton(CacheImageActivity activity, boolean selectAll) {
        activity.updateSelectAllText(selectAll);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resource id is ignored, so the photo cleaner theme is always applied.
        super.setTheme(R.style.AppTheme_PhotoCleaner);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The grid counts as fully selected when the adapter's image count equals the selection count,
     * and the click flips that state. With 12 images and 12 selected, the selection is cleared and
     * the label returns to select all. With 12 images and 5 selected, all 12 are selected and the
     * label becomes cancel. With an empty grid both counts are 0, so the click only clears.
     */
    private void onSelectAllClicked(View v) {
        boolean isAllSelected = adapter.getImages().size() == CleanerManager.getInstance().getPhotoSelection().getSelectedCount();
        CleanerManager.PhotoSelection selectionManager = CleanerManager.getInstance().getPhotoSelection();
        if (isAllSelected) {
            selectionManager.clearSelection();
        } else {
            selectionManager.selectAll(adapter.getImages());
        }
        updateSelectAllText(!isAllSelected);
        AnalyticsTracker.logSimpleEvent("DuplicatePhotos_ScreenshotDetail_BtnSelectAll_Clicked");
    }

    /**
     * The selected state and the text change together: selected shows the cancel string and
     * unselected shows the select-all string.
     */
    public final void updateSelectAllText(boolean isSelected) {
        selectAllButton.setSelected(isSelected);
        selectAllButton.setText(isSelected ? R.string.cancel : R.string.photo_cleaner_select_all);
    }


    private void deleteSelectedPhotos(int photoCount) {
        dismissDialog();
        CleanerManager.getInstance().performDeletion(this, photoCount);
    }

    /**
     * The delete button follows the selected byte total. Any positive size enables it, puts the
     * formatted size into the label and uses the active background. A size of 0 disables it and
     * shows the empty label with the disabled background.
     */
    public final void updateDeleteButton(long selectSize) {
        deleteButton.setEnabled(selectSize > 0);
        deleteButton.setClickable(selectSize > 0);
        if (selectSize > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos, (new FileSizeFormatter(selectSize)).sizeText));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            // setElevation exists only from Lollipop on, so older devices return here after the
            // text and background are set; the else branch has the same guard.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(DensityUtils.dp2px(4));
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos_empty));
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(0);
        }
    }


    /**
     * Size and count are read from the selection before deleteSelected is called, so the analytics
     * event and the deletion step both use the values from the moment of the click. The progress
     * dialog is made non-cancelable so it stays up while the deletion runs.
     */
    private void onDeleteClicked(View v) {
        deleteButton.setText(R.string.photo_clean_cache_cleaning);

        final DeleteProgressDialog cleaningDialog = new DeleteProgressDialog(this);
        cleaningDialog.setCancelable(false);
        showDialog(cleaningDialog);

        CleanerManager.PhotoSelection selectionManager = CleanerManager.getInstance().getPhotoSelection();
        final long clearSize = selectionManager.getSelectedSize();
        final int clearCount = selectionManager.getSelectedCount();
        final boolean clearAllPhotos = selectionManager.getSelectedCount() == adapter.getImages().size();

        AnalyticsTracker.logEventWithArgs("DuplicatePhotos_ScreenshotDetail_BtnDelete_Clicked",
                "PhotoSize", new FileSizeFormatter(clearSize).sizeText,
                "PhotoNum", String.valueOf(clearCount),
                "SelectAll", String.valueOf(clearAllPhotos));

        // The callback given to deleteSelected calls dismissDialog and then passes the captured
        // count to performDeletion.
        selectionManager.deleteSelected(() -> deleteSelectedPhotos(clearCount));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_image);

        // Removing the window background leaves only the backgrounds from the layout to be drawn.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photo_cleaner_title_cache_photos);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        selectAllButton = (TextView) findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener((view) -> onSelectAllClicked(view));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.screenshots_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter field is assigned inline here, and the title text, the delete logic and both
        // listeners below read it.
        recyclerView.setAdapter(adapter = new PhotoGridAdapter(this, recyclerView, PhotoCheckStrategies.CACHE));
        // Spaces the three columns using the margin m on the outer edges and fractions of m
        // between cells. With m = 9, the left column gets insets 9 and 3, the middle 6 and 6, and
        // the right 3 and 9. Every cell then loses 12 pixels of width, and each gap between
        // columns is 3 + 6 = 9.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int dp2 = Constants.cardMargin;
                int adapterPosition = parent.getChildAdapterPosition(view);
                // getChildAdapterPosition returns a negative value when the view has no adapter
                // position, for example while it is being removed. In that case the offsets cached
                // in the view's tag on its last layout are reused so it keeps its spacing, and the
                // tag is then cleared.
                if (adapterPosition < 0) {
                    Object tag = view.getTag(R.id.tag_id_photo_cleaner_grid_item_margin);
                    if (tag instanceof Rect) {
                        outRect.set((Rect) tag);
                    }
                    view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, null);
                    return;
                }

                GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
                // The span count 3 matches the GridLayoutManager set above; if the column count
                // changes, the 3s here and in the modulo checks must change with it.
                int spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, 3);

                // Only a bottom gap separates rows, so the first row gets no spacing above it.
                outRect.top = 0;
                outRect.bottom = dp2;

                int effectiveSpanIndex = spanIndex;
                if (effectiveSpanIndex % 3 == 0) {
                    //第一个
                    outRect.left = dp2;
                    outRect.right = dp2 / 3;

                } else if ((effectiveSpanIndex + 1) % 3 == 0) {
                    //第三个
                    outRect.left = dp2 / 3;
                    outRect.right = dp2;
                } else {
                    //第二个
                    outRect.left = dp2 - dp2 / 3;
                    outRect.right = dp2 - dp2 / 3;
                }
                // A copy of the computed offsets is stored for the negative-position case above,
                // because outRect belongs to the caller.
                view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, new Rect(outRect));
            }
        });

        titleText = findViewById(R.id.title_content);
        // The title shows the adapter's image count and the formatted total cache size from
        // CleanerManager.
        titleText.setText(getString(R.string.photo_clean_count, adapter.getImages().size(), new FileSizeFormatter(CleanerManager.getInstance().getCacheSize()).sizeText));

        deleteButton = (FlashButton) findViewById(R.id.screenshots_delete_button);
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        // Sets the button's first state from whatever size is currently selected, before the
        // selection is cleared at the end of onCreate.
        updateDeleteButton(CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
        deleteButton.setOnClickListener((view) -> onDeleteClicked(view));

        // onRemoved refreshes the delete button before removing the items from the grid.
        // onListChanged reloads the whole list, and onItemChanged redraws a single item.
        dataListener = new CleanerManager.DataListener() {
            @Override
            public void onRemoved(Set<ImageInfo> removed) {
                String message = "onRemove: size = " + removed.size();
                refreshDeleteButton(CacheImageActivity.this, CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
                getAdapter(CacheImageActivity.this).removeImages(removed);
            }

            @Override
            public void onListChanged(List<ImageInfo> list) {
                getAdapter(CacheImageActivity.this).reloadImages();
            }

            @Override
            public void onItemChanged(ImageInfo item) {
                getAdapter(CacheImageActivity.this).updateImage(item);
            }
        };

        // Both callbacks re-read the selected size for the delete button. A single-item change
        // also recomputes whether every image is selected, for the select-all label. An
        // all-selection change instead refreshes the grid's check marks.
        selectionListener = new CleanerManager.SelectionListener() {
            @Override
            public void onAllSelectionChanged(boolean clear) {
                refreshDeleteButton(CacheImageActivity.this, CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
                getAdapter(CacheImageActivity.this).refreshSelection();
            }

            @Override
            public void onSelectionChanged(ImageInfo info, boolean selected) {
                refreshDeleteButton(CacheImageActivity.this, CleanerManager.getInstance().getPhotoSelection().getSelectedSize());
                boolean isAllSelected = getAdapter(CacheImageActivity.this).getImages().size() == CleanerManager.getInstance().getPhotoSelection().getSelectedCount();
                refreshSelectAllButton(CacheImageActivity.this, isAllSelected);
            }
        };

        // Both registrations are paired with removals in onDestroy.
        CleanerManager.getInstance().addDataListener(dataListener);
        CleanerManager.getInstance().addSelectionListener(selectionListener);

        // Starts the screen with nothing selected. This runs after the listeners are added, so any
        // change notification it triggers reaches the button and the grid.
        CleanerManager.getInstance().getPhotoSelection().clearSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanerManager.getInstance().removeDataListener(dataListener);
        CleanerManager.getInstance().removeSelectionListener(selectionListener);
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
        // Refreshes the grid and the title each time the screen resumes. When the adapter has no
        // images left the activity finishes, although the analytics event below is still logged.
        adapter.notifyDataSetChanged();
        titleText.setText(getString(R.string.photo_clean_count, adapter.getImages().size(), new FileSizeFormatter(CleanerManager.getInstance().getCacheSize()).sizeText));
        if (adapter.getImages().isEmpty()) {
            finish();
        }
        AnalyticsTracker.logEventWithArgs("MoreSpace_FeatureDetailPage_Viewed",
                "WhichFunc",
                "duplicate photos"
        );
    }
}
