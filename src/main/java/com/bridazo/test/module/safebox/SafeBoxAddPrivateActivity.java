/*
 * Lets the user check gallery files of one type and hide them in the safe box. onCreate reads the
 * file type and title from the intent and puts the file adapter into select mode. It then loads
 * the gallery paths on a background thread and hands them to the adapter on the UI thread. The
 * adapter reports each selection change through onSelectionChanged, which keeps the hide button's
 * label and enabled state in step. hideSelected hides each checked path, shows a toast with the
 * count and finishes.
 */
package com.bridazo.test.module.safebox;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;
import com.drabevik.max.cleaner.booster.support.ThreadUtils;

import java.util.List;

/**
 * Picks photos or videos (INTENT_EXTRA_KEY_FILE_TYPE) from the shared storage and hides the checked
 * ones in the safe box, finishing with RESULT_OK once some are.
 */
public class SafeBoxAddPrivateActivity extends HSAppCompatActivity implements SafeBoxFileAdapter.FileListener {
    public String fileType;
    /**
     * The adapter is built with this activity as its listener, so selection changes come back
     * here. The click and long-click callbacks stay empty because in select mode a tap only
     * toggles the check.
     */
    public SafeBoxFileAdapter adapter = new SafeBoxFileAdapter(this);
    public Button hideButton;
    public View emptyView;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_add_private);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        emptyView = findViewById(R.id.safe_box_add_empty_view);
        RecyclerView recyclerView = findViewById(R.id.safe_box_add_list);
        recyclerView.setLayoutManager(adapter.newLayoutManager(recyclerView));
        recyclerView.setAdapter(adapter);
        // Entering select mode clears any selection, so the list starts with nothing checked.
        adapter.setSelectMode(true);
        hideButton = findViewById(R.id.safe_box_add_hide_button);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelected();
            }
        });
        // This must come after hideButton is assigned above, because it writes to that button. It
        // starts the button disabled with a count of 0 before any file is loaded.
        onSelectionChanged(0);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = SafeBoxManager.getInstance().getGalleryFiles(fileType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setFiles(paths);
                        // The empty view shows only when the gallery returned no paths for this
                        // type.
                        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void hideSelected() {
        int count = 0;
        // The count includes only files for which hideFile returns true. With 3 checked and 1
        // failing, the toast says 2 and RESULT_OK is still set. If every file fails, no result is
        // set and the caller does not reload.
        for (String path : adapter.selected) {
            if (SafeBoxManager.getInstance().hideFile(path)) {
                count++;
            }
        }
        Toast.makeText(getApplicationContext(), getResources().getQuantityString(R.plurals.safe_box_hidden_toast, count, count), Toast.LENGTH_SHORT).show();
        if (count > 0) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the picker without hiding anything and without setting a
        // result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileClicked(String path) {
    }

    @Override
    public void onFileLongClicked(String path) {
    }

    @Override
    public void onSelectionChanged(int count) {
        hideButton.setEnabled(count > 0);
        hideButton.setText(getString(R.string.safe_box_hide_button, count));
    }
}
