/*
 * Builds the QQ cleaner's home list. For each type in QQCleanUtils.TYPES it adds a CleanScanItem
 * and asks SpecialCleanManager to start that type's clean. It then shows the items through a
 * FlexAdapter. A tap maps the row position back into the same list to open that type's detail
 * screen, and onDestroy releases every item.
 */
package com.bridazo.test.module.specificclean.qqclean;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanScanItem;
import com.drabevik.max.cleaner.booster.support.FlexAdapter;
import com.drabevik.max.cleaner.booster.support.SpecialCleanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ cleaner's home: one row per kind of QQ file, scanning as the page opens; a row opens its
 * kind's detail screen.
 */
public class QQCleanActivity extends HSAppCompatActivity implements FlexAdapter.OnItemClickListener {
    /**
     * Backs the adapter, so a row position indexes this list directly. It is filled only in
     * onCreate, in TYPES order: image, video, voice, file, emoji, head.
     */
    public final List<CleanScanItem> items = new ArrayList<>();

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with the QQ theme.
        setTheme(R.style.AppTheme_SpecificClean_QQ);
        setContentView(R.layout.specific_clean_qq_activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        for (int type : QQCleanUtils.TYPES) {
            items.add(new CleanScanItem(this, type));
            // Each type's clean is started as soon as its item exists, before the list is
            // attached.
            SpecialCleanManager.getInstance().startClean(type);
        }
        FlexAdapter<CleanScanItem> adapter = new FlexAdapter<>(items, this);
        adapter.initialize();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        QQCleanUtils.openDetail(this, items.get(position).cleanType);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (CleanScanItem item : items) {
            item.release();
        }
    }
}
