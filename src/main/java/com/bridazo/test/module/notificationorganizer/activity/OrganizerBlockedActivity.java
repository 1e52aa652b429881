/*
 * Shows the user's blocked notifications as a checkable list with a select-all header, and lets
 * them open, swipe away or bulk-delete entries. Data comes from the blocked-notification content
 * provider on a pool thread. It is posted back through the main-thread handler, filtered to
 * enabled packages, and turned into a header plus one item per notification. Check state is saved
 * as a comma-separated list of unselected ids, so it survives reloads. A content observer reloads
 * the list on provider changes except during a bulk delete. A first-run guide overlay, a sample
 * record and an ad slot are set up from onCreate.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.max.cleaner.booster.support.AdLoaderFactory;
import com.drabevik.max.cleaner.booster.support.AdPreloader2;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.BaseAdapterItem;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.FlexAdapter;
import com.drabevik.max.cleaner.booster.support.NotificationAccessUtils;
import com.drabevik.max.cleaner.booster.support.NotificationHeaderItem;
import com.drabevik.max.cleaner.booster.support.NotificationInfo;
import com.drabevik.max.cleaner.booster.support.NotificationItem;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.support.NotificationSettings;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.ProviderClient;
import com.drabevik.max.cleaner.booster.support.SlideItemAnimator;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.NotificationListeningProvider;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerBarProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the adapter's slide and click listener, so swipes and taps on rows come back to
 * onItemSlided and onItemClick.
 */
public class OrganizerBlockedActivity extends HSAppCompatActivity implements FlexAdapter.OnItemSlideListener, FlexAdapter.OnItemClickListener {
    public View emptyView;
    public FlashButton deleteButton;
    public FlexAdapter<BaseAdapterItem<?>> adapter;
    public ProgressBar loadingProgressBar;

    public View tipContainer;
    /**
     * Holds the current ad loader; loadAds and onDestroy release it before dropping it so only one
     * is ever live.
     */
    public AutoSwitchAd adLoader;
    public FrameLayout loadingFrame;
    public ViewGroup adsContainer;
    /**
     * Main-thread handler; background loads post their results here, and onDestroy clears it so
     * delayed guide and result callbacks cannot run after the page is gone.
     */
    public Handler handler = new Handler();
    /**
     * Set once a bulk delete starts and never cleared in this class; the page finishes after the
     * result screen launches.
     */
    public boolean deleting;

    /**
     * Entrance label passed in by the caller; it is only reported with the remove-button analytics
     * event and may be null when the extra is absent.
     */
    public String originName = "";

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Triggered by any change under the provider URI, including the page's own deletes and the
     * sample insert. During a bulk delete it skips the reload so the removal animation is not
     * replaced by a rebuilt list.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!deleting && !isFinishing()) {
                reloadBlockedList();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_blocked);

        NotificationOrganizerUtils.initialize();
        // Read once at creation; a later onNewIntent does not update it.
        originName = getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Raises the toolbar only when the app bar is fully collapsed. For example, with a scroll
        // range of 200 px an offset of -200 gives 4 dp, and any smaller offset gives 0.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout appBarLayout1, int verticalOffset) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float elevationPx;
                if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                    elevationPx = DensityUtils.dpToPx(4);
                } else {
                    elevationPx = 0;
                }
                toolbar.setElevation(elevationPx);
            }
        });

        final boolean isStartFromNotificationClick = getIntent().getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false);
        // Arriving from the status-bar entry, this broadcast collapses the notification shade so
        // the page is visible, and the click hour is logged.
        if (isStartFromNotificationClick) {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            AnalyticsTracker.logEvent("Noti_NotiCenter_Bar_Clicked",
                     "HourOfClickTime", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        }

        AnalyticsTracker.logEventWithArgs("NotiOrganizer_DetailPage_Viewed", true,
                "Entrance", getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"));

        emptyView = findViewById(R.id.notification_block_empty);
        deleteButton = (FlashButton) findViewById(R.id.notification_btn_delete);
        deleteButton.setText(R.string.block_notification_btn_delete_all);
        loadingProgressBar = (ProgressBar) findViewById(R.id.notification_block_progress_bar);
        adsContainer = (ViewGroup) findViewById(R.id.notification_organizer_ads_layout);

        // Starts with no items; the first reload from onResume fills it.
        adapter = new FlexAdapter<>(null, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        loadingFrame = (FrameLayout) findViewById(R.id.loading_frame_layout);
        // The loading frame is hidden after a fixed 3 s whether or not the data has arrived; it is
        // posted on the view, not on the handler, so onDestroy does not cancel it.
        loadingFrame.postDelayed(this::hideLoadingFrame, 3000L);

        adapter.setSwipeEnabled(true);
        adapter.setDragEnabled(true);
        adapter.setStickyHeaders(true);
        adapter.setAnimateEnabled(true);
        adapter.initialize();

        // Rows slide out to the left by the full root width and slide back to 0. New rows are
        // pushed off to the right in preAnimateAdd, so the add animation brings them in from the
        // right edge.
        SlideItemAnimator animator = new SlideItemAnimator() {
            @Override
            public void animateSlideOut(RecyclerView.ViewHolder holder, final int direction) {
                ViewCompat.animate(holder.itemView).translationX(-holder.itemView.getRootView().getWidth()).setInterpolator(interpolator).setListener(new SlideOutListener(holder)).start();
            }

            @Override
            public void animateSlideIn(RecyclerView.ViewHolder holder, final int direction) {
                ViewCompat.animate(holder.itemView).translationX(0).setInterpolator(interpolator).setListener(new SlideInListener(holder)).start();
            }

            @Override
            public boolean preAnimateAdd(RecyclerView.ViewHolder holder) {
                holder.itemView.setTranslationX(holder.itemView.getRootView().getWidth());
                return super.preAnimateAdd(holder);
            }
        };
        animator.setAddDuration(200L);
        animator.setChangeDuration(200L);
        animator.setMoveDuration(200L);
        animator.setRemoveDuration(200L);
        recyclerView.setItemAnimator(animator);

        deleteButton.setOnClickListener(this::deleteSelected);

        // Observes descendant URIs too, so per-row deletes also trigger onChange; the matching
        // unregister is in onDestroy.
        getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(this), true, contentObserver);

        // The guide appears 3 s after creation while the provider still says it is needed;
        // showTipView clears that flag so it shows once.
        if (BlockedNotificationProvider.needShowGuide()) {
            handler.postDelayed(() -> showGuide(isStartFromNotificationClick), 3000L);

            // Only on a fresh launch, not a recreation, are active notifications cleared and a
            // sample record inserted, so a rotation does not add a second sample.
            if (savedInstanceState == null) {
                ProviderClient.call(NotificationListeningProvider.getContentUri(), "METHOD_REMOVE_ACTIVE_NOTIFICATIONS", null, null);
                insertExampleAsync();
            }
        }

        loadAds();

        AnalyticsTracker.logEvent("App_ManyInOne_PlacementViewed", "Content", "NotificationDetail");
        DonePageLauncher.markShown("NotificationOrganizer");
    }

    private void hideLoadingFrame() {
        loadingFrame.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_list, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rechecks both the notification-listener permission and the organizer switch.
        // If either is off the organizer is exited and the page closes; otherwise the list is
        // reloaded.
        if (NotificationAccessUtils.hasListenerPermission(this) && BlockedNotificationProvider.isOrganizerEnabled()) {
            reloadBlockedList();
            BlockedNotificationProvider.setDetailPagePaused(false);
        } else {
            NotificationOrganizerUtils.exitOrganizer(this);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets other code know the detail page is in the background; onResume sets it back to
        // false.
        BlockedNotificationProvider.setDetailPagePaused(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);

        // A loader still present at destroy time is released and reported as a cancelled load.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
            AnalyticsTracker.logEvent("App_ManyInOne_Status", "Content", "NotificationDetail",
                    "Action", "Load", "Result", "Cancel");
        }
        getContentResolver().unregisterContentObserver(contentObserver);
    }


    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Bulk delete of the checked rows. It walks the adapter, collecting adapter positions and ids
     * of checked notification rows, and counts all notification rows in total. For example, a
     * header with three rows where rows 1 and 3 are checked gives positions [1, 3], two ids and a
     * total of 3, so only those two ids are deleted.
     */
    private void deleteSelected(View view) {
        if (adapter.isEmpty()) {
            return;
        }
        AnalyticsTracker.logEvent("NotiOrganizer_DetailPage_BtnRemove_Clicked", "Entrance", originName);

        deleteButton.setClickable(false);
        // Blocks the observer from reloading while the provider and adapter are both being
        // changed.
        deleting = true;

        List<Integer> positions = new ArrayList<>();
        List<Long> idList = new ArrayList<>();
        int total = 0;
        int selected = 0;
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            BaseAdapterItem<?> adapterItem = adapter.getItem(i);
            if (adapterItem instanceof NotificationItem) {
                NotificationItem notificationItem = (NotificationItem) adapterItem;
                if (notificationItem.isChecked()) {
                    positions.add(i);
                    idList.add(notificationItem.getInfo().id);
                    ++selected;
                }
                ++total;
            }
        }

        // When every row is checked the whole table is cleared instead of listing ids. The header
        // at position 0 is then added at the front of the list, keeping positions in ascending
        // order, so the adapter ends up empty.
        if (positions.size() == total) {
            deleteDataBaseNotificationInfo(true, null);
            if (adapter.getItem(0) instanceof NotificationHeaderItem) {
                positions.add(0, 0);
            }
        } else {
            deleteDataBaseNotificationInfo(false, idList);
        }
        adapter.removeItems(positions);

        int resultNum = selected;
        // The result page opens after 400 ms, longer than the 200 ms remove duration set on the
        // animator.
        handler.postDelayed(() -> showResult(resultNum), 400L);

        // Deleted rows need no saved unchecked state, so the stored id list is reset.
        clearUnselectedPrefs();
    }

    public final void clearUnselectedPrefs() {
        // An empty string is read back by loadUnselectedIds as no unselected ids.
        PreferenceStore.getInstance(this, "optimizer_notification_organizer_detail").putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
    }

    public final void insertExampleAsync() {
        // The insert runs on a pool thread; the observer and the bar provider then pick up the new
        // row.
        ThreadPoolManager.execute(this::insertExampleRecord);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.notification_setting) {
            Intent intent = new Intent(this, OrganizerSettingActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSlided(final int position, int i) {
        if (position >= 0 && position < adapter.getItemCount()) {
            final BaseAdapterItem<?> item = adapter.getItem(position);
            if (!(item instanceof NotificationItem)) {
                return;
            }
            adapter.removeItem(position);
            BaseAdapterItem<?> headerItem = adapter.getItem(0);
            if (headerItem instanceof NotificationHeaderItem) {
                NotificationHeaderItem header = (NotificationHeaderItem) headerItem;
                header.setCount(adapter.getItemCount() - 1);
                adapter.updateItem(header, null);
            }

            // The captured item is used off the main thread only to read its id.
            ThreadPoolManager.execute(() -> deleteItemRecord(item));

            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            refreshViewState();
            // Saving again drops the removed row's id from the unchecked list.
            saveUnselectedIdsToPrefs();
            AnalyticsTracker.logSimpleEvent("NotiOrganizer_DetailPage_Item_Slided");
        }
    }

    @Override
    public void onItemBind(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean onItemClick(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            BaseAdapterItem<?> baseAdapterItem = adapter.getItem(position);
            if (!(baseAdapterItem instanceof NotificationItem)) {
                return false;
            }
            NotificationInfo info = ((NotificationItem) baseAdapterItem).getInfo();
            if (info == null) {
                return false;
            }

            boolean launched = false;

            PendingIntent pendingIntent = info.pendingIntent;
            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                    launched = true;
                } catch (PendingIntent.CanceledException ignored) {
                }
            }

            if (!launched) {
                launchApp(info.packageName);
            }
            AnalyticsTracker.logSimpleEvent("NotiOrganizer_DetailPage_Item_Clicked");
        }
        return false;
    }

    /**
     * The cast holds because onItemSlided passes only NotificationItem rows here. The row is
     * matched by its numeric id.
     */
    private void deleteItemRecord(BaseAdapterItem<?> item) {
        NotificationItem info = (NotificationItem) item;
        getContentResolver().delete(BlockedNotificationProvider.getContentUri(this), "id=?", new String[]{String.valueOf(info.getInfo().id)});
    }

    /**
     * Returns quietly when the package has no launch intent, for example when it has no launcher
     * activity or is not installed.
     */
    public final void launchApp(String pkgName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return;
        }
        // A new-task flag is required because the launch goes through the application context
        // rather than this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            getApplicationContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Any earlier loader is released before a new one is created for the same placement, so
     * repeated calls do not stack ad views in the container.
     */
    public final void loadAds() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;

        }
        AdPreloader2.preload("OrganizerBlocked");
        adLoader = AdLoaderFactory.create(this, "OrganizerBlocked", adsContainer, new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsTracker.logEvent("Noti_Ads_Viewed", "Vendor", "Other");
            }

            @Override
            public void onAdClicked() {
                // A click refreshes the slot so a fresh ad replaces the clicked one.
                adLoader.refresh();
                AnalyticsTracker.logEvent("Noti_Ads_Clicked", "Vendor", "Other");
            }
        });
    }

    /**
     * Syncs the empty view and the delete button with the adapter. The button is clickable,
     * enabled and uses the active background only when at least one notification row is checked;
     * the header's own check state is ignored.
     */
    public final void refreshViewState() {
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        boolean selected = false;
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            BaseAdapterItem<?> item = adapter.getItem(i);
            if (item instanceof NotificationItem && ((NotificationItem) item).isChecked()) {
                selected = true;
            }
        }
        deleteButton.setClickable(selected);
        deleteButton.setEnabled(selected);
        deleteButton.setBackgroundResource(selected ? R.drawable.button_custom_4dp : R.drawable.shape_disable_button_backgound);
    }

    /**
     * Provider reads happen on a pool thread; the adapter is only touched after the result is
     * posted back to the main thread.
     */
    public final void reloadBlockedList() {
        ThreadPoolManager.execute(this::loadBlockedNotifications);
    }

    private void loadBlockedNotifications() {
        // The boolean argument is passed straight to the provider; its meaning is defined there.
        final List<NotificationInfo> data = BlockedNotificationProvider.getBlockedNotifications(true);
        handler.post(() -> onBlockedDataLoaded(data));
    }

    private void onBlockedDataLoaded(List<NotificationInfo> infos) {
        populateList(infos);
    }

    /**
     * Keeps notifications from packages the settings list as enabled, plus the sample record
     * marked by its package name. An empty result clears the adapter, otherwise a header and one
     * checkable row per notification are built.
     */
    public final void populateList(List<NotificationInfo> infos) {
        loadingProgressBar.setVisibility(View.GONE);
        List<NotificationInfo> availableInfoList = new ArrayList<>();
        List<String> enableList = NotificationSettings.getInstance().getEnabledPackages();
        for (NotificationInfo updateInfo : infos) {
            if (enableList.contains(updateInfo.packageName) || TextUtils.equals(updateInfo.packageName, "EXAMPLE_PACKAGE_NAME")) {
                availableInfoList.add(updateInfo);
            }
        }
        if (availableInfoList.isEmpty()) {
            adapter.setItems(null);
        } else {
            // Skip rebuilding when the list already shows the same notifications in the same order
            if (adapter.getItemCount() == availableInfoList.size() + 1) {
                boolean same = true;
                for (int i = 0; i < availableInfoList.size(); i++) {
                    BaseAdapterItem<?> item = adapter.getItem(i + 1);
                    if (!(item instanceof NotificationItem) || ((NotificationItem) item).getInfo().id != availableInfoList.get(i).id) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    return;
                }
            }

            List<BaseAdapterItem<?>> list = new ArrayList<>();
            // Rows start checked unless their id was saved as unchecked, so a fresh list is all
            // checked by default.
            List<Long> unReadNotificationIds = loadUnselectedIds();
            NotificationItem item;
            boolean allSelected = true;
            for (NotificationInfo info : availableInfoList) {
                final boolean select = !unReadNotificationIds.contains(info.id);
                if (allSelected && !select) {
                    allSelected = false;
                }
                item = new NotificationItem(info, select);
                item.setCheckListener(itemCheckListener);
                list.add(item);
            }
            // The header carries the row count and is checked only if no row was loaded unchecked;
            // it is inserted at index 0 after the rows are built.
            NotificationHeaderItem header = new NotificationHeaderItem(availableInfoList.size(), allSelected);
            header.setCheckListener(headCheckListener);
            list.add(0, header);
            adapter.setItems(list);
        }
        refreshViewState();
    }

    /**
     * Select-all: checking or unchecking the header sets every notification row to the same state.
     * It then refreshes the whole list, updates the button and saves the unchecked ids.
     */
    public CompoundButton.OnCheckedChangeListener headCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String TAG = "updateNotificationInfoList(), ";
            String MSG = "head check change, isChecked = " + isChecked;

            if (adapter.isEmpty()) {
                return;
            }
            if (isChecked) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    BaseAdapterItem<?> item = adapter.getItem(i);
                    if (item instanceof NotificationItem) {
                        NotificationItem info = (NotificationItem) item;
                        if (!info.isChecked()) {
                            info.setChecked(true);
                        }
                    }
                }
            } else {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    BaseAdapterItem<?> item = adapter.getItem(i);
                    if (item instanceof NotificationItem) {
                        NotificationItem info = (NotificationItem) item;
                        if (info.isChecked()) {
                            info.setChecked(false);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            refreshViewState();
            saveUnselectedIdsToPrefs();
        }
    };

    /**
     * Keeps the header in step with single rows. Checking a row checks the header once no
     * unchecked row is left, and unchecking any row clears the header. The header is redrawn only
     * when its state actually changes.
     */
    public CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String TAG = "updateNotificationInfoList(), ";
            String MSG = "content check change, isChecked = " + isChecked;

            if (adapter.isEmpty()) {
                return;
            }
            if (isChecked) {
                boolean isAllSelected = true;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    BaseAdapterItem<?> item = adapter.getItem(i);
                    if (item instanceof NotificationItem) {
                        NotificationItem info = (NotificationItem) item;
                        if (!info.isChecked()) {
                            isAllSelected = false;
                            break;
                        }
                    }
                }
                if (isAllSelected) {
                    BaseAdapterItem<?> item = adapter.getItem(0);
                    if (item instanceof NotificationHeaderItem) {
                        NotificationHeaderItem headItem = (NotificationHeaderItem) item;
                        if (!headItem.isChecked()) {
                            headItem.setChecked(true);
                            adapter.updateItem(headItem, null);
                        }
                    }
                }
            } else {
                BaseAdapterItem<?> item = adapter.getItem(0);
                if (item instanceof NotificationHeaderItem) {
                    NotificationHeaderItem headerItem = (NotificationHeaderItem) item;
                    if (headerItem.isChecked()) {
                        headerItem.setChecked(false);
                        adapter.updateItem(headerItem, null);
                    }
                }
            }
            refreshViewState();
            saveUnselectedIdsToPrefs();
        }
    };

    /**
     * Stores ids of unchecked rows as a comma-separated string; for example, unchecked ids 12 and
     * 15 are saved as "12,15", and no unchecked rows saves an empty string.
     */
    public final void saveUnselectedIdsToPrefs() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseAdapterItem<?> item = adapter.getItem(i);
            if (item instanceof NotificationItem) {
                NotificationItem info = (NotificationItem) item;
                if (!info.isChecked()) {
                    ids.add(info.getInfo().id);
                }
            }
        }
        PreferenceStore.getInstance(this, "optimizer_notification_organizer_detail").putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", TextUtils.join(",", ids));
    }

    /**
     * Parses the saved string back into ids. An empty string splits into one empty token whose
     * parse throws and is caught, so the result is an empty list; any other bad token is skipped
     * the same way.
     */
    public final List<Long> loadUnselectedIds() {
        List<Long> unSelectedIds = new ArrayList<>();
        String unReadNotificationIdStr = PreferenceStore.getInstance(this, "optimizer_notification_organizer_detail").getString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
        String[] oldIds = unReadNotificationIdStr.split(",");
        for (String s : oldIds) {
            try {
                unSelectedIds.add(Long.valueOf(s));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return unSelectedIds;
    }

    /**
     * Deletes either the whole table or the given ids on a pool thread. When clearing, idList is
     * not read and may be null.
     */
    public final void deleteDataBaseNotificationInfo(final boolean isClearDB, final List<Long> idList) {
        String TAG = "deleteDataBaseNotificationInfo";
        String MSG = "isClearDB = " + isClearDB + ", idList = " + idList;

        // An empty id list returns early, so deleteFromProvider can always read the first id.
        if (!isClearDB && idList.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(() -> deleteFromProvider(isClearDB, idList));
    }

    private void deleteFromProvider(boolean isClearDB, List<Long> idList) {
        if (isClearDB) {
            try {
                getContentResolver().delete(BlockedNotificationProvider.getContentUri(this), null, null);
            } catch (Exception ex) {
                String TAG = "clearItemStyleType";
                String MSG = "e = " + ex;
            }
        } else {
            // Builds an IN list from the ids; for example, ids 5 and 9 give the selection "id
            // IN(5, 9)". Provider errors are caught and dropped on both paths.
            StringBuilder selection = new StringBuilder();
            selection.append('(');
            selection.append(idList.get(0));
            for (int i = 1; i < idList.size(); i++) {
                selection.append(", ").append(idList.get(i));
            }
            selection.append(')');

            try {
                int deleteNum = getContentResolver().delete(BlockedNotificationProvider.getContentUri(this), "id IN" + selection, null);
                String TAG = "clearItemStyleType";
                String MSG = "num = " + deleteNum + ", selection = " + selection;
            } catch (Exception ex) {
                String TAG = "clearItemStyleType";
                String MSG = "e = " + ex;
            }
        }
    }

    /**
     * Guide overlay. It returns early if the page is closing and clears the needs-guide flag
     * before anything else, so the guide is not shown again.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void showTipView(final boolean isStartFromNotificationClick) {
        if (isFinishing()) {
            return;
        }
        BlockedNotificationProvider.setNeedShowGuide(false);
        // Inflating the stub replaces it in the layout, so the tip container is looked up
        // afterwards.
        View tipView = ((ViewStub) findViewById(R.id.block_list_tip_view)).inflate();
        tipContainer = findViewById(R.id.notification_block_tip_container);
        StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.notification_organizer_primary_color));
        tipContainer.setVisibility(View.VISIBLE);

        final View tipTv = findViewById(R.id.block_list_menu);

        tipContainer.setOnTouchListener((v, event) -> onTipTouch(tipTv, v, event));
        // The tip card swallows its own touches so they do not reach the container listener that
        // dismisses the guide.
        tipView.setOnTouchListener((v, event) -> true);

        findViewById(R.id.notification_block_list_tip_action).setOnClickListener(v -> dismissTip(v));
        // The shade is opened to point at the status-bar entry only when the user did not just
        // arrive from it; that path closed the shade in onCreate.
        if (!isStartFromNotificationClick) {
            expandStatusBar();
            NotificationOrganizerBarProvider.onStatusBarExpanded();
        }

        AnalyticsTracker.logSimpleEvent("Noti_SettingGuide_Viewed");
    }

    /**
     * Launches the done page with the removed count, then closes this page. The singular string is
     * used for counts of 0 and 1 and the plural from 2 up.
     */
    private void showResult(int count) {
        if (isFinishing()) {
            return;
        }
        DonePageLauncher.launch(OrganizerBlockedActivity.this, "NotificationOrganizer", getString(NotificationOrganizerUtils.getTitleResId()), getString(R.string.optimized),
                count > 1 ? getString(R.string.notification_result_content_plural, count) : getString(R.string.notification_result_content_singular, count));
        finish();
    }

    private void showGuide(boolean isStartFromNotificationClick) {
        showTipView(isStartFromNotificationClick);
    }

    // Opens the notification shade through the hidden StatusBarManager API
    public final void expandStatusBar() {
        // Looks up the "statusbar" system service and calls its expand method by reflection:
        // expandNotificationsPanel on API 17 and above, expand below. Any failure is printed and
        // ignored.
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method method;
            if (Build.VERSION.SDK_INT >= 17) {
                method = statusBarManager.getMethod("expandNotificationsPanel");
            } else {
                method = statusBarManager.getMethod("expand");
            }
            method.invoke(statusBarService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide is showing, Back dismisses it and resets the status bar colour instead
        // of leaving the page.
        if (tipContainer != null && tipContainer.getVisibility() == View.VISIBLE) {
            tipContainer.setVisibility(View.GONE);
            BlockedNotificationProvider.setNeedShowGuide(false);
            StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.notification_organizer_primary_color));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A repeat launch into the existing page only collapses the shade when it came from the
        // status-bar entry; it neither reloads nor logs the click.
        super.onNewIntent(intent);

        if (intent != null) {
            final boolean isStartFromNotificationClick = intent.getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false);
            if (isStartFromNotificationClick) {
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }

    /**
     * Any touch on the guide container dismisses it. The touch is consumed when it lies outside
     * the highlighted menu view's bounds and passed on when inside. For example, with bounds from
     * 900 to 1000 on x, a touch at 950 returns false, so that view still receives it.
     */
    private boolean onTipTouch(View tip, View target, MotionEvent event) {
        tipContainer.setVisibility(View.GONE);
        BlockedNotificationProvider.setNeedShowGuide(false);
        StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.notification_organizer_primary_color));

        // Consume the touch only when it falls outside the highlighted menu item
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < tip.getLeft() || x > tip.getRight() || y < tip.getTop() || y > tip.getBottom();
    }

    /**
     * Adds one sample blocked notification under the marker package name that populateList always
     * keeps. An IllegalArgumentException from the insert is ignored, and the bar provider is
     * notified in either case.
     */
    private void insertExampleRecord() {
        ContentValues values = new ContentValues();
        values.put("package_name", "EXAMPLE_PACKAGE_NAME");
        values.put("title", getString(R.string.organizer_example_title));
        values.put("text", getString(R.string.organizer_example_desc));
        values.put("post_time", System.currentTimeMillis());
        try {
            getContentResolver().insert(BlockedNotificationProvider.getContentUri(this), values);
        } catch (IllegalArgumentException ignored) {
        }
        NotificationOrganizerBarProvider.notifyChanged();
    }

    /**
     * Same dismissal as Back or an outside touch: hide the tip, clear the needs-guide flag and
     * restore the status bar colour.
     */
    private void dismissTip(View view) {
        tipContainer.setVisibility(View.GONE);
        BlockedNotificationProvider.setNeedShowGuide(false);
        StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.notification_organizer_primary_color));
    }
}
