/*
 * Shows the apps from MemoryBoostManager's memory list as one checkable group and stops the
 * checked ones through the accessibility task manager. The boost button, and a relaunch of this
 * activity tagged "SELF", both call startBoost once the overlay and accessibility permissions are
 * granted. Otherwise checkPermissionsAndBoost leads the user through dialogs and requests that end
 * in startBoost or a relaunch. startBoost collects the checked packages after a short list
 * animation. Its callback adds freed sizes into cleanedSize, reports each step to a BoostTracker,
 * and on completion saves results to PowerBoostProvider and preferences and broadcasts the memory
 * percent to show.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ihs.device.clean.accessibility.HSAccTaskManager;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppInfo;
import com.drabevik.max.cleaner.booster.support.AccessibilityChecker;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppAlertDialog;
import com.drabevik.max.cleaner.booster.support.AppGroupItem;
import com.drabevik.max.cleaner.booster.support.AppItem;
import com.drabevik.max.cleaner.booster.support.AppVersionFormatter;
import com.drabevik.max.cleaner.booster.support.BaseAdapterItem;
import com.drabevik.max.cleaner.booster.support.BoostConfig;
import com.drabevik.max.cleaner.booster.support.BoostSession;
import com.drabevik.max.cleaner.booster.support.BoostTracker;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.FlexAdapter;
import com.drabevik.max.cleaner.booster.support.FlexibleItem;
import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;
import com.drabevik.max.cleaner.booster.support.MemoryInfo;
import com.drabevik.max.cleaner.booster.support.NormalBoostManager;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionPrompt;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.ProtectedAppFilter;
import com.drabevik.max.cleaner.booster.support.RemoteBatchRunner;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.utils.ActivityTaskUtils;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostDetailsActivity extends HSAppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Apps offered for boosting, as returned by MemoryBoostManager. buildItems, updateBoostUi and
     * the progress callback all read it.
     */
    public List<HSAppMemory> appList;
    public FlexAdapter<BaseAdapterItem<?>> adapter;
    public FlashButton boostButton;
    public FrameLayout buttonLayout;
    public TextView appCountView;
    public AppBarLayout appBarLayout;
    public RelativeLayout descriptionLayout;
    /**
     * Running sum of the sizes of packages reported by the progress callback. It is reset to zero
     * in onCreate and saved to PowerBoostProvider when the boost completes.
     */
    public long cleanedSize;
    public Toolbar toolbar;
    public ViewGroup rootView;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_boost_details);

        rootView = findViewById(R.id.power_boost_detail_root_view);

        UsageTracker.recordUsage("PowerBoost");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        appBarLayout = findViewById(R.id.max_boost_app_bar);
        appCountView = findViewById(R.id.app_count);
        descriptionLayout = findViewById(R.id.description);
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
        recyclerView = findViewById(R.id.recycler_view);
        boostButton = findViewById(R.id.max_boost_button);
        buttonLayout = findViewById(R.id.button_layout);
        appList = MemoryBoostManager.getInstance().getAppMemoryList();
        // With nothing to boost, the activity closes at once and returns before the adapter,
        // listeners and button state are set up.
        if (appList.isEmpty()) {
            finish();
            return;
        }

        // The flag defaults to false, so only the first visit flashes the button five times; the
        // flag is then stored as true.
        boolean isFCI = PreferenceStore.getPrefs(this, "optimizer_power_boost_detail_ui").getBoolean("PREF_KEY_FIRST_COME_IN_POWER_BOOST_DETAIL", false);
        if (!isFCI) {
            boostButton.setRepeatCount(5);
            boostButton.startFlash();
            PreferenceStore.getPrefs(this, "optimizer_power_boost_detail_ui").putBoolean("PREF_KEY_FIRST_COME_IN_POWER_BOOST_DETAIL", true);
        }


        // buildItems yields a single group item holding every app, and the adapter starts with it.
        adapter = new FlexAdapter<>(buildItems());
        adapter.initialize();
        adapter.setAnimationDuration(370L);
        adapter.setSelectionEnabled(true);
        adapter.setInterpolator(new FastOutSlowInInterpolator());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // The first touch on the list turns selection off. Returning false lets the touch still
        // reach the list for scrolling.
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        recyclerView.setAdapter(adapter);

        buttonLayout.setVisibility(View.VISIBLE);
        boostButton.setOnClickListener(this::onBoostButtonClick);

        // Starts the freed-size sum from zero for this screen, then sets the header text and
        // button state from the current check marks.
        cleanedSize = 0;
        updateBoostUi();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String enter = intent.getStringExtra("INTENT_EXTRA_ENTER_DETAIL_FROM");
        // Only relaunches tagged "SELF" by relaunchSelf resume the boost; other new intents are
        // ignored.
        if ("SELF".equals(enter)) {
            if (PermissionChecker2.isOverlayGranted() && AccessibilityChecker.isEnabled()) {
                startBoost();
            } else {
                checkPermissionsAndBoost();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When set, the header text and button animate in after layout; otherwise the two lines
        // are shown at full opacity at once.
        boolean isFromAnim = getIntent().getBooleanExtra("INTENT_EXTRA_NEED_APPBAR_LAYOUT_ANIMATION", false);
        if (isFromAnim) {
            // Posting waits until the views are laid out, so the button height read by
            // playIntroAnimation is measured.
            descriptionLayout.post(this::playIntroAnimation);
        } else {
            findViewById(R.id.first_line).setAlpha(1f);
            findViewById(R.id.second_line).setAlpha(1f);
        }


        // Logs the app count, or 0 when the list is null.
        AnalyticsTracker.logEvent("PowerBoost_DetailPage_Viewed",
                "AppNum", String.valueOf(appList != null ? appList.size() : 0));
    }


    private void onNavigationClick(View view) {
        finish();
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The header shrinks and fades 1.8 times faster than the app bar scrolls. With a 600 px
        // scroll range and a 100 px toolbar, the divisor is 500. An offset of -100 gives 1 -
        // 180/500 = 0.64, and from about -278 on the result drops below zero and is clamped, so
        // the header is gone well before the bar fully collapses.
        float scale = 1 - Math.abs(offset) * 1.8f / (appBarLayout.getTotalScrollRange() - DensityUtils.getDimensionPixels(R.dimen.height_toolbar));
        if (scale < 0) {
            scale = 0;
        }
        appCountView.setScaleX(scale);
        appCountView.setScaleY(scale);
        appCountView.setAlpha(scale);
        descriptionLayout.setAlpha(scale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The toolbar gets a shadow only when the bar is fully collapsed.
            if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                toolbar.setElevation(DensityUtils.dpToPx(4));
            } else {
                toolbar.setElevation(0);
            }
        }
    }

    private boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        adapter.setSelectionEnabled(false);
        return false;
    }

    private void onBoostButtonClick(View view) {
        // This list only supplies the count for the analytics event; startBoost collects the
        // checked packages again when its animation ends.
        List<String> processes = new ArrayList<>();
        for (FlexibleItem item : adapter.getCurrentItems()) {
            AppGroupItem group = (AppGroupItem) item;
            for (AppItem child : group.getAppItems()) {
                if (child.isChecked()) {
                    processes.add(child.packageName);
                }
            }
        }

        AnalyticsTracker.logEvent("PowerBoost_DetailPage_BtnBoost_Clicked",
                "AppNum", String.valueOf(processes.size()));

        // With both permissions granted the boost starts at once; otherwise the permission flow
        // decides how the boost is reached.
        if (PermissionChecker2.isOverlayGranted() && AccessibilityChecker.isEnabled()) {
            startBoost();
        } else {
            checkPermissionsAndBoost();
        }
    }

    /**
     * Handles the first missing permission. Without overlay permission, an alert leads to
     * handleAccessPermission. Without accessibility, the overlay request path runs startBoost when
     * done; if that path is unavailable, a prompt relaunches this screen on grant and closes it on
     * cancel. With both permissions granted nothing happens here.
     */
    public final void checkPermissionsAndBoost() {
        if (!PermissionChecker2.isOverlayGranted()) {
            showPermissionAlert(() -> handleAccessPermission());
        } else if (!AccessibilityChecker.isEnabled()) {
            if (PermissionAcquireUtils.isDrawOverlayEnabled()) {
                PermissionAcquireUtils.requestDrawOverlayAndRun(() -> onAccessibilityReady(),
                        "PowerBoost");
            } else {
                PermissionPrompt.show(this, () -> onFloatPermissionGranted(),
                        () -> closeActivity(), "PowerBoost");
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The positive button asks PermissionRequester for the permission and, once it reports back,
     * dismisses the dialog and runs the given step. The negative button only dismisses it.
     */
    public final void showPermissionAlert(Runnable runnable) {
        AppAlertDialog dialog = new AppAlertDialog(this);
        String versionName = getString(R.string.app_new_version);
        dialog.setTitle(getString(R.string.power_boost_permission_alert_title, AppVersionFormatter.format(this, versionName)));
        dialog.setMessage(getString(R.string.power_boost_permission_alert_message));
        dialog.setPositiveListener(() -> requestPermissionThen(runnable));
        dialog.setNegativeListener(() -> onPermissionCancelled());
        showDialog(dialog);
    }

    private void requestPermissionThen(Runnable runnable) {
        PermissionRequester.getInstance().requestThen(this, () -> runWithPermission(runnable));
    }

    private void runWithPermission(Runnable runnable) {
        onPermissionCancelled();
        runnable.run();
    }

    /**
     * Used on both the cancel and success paths; it only dismisses the dialog.
     */
    private void onPermissionCancelled() {
        dismissDialog();
    }

    private void onAccessibilityReady() {
        startBoost();
    }

    /**
     * Relaunching tagged "SELF" brings this screen back through onNewIntent, which boosts or
     * rechecks permissions.
     */
    private void onFloatPermissionGranted() {
        relaunchSelf();
        AnalyticsTracker.logEvent("Acc_Float_Permission_Grant_Success", "which", "float");
    }

    public final void relaunchSelf() {
        Intent intent = new Intent(this, PowerBoostDetailsActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward through onNewIntent. This
        // intent is tagged "SELF", so that call resumes the boost flow.
        intent.putExtra("INTENT_EXTRA_ENTER_DETAIL_FROM", "SELF");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ActivityTaskUtils.bringAppToFront(this);
    }

    /**
     * With accessibility on, the boost proceeds after the remote check; otherwise the screen is
     * relaunched so onNewIntent reruns the permission check. The "acc" event is logged either way.
     */
    private void handleAccessPermission() {
        if (PermissionChecker2.isAccessibilityEnabled()) {
            ensureAccessibilityThenBoost();
        } else {
            relaunchSelf();
        }
        AnalyticsTracker.logEvent("Acc_Float_Permission_Grant_Success", "which", "acc");
    }

    /**
     * Waits for RemoteBatchRunner to report on flag 1. Success posts launchBoostFlow to the main
     * looper, where permissions are checked once more before boosting. Failure does nothing, so no
     * boost starts on that path.
     */
    public final void ensureAccessibilityThenBoost() {
        RemoteBatchRunner.getInstance().checkFlag(1,
                new RemoteBatchRunner.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        new Handler(PowerBoostDetailsActivity.this.getMainLooper()).post(this::launchBoostFlow);
                    }

                    @Override
                    public void onFailure() {
                    }

                    private void launchBoostFlow() {
                        if (PermissionChecker2.isOverlayGranted() && AccessibilityChecker.isEnabled()) {
                            startBoostNow(PowerBoostDetailsActivity.this);
                        } else {
                            recheckPermissionsAndBoost(PowerBoostDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * These static helpers let the anonymous callbacks reach this instance's fields and methods.
     */
    public static void startBoostNow(PowerBoostDetailsActivity activity) {
        activity.startBoost();
    }

    public static void recheckPermissionsAndBoost(PowerBoostDetailsActivity activity) {
        activity.checkPermissionsAndBoost();
    }

    public static RecyclerView getRecyclerView(PowerBoostDetailsActivity activity) {
        return activity.recyclerView;
    }

    public static FlexAdapter<BaseAdapterItem<?>> getAdapter(PowerBoostDetailsActivity activity) {
        return activity.adapter;
    }

    public static List<HSAppMemory> getAppList(PowerBoostDetailsActivity activity) {
        return activity.appList;
    }

    public static long getCleanedSize(PowerBoostDetailsActivity activity) {
        return activity.cleanedSize;
    }

    /**
     * Adds to the running total and returns the new sum.
     */
    public static long addCleanedSize(PowerBoostDetailsActivity activity, long size) {
        return activity.cleanedSize += size;
    }


    /**
     * Fades both header lines in and slides the button area up from half its height, as three 200
     * ms animations started together.
     */
    private void playIntroAnimation() {
        TextView firstLine = findViewById(R.id.first_line);
        ObjectAnimator animator = ObjectAnimator.ofFloat(firstLine, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
        TextView secondLine = findViewById(R.id.second_line);
        animator = ObjectAnimator.ofFloat(secondLine, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
        animator = ObjectAnimator.ofFloat(buttonLayout, "translationY", buttonLayout.getHeight() / 2f, 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Starts the tracker right away, then moves the list up 100 px over 300 ms. Only when that
     * ends is the list reset and the checked packages read, so checks changed during the animation
     * still count.
     */
    public final void startBoost() {
        DonePageLauncher.trackStart("PowerBoost");
        BoostTracker tracker = new BoostTracker(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "translationY", -100);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getRecyclerView(PowerBoostDetailsActivity.this).setTranslationY(0);
                final List<String> processes = new ArrayList<>();
                for (FlexibleItem item : getAdapter(PowerBoostDetailsActivity.this).getCurrentItems()) {
                    AppGroupItem group = (AppGroupItem) item;
                    for (AppItem child : group.getAppItems()) {
                        if (child.isChecked()) {
                            processes.add(child.packageName);
                        }
                    }
                }

                // The session begun here is ended in both the failure and completion callbacks.
                BoostSession.begin();
                // Stores total minus available memory, the memory in use just before the task
                // runs, as the freed size; the completion callback compares against it.
                PowerBoostProvider.setBoostFreedSize(MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory());

                // Passes the checked package names and a callback whose four methods handle
                // failure, per-package progress, a first-package report and completion.
                HSAccTaskManager.o0().ooo(processes, new HSAccTaskManager.b() {
                    @Override
                    public void o(int errorCode, String info) {
                        String message = "MaxBoost clean onFailed() info = " + info;
                        tracker.recordFailure();
                        BoostSession.end();
                    }

                    @Override
                    public void z(int index, int total, String packageName) {
                        String message = "MaxBoost clean onProgressUpdate, index = " + index + " : " + packageName;
                        BoostTracker tracker1;
                        // Credits only the first app in appList with this package name, then
                        // removes it from MemoryBoostManager's list.
                        for (HSAppMemory app : getAppList(PowerBoostDetailsActivity.this)) {
                            if (app.getPackageName().equals(packageName)) {
                                addCleanedSize(PowerBoostDetailsActivity.this, app.getSize());
                                break;
                            }
                        }
                        MemoryBoostManager.getInstance().removeCleaned(packageName);
                        // Only indexes below total record a result, and the package recorded is
                        // the one at that index in the collected list.
                        if (index < total) {
                            tracker1 = tracker;
                            tracker1.recordResult(processes.get(index), false, false, processes.size());
                        }
                    }

                    @Override
                    public void o0() {
                        // Reports the first collected package with the second flag set.
                        tracker.recordResult(processes.get(0), true, false, processes.size());
                    }

                    @Override
                    public void OO0() {
                        // Completion records a final result, marks the session and boost as
                        // pending, and saves the finish time and cleanedSize to
                        // PowerBoostProvider.
                        tracker.recordResult(null, false, true, processes.size());
                        PowerBoostProvider.setSessionPending(true);
                        PowerBoostProvider.setBoostPending(true);
                        PowerBoostProvider.setBoostCompletedTime(System.currentTimeMillis());
                        PowerBoostProvider.setBoostCleanedSize(getCleanedSize(PowerBoostDetailsActivity.this));
                        BoostSession.end();

                        PreferenceStore prefs = PreferenceStore.getPrefs(PowerBoostDetailsActivity.this, "optimizer_main_page_memory_ui");
                        PreferenceStore prefs2 = prefs;
                        long totalRam = NormalBoostManager.getInstance().getCurrentMemory();
                        long availableRam = MemoryInfo.getAvailableMemory();
                        long usedRam = totalRam - availableRam;
                        // Example: a total of 4000 with 1400 available gives 2600 used, which
                        // rounds to 65 percent.
                        int percent = Math.round(100f * usedRam / totalRam);
                        // Keep the shown memory percent below the value measured before boosting
                        if (NormalBoostProvider.hasRecentlyBoosted()) {
                            // If the stored value is 60, a reading of 65 is replaced by 60 minus 1
                            // to 5, giving 55 to 59. The stored default is 0 when nothing was
                            // saved.
                            int storedPercent = prefs2.getInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", 0);
                            if (percent >= storedPercent) {
                                percent = storedPercent - (1 + (int) (Math.random() * 5));
                            }
                        } else {
                            // Share of memory that was in use before the boost, from the value
                            // saved in startBoost; 2000 of 4000 gives 50.
                            int freedPercent = Math.round(100f * PowerBoostProvider.getBoostFreedSize() / totalRam);
                            // At or above the limit, a reading over the limit becomes the limit
                            // minus 1 to 4.
                            if (BoostConfig.PERCENT_LIMIT <= freedPercent) {
                                if (percent > BoostConfig.PERCENT_LIMIT) {
                                    percent = BoostConfig.PERCENT_LIMIT - (1 + (int) (Math.random() * 4));
                                }
                            } else if (percent >= freedPercent * 0.9f) {
                                // Below the limit, the reading is capped at 90 percent of that
                                // share. With a share of 50 the cap is 45, so 65 becomes 45 while
                                // 40 is kept.
                                percent = (int) (0.9f * freedPercent);
                            }
                        }
                        // Stored under the main page key, which the recently-boosted branch above
                        // compares against next time.
                        prefs2.putInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", percent);

                        // The broadcast is limited to this app's own package and carries the
                        // adjusted percent.
                        Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                        intent.putExtra("EXTRA_BOOST_SCAN_PERCENT", percent);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                });
            }
        });
        animator.start();

        tracker.start();
    }


    public void updateBoostUi() {
        TextView secondLine = findViewById(R.id.second_line);
        // The plural string is used for zero apps and for more than one; the count shows 0 or the
        // list size.
        if (appList.isEmpty()) {
            secondLine.setText(getString(R.string.killers_found));
            appCountView.setText(String.valueOf(0));
        } else {
            secondLine.setText(appList.size() == 1 ? getString(R.string.killer_found)
                    : getString(R.string.killers_found));
            appCountView.setText(String.valueOf(appList.size()));
        }

        boolean enableBoost = false;
        // The button is enabled when any child in the group is checked. A disabled button also
        // stops flashing.
        for (FlexibleItem item : adapter.getCurrentItems()) {
            AppGroupItem group = (AppGroupItem) item;
            for (AppItem child : group.getAppItems()) {
                if (child.isChecked()) {
                    enableBoost = true;
                    break;
                }
            }
        }

        if (enableBoost) {
            boostButton.setBackgroundResource(R.drawable.button_custom_4dp);
            boostButton.setClickable(true);
            boostButton.setEnabled(true);
        } else {
            boostButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            boostButton.setClickable(false);
            boostButton.setEnabled(false);
            boostButton.stopFlash();
        }
    }


    /**
     * Returns an empty list for a null or empty app list. Otherwise every app goes into one group:
     * apps not matched by ProtectedAppFilter come first and start checked, and protected ones
     * follow unchecked. Each item gets the group as its parent.
     */
    public final List<BaseAdapterItem<?>> buildItems() {
        List<BaseAdapterItem<?>> items = new ArrayList<>();
        if (appList == null || appList.isEmpty()) {
            return items;
        }
        List<HSAppInfo> unprotected = new ArrayList<>();
        List<HSAppInfo> protectedApps = new ArrayList<>();
        ProtectedAppFilter filter = new ProtectedAppFilter();
        for (HSAppMemory app : appList) {
            if (filter.isProtected(app, true)) {
                protectedApps.add(app);
            } else {
                unprotected.add(app);
            }
        }
        AppGroupItem group = new AppGroupItem(this);
        for (HSAppInfo app : unprotected) {
            AppItem item = new AppItem(this, app.getPackageName(), app.getSize(), true);
            group.addItem(item);
            item.setParent(group);
        }
        for (HSAppInfo app : protectedApps) {
            AppItem item = new AppItem(this, app.getPackageName(), app.getSize(), false);
            group.addItem(item);
            item.setParent(group);
        }
        items.add(group);
        return items;
    }

    /**
     * Does nothing while apps remain. Once appList is empty, it shows the done page with the
     * removed count.
     */
    public void finishIfNoApps(int removed) {
        if (appList.isEmpty()) {
            finishWithResult(removed);
        }
    }

    public void finishWithResult(int removed) {
        // One app uses the singular string; any other count, including zero, is formatted into the
        // plural.
        String summary = removed == 1 ? getString(R.string.auto_starting_app_close)
                : getString(R.string.auto_starting_apps_close, removed);
        ActivityTaskUtils.bringAppToFront(this);
        DonePageLauncher.showDonePage(this, "PowerBoost",
                getString(R.string.powerboost_appbar_title),
                getString(R.string.boost_result_done_title),
                summary);
        finish();
    }

    /**
     * Hides the app bar, button and toolbar, switches to the theme background and fills the done
     * view with the removed count. The singular restart string is used for exactly one app.
     */
    public void showCleanDoneView(int removed) {
        appBarLayout.setVisibility(View.INVISIBLE);
        boostButton.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.INVISIBLE);
        rootView.setBackgroundColor(ContextColorUtils.getThemeBackgroundColor());
        View doneView = findViewById(R.id.clean_done_view);
        doneView.setVisibility(View.VISIBLE);
        ((TextView) doneView.findViewById(R.id.clean_app_count)).setText(String.valueOf(removed));
        ((TextView) doneView.findViewById(R.id.stop_restart)).setText(
                getString(removed == 1 ? R.string.restart_app_stopped : R.string.restart_apps_stopped));
    }

    /**
     * Rebuilds the single group from appList's current contents, then refreshes the header text
     * and button state to match.
     */
    public void refreshAppList() {
        adapter.updateDataSet(buildItems());
        updateBoostUi();
    }
}
