/*
 * Shows the junk held by JunkSortingCenter as one flat list. Each non-empty group adds an Integer
 * title resource followed by its junk objects, and the adapter tells headers from items by that
 * Integer type. Each check box writes its selection back to JunkSortingCenter and refreshes the
 * clean button, which shows the selected size. Cleaning runs startClean, records the stats and
 * launches the done page with the cleaned size before closing.
 */
package com.bridazo.test.module.junkclean;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.JunkReporter;
import com.drabevik.max.cleaner.booster.support.JunkSortingCenter;
import com.drabevik.max.cleaner.booster.support.SizeUtils;
import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Every piece of junk the scan found, under its kind, with a check box for what to clean. Cleaning
 * from here opens the done page and answers 102, which closes the page that opened this one.
 */
public class JunkDetailActivity extends HSAppCompatActivity {
    /**
     * Mixes Integer string resources, the section headers, with junk objects; the adapter's view
     * types depend on that difference.
     */
    public final List<Object> rows = new ArrayList<>();
    public Button cleanButton;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_detail);
        JunkReporter.logCleanDetailViewed();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        JunkSortingCenter center = JunkSortingCenter.getInstance();
        addGroup(R.string.system_junk, center.systemJunk);
        addGroup(R.string.app_junk_cache_install, center.appJunk);
        addGroup(R.string.junk_residual_files, center.residualJunk);
        addGroup(R.string.path_rule_file_cache, center.adJunk);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RowAdapter());
        cleanButton = findViewById(R.id.cleanButton);
        cleanButton.setOnClickListener(v -> clean());
        updateCleanButton();
    }

    /**
     * An empty group adds neither a header nor rows, so no title appears without items under it.
     */
    private void addGroup(int titleRes, List<?> junk) {
        if (!junk.isEmpty()) {
            rows.add(titleRes);
            rows.addAll(junk);
        }
    }

    public final void updateCleanButton() {
        // This is the size of the current selection in JunkSortingCenter, not of everything
        // listed.
        long selected = JunkSortingCenter.getInstance().getSelectedJunkSize();
        cleanButton.setText(getString(R.string.clean_junks, new FileSizeFormatter(selected).formatted));
        // A zero-byte selection disables the button, so an empty clean cannot start.
        cleanButton.setEnabled(selected > 0);
    }

    public final void clean() {
        CleanStats.onCleanStarted();
        JunkSortingCenter.getInstance().startClean();
        CleanStats.setLastCleanTime(System.currentTimeMillis());
        SizeUtils.markJunkCleaned();
        // The cleaned size is read only after startClean and the stats calls above have run, and
        // it fills the done page's subtitle.
        FileSizeFormatter cleaned = new FileSizeFormatter(CleanStats.getLastCleanedSize());
        DonePageLauncher.launch(this, "JunkClean", getString(R.string.clean), getString(R.string.optimized),
                getString(R.string.junk_done_sub_desc, cleaned.formatted));
        setResult(102);
        finish();
    }

    /**
     * Picks the label by the row's type: the app name for system cache, package plus file name
     * joined by " · " for app junk, and the path cache's own name for everything else.
     */
    private String titleOf(Object junk) {
        if (junk instanceof HSAppSysCache) {
            return ((HSAppSysCache) junk).getAppName();
        }
        if (junk instanceof HSAppJunkCache) {
            HSAppJunkCache cache = (HSAppJunkCache) junk;
            return cache.getPackageName() + " · " + cache.getPath().getName();
        }
        return ((HSPathFileCache) junk).getName();
    }

    private long sizeOf(Object junk) {
        if (junk instanceof HSAppSysCache) {
            return ((HSAppSysCache) junk).getSize();
        }
        if (junk instanceof HSAppJunkCache) {
            return ((HSAppJunkCache) junk).getSize();
        }
        return ((HSPathFileCache) junk).getSize();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Integer rows are headers (type 0); every other row is junk (type 1).
            return rows.get(position) instanceof Integer ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == 0 ? R.layout.junk_result_item : R.layout.junk_detail_item, parent, false);
            // The holder is anonymous, so binding looks up each view by id every time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            View view = holder.itemView;
            if (row instanceof Integer) {
                ((TextView) view.findViewById(R.id.junk_section_title)).setText((Integer) row);
                return;
            }
            ((TextView) view.findViewById(R.id.titleView)).setText(titleOf(row));
            ((TextView) view.findViewById(R.id.sizeUnitView)).setText(new FileSizeFormatter(sizeOf(row)).formatted);
            ImageView icon = view.findViewById(R.id.icon);
            // The folder icon is set first, so a recycled row never keeps a previous app's icon
            // when no app icon is loaded.
            icon.setImageResource(R.drawable.ic_list_fold_junk);
            if (row instanceof HSAppSysCache) {
                try {
                    icon.setImageDrawable(getPackageManager().getApplicationIcon(((HSAppSysCache) row).getPackageName()));
                } catch (PackageManager.NameNotFoundException ignored) {
                    // Uninstalled since the scan: the folder icon stays.
                }
            }
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            // The old listener is cleared before setChecked. Otherwise, restoring a recycled box
            // would call the previous row's listener and change that row's selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(JunkSortingCenter.getInstance().isSelected(row));
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                JunkSortingCenter.getInstance().setSelected(row, checked);
                updateCleanButton();
            });
        }
    }
}
