/*
 * Shows cached photos in a vertical list where the user can select and delete them. The adapter
 * owns the items and the selection. Its SelectionChangeListener calls back here to relabel the
 * delete button and sync the select-all box. A data observer on the same adapter switches between
 * the list and the empty layout after each change notification. Deleting goes from a confirmation
 * dialog to a non-cancelable progress dialog, which is dismissed when the adapter's delete
 * callback reports completion. onResume and onDestroy both use the adapter that onCreate builds,
 * so they depend on onCreate having run first.
 */
package com.bridazo.test.module.photomanager.cachephotos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CachePhotosAdapter;
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

public class CachePhotosActivity extends HSAppCompatActivity {

    /**
     * Built in onCreate and read by every listener, by onResume and by onDestroy.
     */
    public CachePhotosAdapter adapter;
    /**
     * This layout and emptyLayout are toggled as a pair by updateEmptyState, so exactly one of
     * them is visible after each call.
     */
    public View contentLayout;
    public View emptyLayout;

    public CheckBox selectAllCheckBox;
    public FlashButton deleteButton;

    /**
     * These static accessors let the anonymous listeners in onCreate reach this activity's fields
     * and methods through an explicit instance.
     */
    public static CachePhotosAdapter getAdapter(CachePhotosActivity callback) {
        return callback.adapter;
    }

    public static CheckBox getSelectAllCheckBox(CachePhotosActivity activity) {
        return activity.selectAllCheckBox;
    }

    /**
     * Forwards the byte count unchanged, so the enable rule stays in updateDeleteButton.
     */
    public static void refreshDeleteButton(CachePhotosActivity activity, long size) {
        activity.updateDeleteButton(size);
    }

    public static void refreshEmptyState(CachePhotosActivity activity) {
        activity.updateEmptyState();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * A positive size enables the button and puts the ReadableSize text of that size into the
     * label. Zero or a negative size disables it and shows the empty label. In both branches the
     * text and background are set before the version check, so the early return skips only the
     * elevation change, because setElevation exists only from Lollipop on.
     */
    public final void updateDeleteButton(long size) {
        deleteButton.setEnabled(size > 0);
        deleteButton.setClickable(size > 0);
        if (size > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_manager_delete_selected_photos, (new ReadableSize(size)).text));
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
     * INVISIBLE rather than GONE keeps the hidden layout measured, so switching back does not
     * reflow the screen.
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

        setContentView(R.layout.activity_cache_photos);

        // Drops the window's own background drawable, so only the inflated layout paints behind
        // the content.
        getWindow().setBackgroundDrawable(null);

        contentLayout = findViewById(R.id.cache_photos_content_layout);
        emptyLayout = findViewById(R.id.cache_photos_empty_layout);
        TextView emptyText = (TextView) emptyLayout.findViewById(R.id.photo_manager_no_photo_text);
        emptyText.setText(getString(R.string.photo_manager_no_cache_photos_found));
        AppCompatImageView emptyIcon = (AppCompatImageView) emptyLayout.findViewById(R.id.photo_is_empty_icon);
        emptyIcon.setImageResource(R.drawable.photo_manager_cache_is_empty_icon);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.photo_manager_title_cache_photos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View selectAllLayout = findViewById(R.id.cache_photos_select_all_check_box_layout);
        selectAllCheckBox = findViewById(R.id.cache_photos_select_all_check_box);
        // Toggles according to the adapter's isAllSelected rather than the checkbox's state, so
        // the box is corrected even if it had drifted from the real selection.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CachePhotosActivity.getAdapter(CachePhotosActivity.this).isAllSelected()) {
                    CachePhotosActivity.getAdapter(CachePhotosActivity.this).selectAll();
                    CachePhotosActivity.getSelectAllCheckBox(CachePhotosActivity.this).setChecked(true);
                } else {
                    CachePhotosActivity.getAdapter(CachePhotosActivity.this).deselectAll();
                    CachePhotosActivity.getSelectAllCheckBox(CachePhotosActivity.this).setChecked(false);
                }
                AnalyticsTracker.logSimpleEvent("CachePhoto_SelectAll_Clicked");
            }
        });

        deleteButton = findViewById(R.id.cache_photos_delete_button);
        // Uses medium sans-serif from Lollipop on and falls back to plain sans-serif on older
        // platforms.
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Typeface.create("sans-serif-medium", Typeface.NORMAL)
                : Typeface.SANS_SERIF);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is only shown here. The selection is read later by the
                // adapter's deleteSelectedImages, once the user presses the positive button.
                CachePhotosActivity.this.showDialog(new AlertDialog.Builder(CachePhotosActivity.this)
                        .setMessage(R.string.photo_manager_delete_dialog_message)
                        .setPositiveButton(R.string.photo_manager_delete_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setCancelable(false) keeps back presses from closing the
                                // progress dialog while deletion runs. Only onFinished dismisses
                                // it.
                                Dialog dialog1 = new DeleteProgressDialog(CachePhotosActivity.this);
                                dialog1.setCancelable(false);
                                CachePhotosActivity.this.showDialog(dialog1);
                                CachePhotosActivity.getAdapter(CachePhotosActivity.this)
                                        .deleteSelectedImages(new PhotoCleanManager.CompletionCallback() {
                                            @Override
                                            public void onFinished() {
                                                CachePhotosActivity.this.dismissDialog();
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.photo_manager_delete_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CachePhotosActivity.this.dismissDialog();
                            }
                        })
                        .create());

                // These values are read right after the dialog appears, before the user answers,
                // so the event describes the selection at click time even if the user then
                // cancels.
                int selectedAppsCount = CachePhotosActivity.getAdapter(CachePhotosActivity.this).getSelectedCount();
                long selectedAppsSize = CachePhotosActivity.getAdapter(CachePhotosActivity.this).getSelectedSize();
                boolean isAllSelected = CachePhotosActivity.getAdapter(CachePhotosActivity.this).isAllSelected();
                String selectAll = String.valueOf(isAllSelected);
                String appsNum = String.valueOf(selectedAppsCount);
                AnalyticsTracker.logEvent("CachePhoto_DeleteBtn_Clicked", "AppNum", appsNum, "AppSize",
                        (new ReadableSize(selectedAppsSize)).text, "SelectAll", selectAll);
                AnalyticsReporter.reportEvent("PHOTOCLEAN_TEST_TOPIC_ID", "cachephoto_clean_click");
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cache_photos_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each selection change recomputes the button from the selected size and sets the
        // select-all box from isAllSelected. Both deleteButton and selectAllCheckBox are used by
        // this listener, which is why they are looked up earlier in onCreate.
        adapter = new CachePhotosAdapter(this, new CachePhotosAdapter.SelectionChangeListener() {
            @Override
            public void onSelectionChanged() {
                CachePhotosActivity callback = CachePhotosActivity.this;
                CachePhotosActivity.refreshDeleteButton(callback, CachePhotosActivity.getAdapter(callback).getSelectedSize());
                CachePhotosActivity.getSelectAllCheckBox(CachePhotosActivity.this).setChecked(CachePhotosActivity.getAdapter(CachePhotosActivity.this).isAllSelected());
            }
        });
        // Everything starts selected, and this happens before the adapter is attached to the
        // RecyclerView.
        adapter.selectAll();
        recyclerView.setAdapter(adapter);
        // The observer is registered after selectAll, so notifications raised by that call do not
        // reach it. The first empty-state update comes from the notifyDataSetChanged in onResume,
        // which arrives as onChanged. Every override does the same thing, re-evaluating isEmpty
        // whatever range changed.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                CachePhotosActivity.refreshEmptyState(CachePhotosActivity.this);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                CachePhotosActivity.refreshEmptyState(CachePhotosActivity.this);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                CachePhotosActivity.refreshEmptyState(CachePhotosActivity.this);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                CachePhotosActivity.refreshEmptyState(CachePhotosActivity.this);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                CachePhotosActivity.refreshEmptyState(CachePhotosActivity.this);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                CachePhotosActivity.refreshEmptyState(CachePhotosActivity.this);
            }
        });

        AnalyticsReporter.reportEvent("PHOTOCLEAN_TEST_TOPIC_ID", "cachephoto_viewed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the adapter when the activity is destroyed.
        adapter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on each resume. Through the observer's onChanged, this also refreshes
        // the empty layout.
        adapter.notifyDataSetChanged();
        int count = adapter.getItemCount();
        // The placement is reported only when the list has at least one item.
        if (count > 0) {
            adapter.reportPlacement("PhotoManagerCachePhotos", "CachePhoto");
            AnalyticsTracker.logEvent("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerCachePhotos");
        }
        AnalyticsTracker.logEvent("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(R.style.AppTheme_PhotoManager);
    }
}
