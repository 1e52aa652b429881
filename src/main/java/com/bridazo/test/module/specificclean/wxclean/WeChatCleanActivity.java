/*
 * Builds the WeChat cleaner's home: a first row for WeChat junk, then one row per CleanWorker from
 * WeChatCleanManager. onCreate starts the junk scanner's scan and runs each worker's scan on
 * ThreadPoolManager, posting refresh to the main thread as each one ends. refresh redraws the rows
 * and sets the clean button from the junk scanner's total. The button cleans every junk category
 * at once, and a worker row opens that worker's detail.
 */
package com.bridazo.test.module.specificclean.wxclean;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.CleanWorker;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.FlexAdapter;
import com.drabevik.max.cleaner.booster.support.SpecificCleanItem;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;
import com.drabevik.max.cleaner.booster.support.WeChatCleanManager;
import com.drabevik.max.cleaner.booster.support.WeChatJunkScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat cleaner's home: WeChat's junk (cleaned here, all categories at once) and the kinds of
 * WeChat files, each opening its own list.
 */
public class WeChatCleanActivity extends HSAppCompatActivity implements FlexAdapter.OnItemClickListener {
    public final List<SpecificCleanItem> items = new ArrayList<>();
    public FlexAdapter<SpecificCleanItem> adapter;
    public Button cleanButton;
    /**
     * Main-thread handler, so worker scans that finish on pool threads update views on the UI
     * thread. Its queue is cleared in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Built from a title and icon instead of a worker. onItemClick opens a detail only when a
        // row's worker is not null.
        items.add(new SpecificCleanItem(getString(R.string.we_chat_junk_files), R.drawable.specific_clean_ic_color_junk));
        for (CleanWorker worker : WeChatCleanManager.getInstance().getWorkers()) {
            items.add(new SpecificCleanItem(worker));
        }
        // items always holds the junk row, so size - 1 is never negative. The last worker's row is
        // hidden, or the junk row itself when there are no workers.
        items.get(items.size() - 1).setHidden(true);
        adapter = new FlexAdapter<>(items, this);
        adapter.initialize();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        cleanButton = findViewById(R.id.cleanButton);
        cleanButton.setOnClickListener(this::onCleanClick);

        WeChatCleanManager.getInstance().getAppCleanWorker().startScan(this::refresh);
        for (CleanWorker worker : WeChatCleanManager.getInstance().getWorkers()) {
            ThreadPoolManager.execute(() -> {
                worker.scan();
                // Posted back because refresh touches the adapter and the button.
                handler.post(this::refresh);
            });
        }
        // Draws the rows and the button at once, with whatever totals exist before any scan ends.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on each return, for example after a detail screen has deleted files.
        refresh();
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
        long junk = WeChatCleanManager.getInstance().getAppCleanWorker().getTotalSize();
        cleanButton.setEnabled(junk > 0);
        cleanButton.setText(getString(R.string.clean_with_size, new FileSizeFormatter(junk).formatted));
    }

    private void onCleanClick(View view) {
        WeChatJunkScanner scanner = WeChatCleanManager.getInstance().getAppCleanWorker();
        long junk = scanner.getTotalSize();
        // Passes every key of the junk map, so all categories are cleaned. The reported size is
        // read before cleaning.
        scanner.cleanCategories(new ArrayList<>(scanner.getJunkMap().keySet()));
        CleanStats.recordCleanedSize(junk);
        Toast.makeText(this, getString(R.string.freed_with_size, new FileSizeFormatter(junk).formatted), Toast.LENGTH_SHORT).show();
        refresh();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        CleanWorker worker = items.get(position).getCleanWorker();
        if (worker != null) {
            worker.openDetail(this);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending refresh posts so scans ending after destroy do not touch this page's
        // views.
        handler.removeCallbacksAndMessages(null);
        for (SpecificCleanItem item : items) {
            item.release();
        }
    }
}
