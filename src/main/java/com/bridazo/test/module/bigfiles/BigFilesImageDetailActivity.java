/*
 * Shows big video files (type 0, the default) or image files (type 5) from BigFilesDataManager in
 * a three-column grid and deletes the user's selection. onCreate picks the list, empty icon, title
 * and delete action by type. For an empty list it shows the empty layout and returns before the
 * grid, selection listener and select-all control are wired. Videos are deleted through a
 * DeleteConfirmDialog and HSCommonFileCacheManager, images through a ConfirmDialog and the
 * adapter's own deleteSelectedFiles; both paths end in checkEmptyState. onResume resyncs the image
 * grid with the manager's list.
 */
package com.bridazo.test.module.bigfiles;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.DeleteConfirmDialog;
import com.drabevik.max.cleaner.booster.support.DeleteProgressDialog;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.ImageGridAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

public class BigFilesImageDetailActivity extends HSAppCompatActivity {

    public int fileType;

    public TextView deleteTextView;
    public ViewGroup emptyLayout;
    /**
     * Assigned at the end of onCreate, after the selection listener that reads it is registered.
     * It stays null when onCreate returns early on an empty list.
     */
    public AppCompatImageView selectAllView;
    public RelativeLayout progressLayout;

    public ImageGridAdapter adapter;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The warning dialog cannot be dismissed by touching outside it. On confirm, the progress
     * layout is made visible and the deletion is posted to run later on the main thread, after the
     * click handling returns, so the layout has a chance to be drawn first.
     */
    public final void showDeleteImageDialog() {
        ConfirmDialog confirmDeleteDialog = new ConfirmDialog(this,
                getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
        confirmDeleteDialog.setCanceledOnTouchOutside(false);
        confirmDeleteDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.deleteSelectedFiles();
                        progressLayout.setVisibility(View.GONE);
                        // Runs after the adapter's deletion, so the emptiness check sees the
                        // reduced file list.
                        checkEmptyState();
                    }
                });
            }
        });
        showDialog(confirmDeleteDialog);
    }

    /**
     * Used for videos. After confirmation, the selection and a listener go to
     * HSCommonFileCacheManager.o().o0; the listener opens a progress dialog in o0 and closes it in
     * o or oo.
     */
    public final void showDeleteConfirmDialog() {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
        dialog.setConfirmListener(new DeleteConfirmDialog.DeleteConfirmListener() {
            @Override
            public void onConfirm() {
                HSCommonFileCacheManager.c deleteListener = new HSCommonFileCacheManager.c() {

                    // A new progress dialog is created with each listener, so each delete run has
                    // its own dialog.
                    public AlertDialog progressDialog = new DeleteProgressDialog(BigFilesImageDetailActivity.this);

                    @Override
                    public void o0() {
                        // Each override returns early once the activity is finishing, so no dialog
                        // is shown or dismissed for a window that is going away.
                        if (isFinishing()) {
                            return;
                        }

                        progressDialog.setCancelable(false);
                        showDialog(progressDialog);
                    }

                    @Override
                    public void oOO(int current, int total, HSCommonFileCache file) {
                    }

                    @Override
                    public void o(int error, String reason) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDialog();
                    }

                    @Override
                    public void oo(List<HSCommonFileCache> deletedFiles, long totalCount) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDialog();

                        // The selected total is summed before the data manager and adapter are
                        // updated below.
                        long totalSize = 0;

                        for (HSCommonFileCache file : adapter.getSelectedFiles()) {
                            totalSize += file.oo0();
                        }
                        FileSizeFormatter formatter = new FileSizeFormatter(totalSize);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.big_files_delete_message, formatter.sizeText),
                                Toast.LENGTH_LONG).show();

                        // The manager is updated first and the adapter refreshed after it;
                        // checkEmptyState then tests the refreshed file list.
                        BigFilesDataManager.getInstance().deleteImageFiles(adapter.getSelectedFiles());
                        adapter.refreshView();
                        checkEmptyState();
                    }
                };

                HSCommonFileCacheManager.o().o0(adapter.getSelectedFiles(),
                        deleteListener);
            }
        });
        dialog.setFileType(fileType);
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }

    /**
     * Only ever shows the empty layout and never hides it again.
     */
    public final void checkEmptyState() {
        if (adapter.getFiles().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files_image_detail);

        if (getIntent() != null) {
            // With no extra, fileType stays 0, the video grid.
            fileType = getIntent().getIntExtra("EXTRA_BIG_FILES_TYPE", 0);
        }

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteTextView = (TextView) findViewById(R.id.delete_text_view);
        // The delete text starts gray and not clickable; the selection listener changes this once
        // something is selected.
        deleteTextView.setBackgroundResource(R.drawable.shape_gray_button_bg);
        deleteTextView.setClickable(false);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        emptyLayout = (ViewGroup) findViewById(R.id.empty_layout);
        AppCompatImageView emptyView = (AppCompatImageView) findViewById(R.id.empty_view);
        TextView emptyContentText = (TextView) findViewById(R.id.data_monitor_empty_content_text);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        switch (fileType) {
            case 0:
                emptyView.setBackgroundResource(R.drawable.big_files_video_empty_icon);
                emptyContentText.setText(R.string.not_find_video);
                getSupportActionBar().setTitle(R.string.big_files_video_files);
                deleteTextView.setText(getString(R.string.select_video_size, "0B"));
                adapter = new ImageGridAdapter(this, BigFilesDataManager.getInstance().getVideoFiles(), fileType);

                deleteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirmDialog();
                    }
                });
                // setOnClickListener makes a view clickable, so clickability is turned off again
                // until something is selected.
                deleteTextView.setClickable(false);

                // With no videos, the early return skips setAdapter, the selection listener and
                // the select-all wiring.
                if(BigFilesDataManager.getInstance().getVideoFiles().size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            case 5:

                emptyView.setBackgroundResource(R.drawable.big_files_image_empty_icon);
                emptyContentText.setText(R.string.not_find_image);
                getSupportActionBar().setTitle(R.string.big_files_photo_files);

                adapter = new ImageGridAdapter(this, BigFilesDataManager.getInstance().getImageFiles(), fileType);

                deleteTextView.setText(getString(R.string.select_image_size, "0B"));
                deleteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteImageDialog();
                    }
                });
                deleteTextView.setClickable(false);
                if(BigFilesDataManager.getInstance().getImageFiles().size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                break;
        }

        recyclerView.setAdapter(adapter);
        // Recomputes the selected total from the oo0() values on every change, then relabels the
        // delete text for the type and syncs the select-all state. It enables the delete text only
        // for a non-zero total: deselecting the last file gives 0, a gray background and no
        // clicks.
        adapter.setSelectionListener(new ImageGridAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                long totalSize = 0;
                for (HSCommonFileCache file : adapter.getSelectedFiles()) {
                    totalSize += file.oo0();
                }
                if (fileType == 0) {
                    deleteTextView.setText(getString(R.string.select_video_size, new FileSizeFormatter(totalSize).sizeText));
                } else if (fileType == 5) {
                    deleteTextView.setText(getString(R.string.select_image_size, new FileSizeFormatter(totalSize).sizeText));
                }
                if (adapter.isAllSelected()) {
                    selectAllView.setSelected(true);
                } else {
                    selectAllView.setSelected(false);
                }

                if (totalSize == 0) {
                    deleteTextView.setBackgroundResource(R.drawable.shape_gray_button_bg);
                    deleteTextView.setClickable(false);
                } else {
                    deleteTextView.setBackgroundResource(R.drawable.button_custom);
                    deleteTextView.setClickable(true);
                }
            }
        });

        selectAllView = (AppCompatImageView) findViewById(R.id.select_all_view);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state set by the selection listener tells whether everything is
                // selected, so a click either clears the whole selection or selects all.
                if (selectAllView.isSelected()) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAll();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the shared data manager before the superclass teardown.
        BigFilesDataManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Also runs right after onCreate. For images only: an empty manager list shows the empty
     * layout. A size mismatch (for example, the adapter holds 10 files and the manager 8) replaces
     * the adapter's files; equal sizes go through refreshFiles.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (fileType == 5) {

            if (BigFilesDataManager.getInstance().getImageFiles().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (adapter.getFiles().size() != BigFilesDataManager.getInstance().getImageFiles().size()) {
                adapter.setFiles(BigFilesDataManager.getInstance().getImageFiles());
            } else {
                adapter.refreshFiles(BigFilesDataManager.getInstance().getImageFiles());
            }
        }
    }
}
