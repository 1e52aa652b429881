/*
 * Reads and writes everything through the CleanerManager singleton. onCreate wires the three
 * category rows, builds the similar-photo grid on an anonymous adapter whose check marks live in
 * the manager's shared PhotoSelection, and pre-selects every photo that is not its group's best.
 * onResume rewrites the summary and category sizes, resets the grid and reprices the delete
 * button, so changes made on the screens opened from here show on return. A tap on a grid cell and
 * the resume step both end in updateDeleteButton.
 */
package com.bridazo.test.module.photocleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.BlurryPhotosAdapter;
import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.ImageInfoGroup;
import com.drabevik.max.cleaner.booster.support.PhotoGridAdapter;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photocleaner.cacheimage.CacheImageActivity;
import com.bridazo.test.module.photocleaner.photocheck.CheckPhotosGroupActivity;
import com.bridazo.test.module.photocleaner.similarphotos.SimilarPhotosGroupActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo cleaner's result: the screenshots, blurry photos and cache images found, each opening
 * its screen, and the groups of similar photos with all but each group's best photo picked, which
 * the delete button moves to the recycle bin.
 */
public class PhotoCleanerMainActivity extends HSAppCompatActivity {
    /**
     * Both fields are assigned in onCreate, before onResume or any click reads them.
     */
    public BlurryPhotosAdapter similarAdapter;
    public TextView deleteButton;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resid) {
        // The requested resource is ignored: this screen is always themed with the photo cleaner
        // style.
        super.setTheme(R.style.AppTheme_PhotoCleaner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cleaner_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.photo_cleaner_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.photo_cleaner_screenshots).setOnClickListener(v -> {
            // Each category row does nothing while its list is empty. The screenshot screen is
            // told its type and gets the first screenshot under the selected-images key.
            if (!CleanerManager.getInstance().screenshotImages.isEmpty()) {
                startActivity(new Intent(this, CheckPhotosGroupActivity.class)
                        .putExtra("NAME_CHECK_PHOTOS_TYPE", "NAME_CHECK_PHOTOS_TYPE_SCREENSHOTS")
                        .putExtra("NAME_CHECK_PHOTOS_SELECTED_IMAGES", CleanerManager.getInstance().screenshotImages.get(0)));
            }
        });
        findViewById(R.id.photo_cleaner_blurry).setOnClickListener(v -> {
            if (!CleanerManager.getInstance().blurryImages.isEmpty()) {
                startActivity(new Intent(this, BlurryPhotosActivity.class));
            }
        });
        findViewById(R.id.photo_cleaner_cache).setOnClickListener(v -> {
            if (!CleanerManager.getInstance().cacheImages.isEmpty()) {
                startActivity(new Intent(this, CacheImageActivity.class));
            }
        });

        RecyclerView recyclerView = findViewById(R.id.photo_cleaner_similar_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid holds no selection of its own. Rows come from the manager's similar groups, and
        // each cell's check mark comes from the shared PhotoSelection, so a change to that
        // selection shows once the grid is redrawn.
        similarAdapter = new BlurryPhotosAdapter(this, recyclerView, PhotoGridAdapter.toRows(CleanerManager.getInstance().getSimilarGroups())) {
            @Override
            public List<?> loadRows() {
                return PhotoGridAdapter.toRows(CleanerManager.getInstance().getSimilarGroups());
            }

            @Override
            public boolean isSelected(ImageInfo image) {
                return CleanerManager.getInstance().getPhotoSelection().isSelected(image);
            }

            @Override
            public void toggle(ImageInfo image) {
                CleanerManager.getInstance().getPhotoSelection().toggleSelection(image);
                // Each tap reprices the selection, so the button's size label stays current.
                updateDeleteButton();
            }

            @Override
            public int getSelectedIcon() {
                return ContextColorUtils.getAttrResourceId(context, R.attr.photoCleanerIconSelectedDrawable);
            }

            @Override
            public Intent getGroupIntent(ImageInfo image) {
                // A tapped cell opens its group's screen with the group id and the tapped photo.
                return new Intent(context, SimilarPhotosGroupActivity.class)
                        .putExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", image.groupId)
                        .putExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES", image);
            }
        };
        recyclerView.setAdapter(similarAdapter);

        // Pre-selection: a group of four photos contributes three, leaving only the photo equal to
        // its best unpicked. This runs on every onCreate, including after the activity is
        // recreated.
        List<ImageInfo> recommended = new ArrayList<>();
        for (ImageInfoGroup group : CleanerManager.getInstance().getSimilarGroups()) {
            for (ImageInfo image : group.getImages()) {
                if (!image.equals(group.getBestImage())) {
                    recommended.add(image);
                }
            }
        }
        CleanerManager.getInstance().getPhotoSelection().selectAll(recommended);

        deleteButton = findViewById(R.id.photo_cleaner_delete_button);
        deleteButton.setOnClickListener(v -> {
            // The count is taken before deleteSelected runs, so the callback reports the number
            // picked at the moment of the click.
            final int count = CleanerManager.getInstance().getPhotoSelection().getSelectedCount();
            CleanerManager.getInstance().getPhotoSelection().deleteSelected(
                    () -> CleanerManager.getInstance().performDeletion(this, count));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        CleanerManager manager = CleanerManager.getInstance();
        ((TextView) findViewById(R.id.photo_cleaner_summary)).setText(getString(R.string.photo_clean_image_size, new ReadableSize(manager.getTotalSize()).text));
        showCategory(R.id.photo_cleaner_screenshots_size, manager.screenshotImages.size(), manager.getScreenshotsSize());
        showCategory(R.id.photo_cleaner_blurry_size, manager.blurryImages.size(), manager.getBlurrySize());
        showCategory(R.id.photo_cleaner_cache_size, manager.cacheImages.size(), manager.getCacheSize());
        // The grid is reset after the sizes are shown, and the button is then priced from the
        // shared selection as it stands now.
        similarAdapter.reset();
        updateDeleteButton();
    }

    /**
     * Fills one category's line with its photo count and its total bytes made readable by
     * ReadableSize.
     */
    public final void showCategory(int textId, int count, long size) {
        ((TextView) findViewById(textId)).setText(getString(R.string.photo_cleaner_category_size, count, new ReadableSize(size).text));
    }

    public final void updateDeleteButton() {
        long size = CleanerManager.getInstance().getPhotoSelection().getSelectedSize();
        // The button is enabled only when the selected bytes are positive. An empty selection, or
        // photos totalling 0 bytes, leaves it disabled with the empty label.
        deleteButton.setEnabled(size > 0);
        deleteButton.setText(size > 0 ? getString(R.string.photo_cleaner_delete_selected_photos, new ReadableSize(size).text)
                : getString(R.string.photo_cleaner_delete_selected_photos_empty));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
