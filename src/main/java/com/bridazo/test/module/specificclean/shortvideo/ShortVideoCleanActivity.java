/*
 * Lists the caches of installed video apps and cleans the ticked ones. onCreate first builds the
 * page with empty lists. It then gathers the package names whose ApplicationInfo category is
 * CATEGORY_VIDEO and hands a callback to HSAppSysCacheManager. The callback keeps only caches of
 * those packages, ticks them all, and refreshes the list, the empty text and the button. caches
 * holds the rows and checked holds the subset to clean. The check boxes and clean() read and
 * change checked, and updateCleanButton recomputes the total after each change.
 */
package com.bridazo.test.module.specificclean.shortvideo;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.drabevik.max.cleaner.booster.support.JunkCleaner;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The short video clean: the installed video apps with their caches, as the junk scan's app cache
 * part measures them; the ticked ones are cleaned and the page ends on the done page.
 */
public class ShortVideoCleanActivity extends HSAppCompatActivity {
    public final List<HSAppSysCache> caches = new ArrayList<>();
    /**
     * Subset of caches to clean. It is empty until the scan callback ticks every match, and rows
     * are matched through contains and remove, so by HSAppSysCache equality.
     */
    public final List<HSAppSysCache> checked = new ArrayList<>();
    public Button cleanButton;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the WeChat file detail layout, which supplies the toolbar, clean button, list and
        // nothing_text views read here.
        setContentView(R.layout.specific_clean_wx_activity_file_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.short_video_clean_title);
        toolbar.setNavigationOnClickListener(v -> finish());
        cleanButton = findViewById(R.id.cleanButton);
        cleanButton.setOnClickListener(v -> clean());
        adapter = new CacheAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Called before the scan so the button starts disabled with a zero size, since checked is
        // still empty.
        updateCleanButton();

        Set<String> videoApps = new HashSet<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // Only apps that declare the video category are counted; an app whose category is
            // undefined is left out even if it plays video.
            if (info.category == ApplicationInfo.CATEGORY_VIDEO) {
                videoApps.add(info.packageName);
            }
        }
        HSAppSysCacheManager.o().OoO(new HSAppSysCacheManager.f() {
            @Override
            public void oo(List<HSAppSysCache> found, long totalSize) {
                // Filters by package: if caches come back for a video app, a browser and a game,
                // only the video app's cache becomes a row.
                for (HSAppSysCache cache : found) {
                    if (videoApps.contains(cache.getPackageName())) {
                        caches.add(cache);
                    }
                }
                // Every matched cache starts ticked, so the button first shows their full total.
                checked.addAll(caches);
                findViewById(R.id.nothing_text).setVisibility(caches.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                updateCleanButton();
            }

            @Override
            public void o(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Sums getSize over the ticked caches; the result is 0 when nothing is ticked.
     */
    public final long checkedSize() {
        long size = 0;
        for (HSAppSysCache cache : checked) {
            size += cache.getSize();
        }
        return size;
    }

    public final void updateCleanButton() {
        long size = checkedSize();
        // Disabled at zero so a clean cannot run with nothing ticked.
        cleanButton.setEnabled(size > 0);
        cleanButton.setText(getString(R.string.clean_with_size, new FileSizeFormatter(size).formatted));
    }

    public final void clean() {
        // The amount recorded and shown on the done page is this ticked total, taken before
        // cleaning, not a new measurement.
        long size = checkedSize();
        JunkCleaner.cleanSysCaches(checked);
        CleanStats.recordCleanedSize(size);
        DonePageLauncher.launch(this, "ShortVideoClean", getString(R.string.short_video_clean_title), getString(R.string.optimized),
                getString(R.string.freed_with_size, new FileSizeFormatter(size).formatted));
        // Finishing after launching the done page removes this page from the back stack.
        finish();
    }

    private class CacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return caches.size();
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
            HSAppSysCache cache = caches.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.titleView)).setText(cache.getAppName());
            ((TextView) view.findViewById(R.id.sizeUnitView)).setText(new FileSizeFormatter(cache.getSize()).formatted);
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            // Cleared first because a recycled holder still carries the previous row's listener.
            // Setting the state with it attached would change checked for the wrong cache.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked.contains(cache));
            checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    checked.add(cache);
                } else {
                    checked.remove(cache);
                }
                updateCleanButton();
            });
            // Tapping anywhere on the row toggles the box, which runs the listener above.
            view.setOnClickListener(v -> checkBox.toggle());
        }
    }
}
