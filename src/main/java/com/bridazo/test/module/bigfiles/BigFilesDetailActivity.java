/*
 * Shows one category of large files in a list and lets the user open or delete them. The category
 * is an integer read from the intent extra "EXTRA_BIG_FILES_TYPE": 1, 2 or 4, with 2 as the
 * default. onCreate builds the views and then either shows an empty state or fills a
 * FileListAdapter from BigFilesDataManager. Selection changes reach updateDeleteButton, which
 * keeps the delete button's label and state in line with the selected size. Delete runs from the
 * button through a DeleteConfirmDialog to deleteSelectedFiles, which updates BigFilesDataManager
 * and the list when HSCommonFileCacheManager reports completion.
 */
package com.bridazo.test.module.bigfiles;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DeleteConfirmDialog;
import com.drabevik.max.cleaner.booster.support.FileActionDialog;
import com.drabevik.max.cleaner.booster.support.FileListAdapter;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.provider.AppFileProvider;
import com.bridazo.test.view.FlashButton;

import java.io.File;
import java.util.List;

/**
 * The view fields are null until initViews runs inside onCreate. Callbacks that touch them depend
 * on that order.
 */
public class BigFilesDetailActivity extends HSAppCompatActivity {

    /**
     * Category code from the launching intent. Every switch here maps 1 to documents, 2 to audio
     * and 4 to rarely used files; any other value falls to branches that set nothing.
     */
    public int fileType;
    public View emptyLayout;
    /**
     * Inflated only when the list has data and the category is 4, so it is null otherwise; the
     * delete callback checks for that.
     */
    public View headerView;
    public ImageView emptyImageView;
    public TextView emptyContentText;
    public LinearLayout progressLayout;
    public FlashButton deleteButton;
    public ListView listView;
    public FileListAdapter adapter;

    public AutoSwitchAd autoSwitchAd;

    /**
     * Forwards each selection change from the adapter, so the delete button label and enabled
     * state follow the currently selected size.
     */
    public FileListAdapter.SelectionListener selectionListener = new FileListAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            BigFilesDetailActivity.this.onSelectionChanged();
        }
    };

    /**
     * For a row action, builds a FileActionDialog for that entry and passes it openListener and
     * the category, so an open request from the dialog comes back to this activity.
     */
    public FileListAdapter.ActionListener actionListener = new FileListAdapter.ActionListener() {
        @Override
        public void onAction(HSCommonFileCache file) {
            FileActionDialog dialog = new FileActionDialog(BigFilesDetailActivity.this);
            dialog.setFile(file);
            dialog.setOpenListener(openListener);
            dialog.setFileType(fileType);
            showDialog(dialog);
        }
    };

    /**
     * Sends the dialog's open request to openFile with the same entry.
     */
    public FileActionDialog.OpenListener openListener = new FileActionDialog.OpenListener() {
        @Override
        public void onOpen(HSCommonFileCache file) {
            openFile(file);
        }
    };

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Deletion starts only from the confirm listener; closing the dialog any other way leaves the
     * selection untouched.
     */
    private void onDeleteClick(View view) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
        dialog.setConfirmListener(new DeleteConfirmDialog.DeleteConfirmListener() {
            @Override
            public void onConfirm() {
                onDeleteConfirmed();
            }
        });
        dialog.setFileType(fileType);
        showDialog(dialog);
    }

    private void onSelectionChanged() {
        updateDeleteButton();
    }

    private void onDeleteConfirmed() {
        deleteSelectedFiles();
    }

    /**
     * Builds an ACTION_VIEW intent for the path returned by searchFileInfo.ooo(), typed with
     * BigFilesDataManager's MIME type. Any exception, including the case where no installed app
     * handles the intent, is caught: it shows a toast and logs an analytics event instead of
     * crashing.
     */
    private void openFile(HSCommonFileCache searchFileInfo) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(searchFileInfo.ooo());
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(AppFileProvider.getUriForFile(file), BigFilesDataManager.getInstance().getMimeType(searchFileInfo));
            } else {
                intent.setDataAndType(Uri.fromFile(file), BigFilesDataManager.getInstance().getMimeType(searchFileInfo));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), getString(R.string.big_files_system_no_supported),
                    Toast.LENGTH_LONG).show();
            AnalyticsTracker.logSimpleEvent("BigFile_OpenFailToast_Viewed");
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Hands the adapter's current selection and a listener to HSCommonFileCacheManager.o().o0. The
     * listener's o0 override shows progressLayout, and both o and oo hide it again. Only oo
     * changes the data and the list.
     */
    public final void deleteSelectedFiles() {
        HSCommonFileCacheManager.c deleteListener = new HSCommonFileCacheManager.c() {

            @Override
            public void o0() {
                // all junk deleting start
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void oOO(int current, int total, HSCommonFileCache file) {
            }

            @Override
            public void o(int error, String reason) {
                // delete job error
                progressLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void oo(List<HSCommonFileCache> deletedFiles, long totalCount) {
                // The size is summed from the adapter's selection before refreshList runs. The
                // formatted total fills the deleted-size toast.
                long totalSize = computeTotalSize(adapter.getSelectedFiles());
                FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(totalSize);
                Toast.makeText(getApplicationContext(),
                        getString(R.string.big_files_delete_message, fileSizeFormatter.sizeText),
                        Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.INVISIBLE);

                // Passes the same selection to the BigFilesDataManager delete method for this
                // category before the adapter is refreshed. Other categories skip this step.
                switch (fileType) {
                    case 1:
                        BigFilesDataManager.getInstance().deleteDocumentFiles(adapter.getSelectedFiles());
                        break;
                    case 2:
                        BigFilesDataManager.getInstance().deleteAudioFiles(adapter.getSelectedFiles());
                        break;
                    case 4:
                        BigFilesDataManager.getInstance().deleteRarelyUsedFiles(adapter.getSelectedFiles());
                        break;
                    default:
                        break;
                }

                adapter.refreshList();
                // If the refreshed list has no rows, switches to the empty state: it shows the
                // empty layout and hides the bottom button bar and any header. The icon and text
                // are chosen by category, as in onCreate's empty branch.
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }

                    switch (fileType) {
                        case 1:
                            emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this,
                                    R.drawable.big_files_documents_empty_icon));
                            emptyContentText.setText(R.string.not_find_document);
                            break;
                        case 2:
                            emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this,
                                    R.drawable.big_files_audio_empty_icon));
                            emptyContentText.setText(R.string.not_find_audio);
                            break;
                        case 4:
                            emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this,
                                    R.drawable.big_files_rarely_files_empty_icon));
                            emptyContentText.setText(R.string.not_find_file);
                            break;
                    }
                }
            }
        };
        HSCommonFileCacheManager.o().o0(adapter.getSelectedFiles(),
                deleteListener);
    }

    /**
     * Adds up each entry's oo0() value in a long. An empty list returns 0.
     */
    public final long computeTotalSize(List<HSCommonFileCache> fileList) {
        long totalSize = 0;
        for (HSCommonFileCache fileInfo : fileList) {
            totalSize += fileInfo.oo0();
        }
        return totalSize;
    }

    /**
     * Needs setContentView to have run, because every view is looked up by id. It leaves the
     * delete button disabled and labeled with a formatted size of 0.
     */
    public final void initViews() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        switch (fileType) {
            case 1:
                toolBar.setTitle(getString(R.string.big_files_documents_files));
                break;
            case 2:
                toolBar.setTitle(getString(R.string.big_files_audio_files));
                break;
            case 4:
                toolBar.setTitle(getString(R.string.big_files_rarely_used_files));
                break;
            default:
                break;
        }

        progressLayout = (LinearLayout) findViewById(R.id.big_files_describe_progressbar_vg);
        listView = (ListView) findViewById(R.id.big_files_describe_lv);
        deleteButton = (FlashButton) findViewById(R.id.big_files_describe_lv_bottom_btn);
        // Uses the "sans-serif-medium" family from Lollipop onward and plain sans-serif on older
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deleteButton.setTypeface(Typeface.SANS_SERIF);
        } else {
            deleteButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(0);
        deleteButton.setText(getString(R.string.delete_uppercase) + " "
                + fileSizeFormatter.sizeText);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });
        // Disabled at first because nothing is selected yet; updateDeleteButton changes this once
        // the selection changes.
        deleteButton.setEnabled(false);
        deleteButton.setSelected(false);
        deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            deleteButton.setElevation(0);
        }

        // Only looked up here; onCreate or the delete callback sets their icon, text and
        // visibility.
        emptyLayout = findViewById(R.id.big_files_empty_layout);
        emptyImageView = (ImageView) findViewById(R.id.big_files_empty_layout_image_view);
        emptyContentText = (TextView) findViewById(R.id.data_monitor_empty_content_text);

    }

    /**
     * Order matters here: the layout is set before initViews, and initViews runs before listView
     * is used. The header is added before setAdapter, because ListView on versions before KitKat
     * rejects headers added after an adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files_detail);


        Intent intent = getIntent();
        // Falls back to category 2 when the extra is missing.
        fileType = intent.getIntExtra("EXTRA_BIG_FILES_TYPE", 2);

        initViews();

        adapter = new FileListAdapter(this, fileType, actionListener, selectionListener);
        // This one check decides both whether a header is added and which branch fills the screen
        // below.
        boolean isEmpty = BigFilesDataManager.getInstance().isEmpty(fileType);
        if (!isEmpty && fileType == 4) {
            headerView = LayoutInflater.from(this).inflate(R.layout.big_files_detail_list_header_item, null);
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(adapter);
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
            switch (fileType) {
                case 1:
                    emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this,
                            R.drawable.big_files_documents_empty_icon));
                    emptyContentText.setText(R.string.not_find_document);
                    break;
                case 2:
                    emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this,
                            R.drawable.big_files_audio_empty_icon));
                    emptyContentText.setText(R.string.not_find_audio);
                    break;
                case 4:
                    emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this,
                            R.drawable.big_files_rarely_files_empty_icon));
                    emptyContentText.setText(R.string.not_find_file);
                    break;
            }
        } else {
            // Gives the adapter the stored list for the category. Categories other than 1, 2 and 4
            // leave it without files.
            switch (fileType) {
                case 1:
                    adapter.setFiles(BigFilesDataManager.getInstance().getDocumentFiles());
                    break;
                case 2:
                    adapter.setFiles(BigFilesDataManager.getInstance().getAudioFiles());
                    break;
                case 4:
                    adapter.setFiles(BigFilesDataManager.getInstance().getRarelyUsedFiles());
                    // headerView cannot be null here. Reaching case 4 in this branch means the
                    // list is not empty and fileType is 4, the same test that inflated the header.
                    headerView.findViewById(R.id.big_files_detail_top_message).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad helper, if one is set, and clears the field so it is not released twice.
        if (autoSwitchAd != null) {
            autoSwitchAd.release();
            autoSwitchAd = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the selected total from the adapter, relabels the button with that size, and switches
     * its enabled, selected and background state on whether the total is zero. For example,
     * clearing the last selection gives 0 and the disabled background; selecting any entry with a
     * non-zero size enables it.
     */
    public final void updateDeleteButton() {
        long selectedTotalSize = adapter.getSelectedTotalSize();
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(selectedTotalSize);
        deleteButton.setText(getString(R.string.delete_uppercase) + " "
                + fileSizeFormatter.sizeText);
        if (selectedTotalSize == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setSelected(false);
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(DensityUtils.dpToPx(4));
            }
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setSelected(true);
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(0);
            }
        }
    }
}
