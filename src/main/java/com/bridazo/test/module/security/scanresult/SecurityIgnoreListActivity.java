/*
 * Lists the ignored apps and files read once from SecurityProvider when the screen opens. Each
 * row's remove button deletes the entry both from SecurityProvider and from the adapter, so the
 * row disappears at once. When no entries remain, the list's empty view shows instead.
 */
package com.bridazo.test.module.security.scanresult;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;

/**
 * The apps and files the scan results ignore, each of which can be taken off the list again.
 */
public class SecurityIgnoreListActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.security_ignore_list_title);
        toolbar.setNavigationOnClickListener(v -> finish());

        ListView list = findViewById(R.id.ignore_list);
        list.setEmptyView(findViewById(R.id.ignore_list_empty));
        // The adapter works on a new ArrayList copy, so its remove() changes only that copy;
        // SecurityProvider is updated by its own call.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_ignored_app, R.id.ignored_app_name,
                new ArrayList<>(SecurityProvider.getIgnoredApps(this))) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Rows may be recycled views, so the text and click listener are set on every
                // bind; a reused row then removes its current entry, not an earlier one.
                View view = super.getView(position, convertView, parent);
                String ignored = getItem(position);
                ((TextView) view.findViewById(R.id.ignored_app_name)).setText(ignored);
                view.findViewById(R.id.ignored_app_remove).setOnClickListener(v -> {
                    SecurityProvider.removeIgnoredApp(SecurityIgnoreListActivity.this, ignored);
                    // Removing from the adapter refreshes the list, and after the last entry it
                    // switches to the empty view.
                    remove(ignored);
                });
                return view;
            }
        });
    }
}
