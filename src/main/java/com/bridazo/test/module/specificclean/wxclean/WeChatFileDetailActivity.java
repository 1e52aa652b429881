/*
 * Lists the files of one WeChat file kind for ticking and deletion. The kind arrives as the
 * EXTRA_TYPE int that start puts in the intent, and createWorker maps it to a CleanWorker through
 * WeChatCleanManager. reload copies the worker's total list into files and redraws. Each check box
 * writes its CleanFile's checked flag, and updateCleanButton sums the ticked sizes through
 * CleanGroup. clean gathers the ticked files and hands them to the worker; the worker's callback
 * records and shows the freed size, then reloads.
 */
package com.bridazo.test.module.specificclean.wxclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanFile;
import com.drabevik.max.cleaner.booster.support.CleanGroup;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.CleanWorker;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.WeChatCleanManager;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The files of one kind of WeChat files (its CleanWorker), to check and clean.
 */
public class WeChatFileDetailActivity extends HSAppCompatActivity {
    public CleanWorker worker;
    /**
     * Rows of the list, refilled from worker.getTotalList() by every reload.
     */
    public final List<CleanFile> files = new ArrayList<>();
    public Button cleanButton;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, WeChatFileDetailActivity.class).putExtra("EXTRA_TYPE", type));
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_file_detail);
        // Must run before the toolbar title, which is read from the worker.
        worker = createWorker();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(worker.getTitleRes());
        toolbar.setNavigationOnClickListener(v -> finish());
        cleanButton = findViewById(R.id.cleanButton);
        cleanButton.setOnClickListener(v -> clean());
        adapter = new FileAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        reload();
    }

    /** The worker of the type the intent names. */
    public CleanWorker createWorker() {
        // An intent without EXTRA_TYPE falls back to TYPE_DOWNLOAD.
        return WeChatCleanManager.getInstance().getWorker(getIntent().getIntExtra("EXTRA_TYPE", WeChatCleanManager.TYPE_DOWNLOAD));
    }

    public final void reload() {
        // Cleared before refilling, so after a clean the rows match the worker's current list
        // instead of growing.
        files.clear();
        files.addAll(worker.getTotalList());
        findViewById(R.id.nothing_text).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        updateCleanButton();
    }

    public final void updateCleanButton() {
        // CleanGroup gets its own copy of files and returns the ticked total that drives the
        // button.
        long checked = new CleanGroup(new ArrayList<>(files)).getCheckedSize();
        cleanButton.setEnabled(checked > 0);
        cleanButton.setText(getString(R.string.clean_with_size, new FileSizeFormatter(checked).formatted));
    }

    public final void clean() {
        List<File> toDelete = new ArrayList<>();
        long size = 0;
        for (CleanFile file : files) {
            // Only ticked files are deleted and counted. For example, ticked files of 2 MB and 3
            // MB give freed = 5 MB, whatever the callback receives.
            if (file.checked) {
                toDelete.add(file.file);
                size += file.size();
            }
        }
        // Copied into a final local because the lambda cannot capture size, which changes in the
        // loop.
        final long freed = size;
        // Disabled while the worker cleans. The reload in the callback re-enables it only if
        // ticked files remain.
        cleanButton.setEnabled(false);
        worker.clean(toDelete, cleaned -> {
            CleanStats.recordCleanedSize(freed);
            Toast.makeText(this, getString(R.string.freed_with_size, new FileSizeFormatter(freed).formatted), Toast.LENGTH_SHORT).show();
            reload();
        });
    }

    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return files.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.specific_clean_item_file, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CleanFile file = files.get(position);
            // Each row shows the file name, then its size and last-modified date in the device's
            // default date style.
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.titleView)).setText(file.file.getName());
            ((TextView) view.findViewById(R.id.sizeUnitView)).setText(new FileSizeFormatter(file.size()).formatted
                    + " · " + DateFormat.getDateInstance().format(new Date(file.lastModified)));
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            // Detached first so that setting a recycled box's state does not write into another
            // row's CleanFile.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(file.checked);
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                file.checked = checked;
                updateCleanButton();
            });
            view.setOnClickListener(v -> checkBox.toggle());
        }
    }
}
