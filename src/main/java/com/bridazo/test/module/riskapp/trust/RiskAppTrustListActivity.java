/*
 * Lists the package names the risk app manager holds as ignored. Each row has a remove control
 * that takes the package off the stored ignore list and out of the adapter. The list is read once
 * in onCreate, and a removal updates the rows at once without a reload.
 */
package com.bridazo.test.module.riskapp.trust;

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
import com.drabevik.max.cleaner.booster.support.RiskAppManager;

/**
 * The trust list: the risky apps the user ignored, each of which can be taken off it again.
 */
public class RiskAppTrustListActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.risk_app_trust_list_title);
        toolbar.setNavigationOnClickListener(v -> finish());

        ListView list = findViewById(R.id.ignore_list);
        list.setEmptyView(findViewById(R.id.ignore_list_empty));
        // The adapter fills R.id.ignored_app_name itself; getView then sets the same text again
        // and wires up the row's remove button.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_ignored_app, R.id.ignored_app_name,
                RiskAppManager.getInstance().getIgnoredPackages(this)) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                String packageName = getItem(position);
                ((TextView) view.findViewById(R.id.ignored_app_name)).setText(packageName);
                // The listener is replaced each time a row view is bound or recycled, so it
                // removes the package bound at that moment. The adapter's remove call then
                // refreshes the list.
                view.findViewById(R.id.ignored_app_remove).setOnClickListener(v -> {
                    RiskAppManager.getInstance().removeApp(RiskAppTrustListActivity.this, packageName);
                    remove(packageName);
                });
                return view;
            }
        });
    }
}
