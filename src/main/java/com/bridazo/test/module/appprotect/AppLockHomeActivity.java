/*
 * Shows the apps that have a launcher entry, each with a check box, and toggles an app's lock in
 * AppLockProvider when its row is tapped. onCreate fills packageNames and appLabels once through
 * loadApps. If neither a pattern nor a PIN is stored, it then calls setCallbacksAndStart with two
 * runs: one opens the security question screen when none is stored, the other finishes this
 * activity. Once a password exists, each onResume sets the state text, calls
 * permissionGuide.onResume and startMonitor. onUsageAccessNotGranted and onFloatWindowNotGranted
 * replace the same text with a permission request. The adapter reads each row's lock state from
 * AppLockProvider when drawing, so it keeps no copy of it.
 */
package com.bridazo.test.module.appprotect;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.drabevik.max.cleaner.booster.support.AppIconUtils;
import com.drabevik.max.cleaner.booster.support.AppLockPermissionGuide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app lock's home screen: the installed apps, each ticked to lock it. The first visit sets the
 * password, then offers the security question; once a password is set, each resume runs the
 * permission guide, which turns the lock on when it has what it needs.
 */
public class AppLockHomeActivity extends HSAppLockActivityWithLock {
    /**
     * Created in onCreate and released in onDestroy.
     */
    public AppLockPermissionGuide permissionGuide;
    public TextView stateView;
    /**
     * Its order is the list's row order; the item click indexes it by position, so it must stay in
     * the order the adapter draws.
     */
    public final List<String> packageNames = new ArrayList<>();
    /**
     * The label of each package in packageNames, used both for sorting and for each row's text.
     */
    public final Map<String, String> appLabels = new HashMap<>();
    public BaseAdapter appAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_lock_home_title);
        toolbar.setNavigationIcon(R.drawable.svg_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateView = findViewById(R.id.app_lock_home_state);
        // Runs before the adapter is attached, so the list's first draw already has the sorted
        // apps.
        loadApps();
        ListView appList = findViewById(R.id.app_lock_home_app_list);
        appAdapter = new AppAdapter();
        appList.setAdapter(appAdapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle reads the stored set, not the row's check box. Each add or remove
                // copies the whole stored set, changes it and writes it back, and
                // notifyDataSetChanged then redraws the boxes from the store.
                String packageName = packageNames.get(position);
                if (AppLockProvider.isAppLocked(packageName)) {
                    AppLockProvider.removeLockedApp(packageName);
                } else {
                    AppLockProvider.addLockedApp(packageName);
                }
                appAdapter.notifyDataSetChanged();
            }
        });
        permissionGuide = new AppLockPermissionGuide(this);

        // Only a visit with no pattern and no PIN goes through setCallbacksAndStart. The security
        // question screen opens with EXTRA_START_BY_GUIDE_PAGE set, and only when a question and
        // an answer are not both stored.
        if (!hasPassword()) {
            setCallbacksAndStart(new Runnable() {
                @Override
                public void run() {
                    if (!AppLockProvider.hasSecurityQuestion()) {
                        startActivity(new Intent(AppLockHomeActivity.this, SecurityQuestionSetActivity.class)
                                .putExtra("EXTRA_START_BY_GUIDE_PAGE", true));
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, false, false);
        }
    }

    private static boolean hasPassword() {
        // Either password counts, and an empty string from AppLockProvider means not set, so a
        // stored pattern alone is enough.
        return !TextUtils.isEmpty(AppLockProvider.getPatternPassword()) || !TextUtils.isEmpty(AppLockProvider.getPinPassword());
    }

    /**
     * The apps with a launcher entry, this one aside, by name.
     */
    private void loadApps() {
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // An app with two launcher activities appears once, with the label of the first one
            // returned; this app's own package is skipped.
            if (!packageName.equals(getPackageName()) && !packageNames.contains(packageName)) {
                packageNames.add(packageName);
                appLabels.put(packageName, info.loadLabel(packageManager).toString());
            }
        }
        Collections.sort(packageNames, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                // Case-insensitive by label, so "camera" and "Calendar" sort with Calendar first
                // (l before m). Every sorted package has a label, because both lists are filled
                // together.
                return appLabels.get(first).compareToIgnoreCase(appLabels.get(second));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a password, the state text and the monitor are left untouched. With one, the
        // text shows whether the lock is on, and startMonitor starts AppLockService only if the
        // lock is enabled.
        if (hasPassword()) {
            stateView.setText(AppLockProvider.isAppLockEnabled() ? R.string.app_lock_home_apps_title : R.string.app_lock_home_off);
            permissionGuide.onResume();
            AppLockProvider.startMonitor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        permissionGuide.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_lock_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu item opens its screen and returns true; any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.app_lock_menu_settings:
                startActivity(new Intent(this, AppLockSettingActivity.class));
                return true;
            case R.id.app_lock_menu_security_question:
                startActivity(new Intent(this, SecurityQuestionSetActivity.class));
                return true;
            case R.id.app_lock_menu_intruder_selfie:
                startActivity(new Intent(this, IntruderSelfieActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onUsageAccessNotGranted() {
        // A later onResume sets this text back to the lock state, since onResume overwrites it
        // whenever a password exists.
        stateView.setText(getString(R.string.dialog_permission_request_body, getString(R.string.app_name), getString(R.string.usage_access_permission)));
    }

    public void onFloatWindowNotGranted() {
        stateView.setText(getString(R.string.dialog_permission_request_body, getString(R.string.app_name), getString(R.string.float_window_permission)));
    }

    /**
     * Reads the outer lists directly; after they change, notifyDataSetChanged must be called for
     * the rows to update.
     */
    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return packageNames.size();
        }

        @Override
        public Object getItem(int position) {
            return packageNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is given. The icon, label and check are all set each
            // time, so a reused row never keeps another app's values.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_app_lock_app, parent, false);
            }
            String packageName = packageNames.get(position);
            ((ImageView) view.findViewById(R.id.app_lock_app_icon)).setImageDrawable(AppIconUtils.getAppIcon(packageName));
            ((TextView) view.findViewById(R.id.app_lock_app_label)).setText(appLabels.get(packageName));
            ((CheckBox) view.findViewById(R.id.app_lock_app_check)).setChecked(AppLockProvider.isAppLocked(packageName));
            return view;
        }
    }
}
