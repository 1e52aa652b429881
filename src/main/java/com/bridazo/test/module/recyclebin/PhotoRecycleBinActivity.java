/*
 * Shows FileDeleter's binned files in a three-column grid, with a selection held as a set of File
 * objects in the activity. Tapping a cell toggles that file in the set. The restore and delete
 * buttons pass each picked file to FileDeleter, clear the set and call refresh. refresh reloads
 * the file list, shows the empty text, enables both buttons only while something is picked, and
 * redraws the grid.
 */
package com.bridazo.test.module.recyclebin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.FileDeleter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The photo recycle bin: the photos deleted from the photo screens, which the user picks and puts
 * back where they were or deletes for good.
 */
public class PhotoRecycleBinActivity extends HSAppCompatActivity {
    public List<File> files;
    /**
     * File equality compares paths, so a picked file stays matched across the reloads in refresh.
     */
    public final Set<File> selected = new HashSet<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_recycle_bin);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.photo_recycle_bin_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recycle_bin_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return files.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(PhotoRecycleBinActivity.this).inflate(R.layout.item_photo_grid, parent, false);
                // Cells are made square, a third of the grid's width high: a 1080 px wide grid
                // gives 360 px cells.
                view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final File file = files.get(position);
                final ImageView check = holder.itemView.findViewById(R.id.photo_grid_check);
                // A picked cell shows the themed selected icon from the
                // photoManagerIconSelectedDrawable attribute; an unpicked one shows the fixed
                // unselected drawable.
                check.setImageResource(selected.contains(file)
                        ? ContextColorUtils.getAttrResourceId(PhotoRecycleBinActivity.this, R.attr.photoManagerIconSelectedDrawable)
                        : R.drawable.photo_manager_select_icon_unselected_large);
                holder.itemView.setOnClickListener(v -> {
                    // remove returns false when the file was not picked, so one tap adds the file
                    // and the next tap removes it.
                    if (!selected.remove(file)) {
                        selected.add(file);
                    }
                    // A single tap reloads the files and redraws the whole grid, which also
                    // updates both buttons.
                    refresh();
                });
                Glide.with(PhotoRecycleBinActivity.this).load(file).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.photo_grid_image));
            }
        };
        recyclerView.setAdapter(adapter);

        findViewById(R.id.recycle_bin_restore_button).setOnClickListener(v -> {
            // The set is cleared only after the loop, because changing a HashSet while iterating
            // over it throws.
            for (File file : selected) {
                FileDeleter.restore(file);
            }
            selected.clear();
            refresh();
        });
        // Same flow as restore, but each picked file is erased instead of put back.
        findViewById(R.id.recycle_bin_delete_button).setOnClickListener(v -> {
            for (File file : selected) {
                FileDeleter.erase(file);
            }
            selected.clear();
            refresh();
        });
        // Runs last in onCreate because refresh notifies the adapter, which must already be
        // assigned.
        refresh();
    }

    public final void refresh() {
        // The list is fetched anew on each refresh, so restored or erased files drop out of the
        // grid.
        files = FileDeleter.getBinnedFiles();
        findViewById(R.id.recycle_bin_empty_text).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // Both buttons follow the selection, not the file list: they stay disabled while nothing
        // is picked, even if files exist.
        findViewById(R.id.recycle_bin_restore_button).setEnabled(!selected.isEmpty());
        findViewById(R.id.recycle_bin_delete_button).setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
