/*
 * Lists the installed apps so the user can choose whose notifications the organizer blocks. This
 * app and apps without a label are left out. Rows are sorted with unblocked apps first and then by
 * label, ignoring case, and the adapter adds one header row at the top. Tapping a row flips its
 * state and writes the change straight to the provider's excluded-package list, so there is no
 * separate save step. Whenever listener access or the organizer flag is missing on resume, the
 * screen hands off to the organizer entry and closes.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.support.NotificationAccessUtils;
import com.drabevik.max.cleaner.booster.support.AppIconLoader;
import com.drabevik.max.cleaner.booster.support.InstalledAppManager;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizerSettingActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onBackClicked);

        // Copied once at creation. Later taps change the provider directly, not this list.
        List<String> blockedList = new ArrayList<>(BlockedNotificationProvider.getExcludedPackages());

        final List<ListItem> items = new ArrayList<>();
        for (ApplicationInfo info : InstalledAppManager.getInstance().getInstalledApps()) {
            // This app's own package is never listed.
            if (TextUtils.equals(info.packageName, getPackageName())) {
                continue;
            }

            String name = InstalledAppManager.getInstance().getAppLabel(info);
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            AppItem appItem = new AppItem();
            appItem.label = name;
            appItem.packageName = info.packageName;
            // an app counts as blocked unless it is in the provider's list
            appItem.blocked = !blockedList.contains(appItem.packageName);
            items.add(appItem);
        }
        // Unblocked apps come before blocked ones, and ties are ordered by label ignoring case.
        // For example, an unblocked "Zed" precedes a blocked "Alpha", and "alpha" precedes "Beta".
        // The casts hold because the header row is added later, by the adapter.
        Collections.sort(items, (o1, o2) -> {
            AppItem item1 = (AppItem) o1;
            AppItem item2 = (AppItem) o2;
            if (!item1.blocked && item2.blocked) {
                return -1;
            } else if (item1.blocked && !item2.blocked) {
                return 1;
            } else {
                return item1.label.compareToIgnoreCase(item2.label);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.notification_setting_recyclerview);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new SettingAdapter(items));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so losing listener access or the organizer flag while away sends
        // the user back through the organizer entry.
        if (NotificationAccessUtils.hasListenerPermission(this) && BlockedNotificationProvider.isOrganizerEnabled()) {
            AnalyticsTracker.logEvent("NotiOrganizer_Setting_Viewed");
        } else {
            NotificationOrganizerUtils.startOrganizer(this);
            finish();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Row type 1. blocked starts from the provider's excluded list and is then changed in place by
     * row taps.
     */
    public static class AppItem extends ListItem {

        public String packageName;
        public String label;
        public boolean blocked;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * Row type 0. It carries no data and is only shown.
     */
    public static class HeaderItem extends ListItem {
        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * getItemType supplies the RecyclerView view type: 0 is the header and any other value is an
     * app row.
     */
    public static abstract class ListItem {
        public abstract int getItemType();
    }

    public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<ListItem> items;

        /**
         * The header sits at position 0, so app i is at position i + 1. The caller's list is
         * copied, not modified.
         */
        public SettingAdapter(List<ListItem> items) {
            this.items = new ArrayList<>();
            this.items.add(new HeaderItem());
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getItemType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any nonzero type gets the app row layout.
            if (viewType != 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_notification_setting_app, parent, false);
                return new AppViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_view, parent, false);
                // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                // The header needs no fields.
                return new RecyclerView.ViewHolder(view) {
                };
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header has nothing to bind.
            if (getItemViewType(position) == 0) {
                return;
            }
            final AppViewHolder appViewHolder = (AppViewHolder) holder;
            final AppItem appItem = (AppItem) items.get(position);
            AppIconLoader.with(OrganizerSettingActivity.this).load(appItem.packageName).into(appViewHolder.icon);
            appViewHolder.nameText.setText(appItem.label);
            appViewHolder.blockedText.setVisibility(appItem.blocked ? View.VISIBLE : View.GONE);
            appViewHolder.checkBox.setChecked(appItem.blocked);

            // Set on every bind, so a recycled row's listener is replaced and acts on the item now
            // shown. The view is updated first, then persisted: blocking removes the package from
            // the excluded list and unblocking adds it.
            appViewHolder.itemView.setOnClickListener(v -> {
                appItem.blocked = !appItem.blocked;
                appViewHolder.blockedText.setVisibility(appItem.blocked ? View.VISIBLE : View.GONE);
                appViewHolder.checkBox.setChecked(appItem.blocked);
                if (appItem.blocked) {
                    BlockedNotificationProvider.removeExcludedPackage(appItem.packageName);
                } else {
                    BlockedNotificationProvider.addExcludedPackage(appItem.packageName);
                }
            });
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView blockedText;
        public CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon_image);
            nameText = itemView.findViewById(R.id.app_name_text);
            blockedText = itemView.findViewById(R.id.app_block_text);
            checkBox = itemView.findViewById(R.id.app_block_checkbox);
        }
    }

    /**
     * Does nothing below KitKat. Otherwise it makes the status bar translucent and adds the bar's
     * height to the main view's existing top padding so the content starts below it.
     */
    @Override
    public void applyToolbarBackgroundColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTranslucentStatusBar(this);
        LinearLayout mainView = findViewById(R.id.main_view);
        mainView.setPadding(mainView.getPaddingLeft(), mainView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                mainView.getPaddingRight(), mainView.getPaddingBottom());
    }
}
