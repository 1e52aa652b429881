/*
 * Home screen of the safe box, with two tabs, photos at index 0 and videos at index 1, each
 * holding a SafeBoxHomeFragment. Select mode lives in this activity. Any change from a fragment or
 * from the menu goes through setSelectMode, which pushes it to both fragments and relabels the
 * menu item. On a fresh start with no lock set, a launch from certain pushes jumps straight to the
 * add-photo screen. Lock-setup results are handled in onActivityResult, where both lock paths
 * share one success step.
 */
package com.bridazo.test.module.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.SafeBoxDialogs;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxHomeActivity extends SafeBoxWithLockActivity {

    /**
     * Order matters: index 0 is photos and index 1 is videos, which match the pager positions and
     * the tab titles.
     */
    public List<SafeBoxHomeFragment> fragments = new ArrayList<>();

    /**
     * Null until onCreateOptionsMenu runs, so setSelectMode has to check for it.
     */
    public Menu optionsMenu;
    public boolean selectMode;

    public ViewPager viewPager;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_home);
        UsageTracker.recordUsage("SafeBox");

        // Read once and kept final for the callback below. The first-launch guide appears only on
        // the path where permission is missing.
        final boolean isFirstLaunch = PreferenceStore.getPreferences(this, "optimizer_safe_box").getBoolean("PREF_KEY_IS_FIRST_LAUNCH_SAFE_BOX", true);
        if (!PermissionChecker2.hasPermission(this)) {
            // The first Runnable shows the guide once and then stores false so it never shows
            // again. The second Runnable closes this screen.
            PermissionRequester.getInstance().requestFeature(new Runnable() {
                @Override
                public void run() {
                    if (isFirstLaunch) {
                        SafeBoxDialogs.showFirstLaunchGuide(SafeBoxHomeActivity.this);
                        PreferenceStore.getPreferences(SafeBoxHomeActivity.this, "optimizer_safe_box").putBoolean("PREF_KEY_IS_FIRST_LAUNCH_SAFE_BOX", false);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.function_title_safe_box), getString(R.string.function_description_safe_box, getString(R.string.app_name)), "SafeBox");
        }
        final long startTime = System.currentTimeMillis();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reuse the fragments the pager adapter restored after a recreation
        SafeBoxHomeFragment photoFragment = (SafeBoxHomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.safe_box_view_pager + ":0");
        // A new fragment is created only when none was restored, so a recreated activity does not
        // end up with two copies of the photo page.
        photoFragment = photoFragment == null ? SafeBoxHomeFragment.newInstance("Photo") : photoFragment;
        SafeBoxHomeFragment videoFragment = (SafeBoxHomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.safe_box_view_pager + ":1");
        videoFragment = videoFragment == null ? SafeBoxHomeFragment.newInstance("Video") : videoFragment;
        fragments.add(photoFragment);
        fragments.add(videoFragment);
        for (SafeBoxHomeFragment fragment : fragments) {
            // Routes each fragment's select-mode change through setSelectMode, so the other
            // fragment and the menu title follow it.
            fragment.setSelectModeListener(new SafeBoxHomeFragment.SelectModeListener() {
                @Override
                public void onSelectModeChanged(boolean selectModel) {
                    forwardSelectMode(SafeBoxHomeActivity.this, selectModel);
                }
            });
        }

        viewPager = findViewById(R.id.safe_box_view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(tabPagerAdapter);
        // The fragments are added after setAdapter, so notifyDataSetChanged is needed for the
        // pager to show the two pages.
        tabPagerAdapter.addFragments(fragments);
        tabPagerAdapter.notifyDataSetChanged();
        TabLayout tabLayout = findViewById(R.id.safe_box_tab_layout);
        // The tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                final int position = tab.getPosition();
                SafeBoxHomeFragment fragment = (SafeBoxHomeFragment) getFragments(SafeBoxHomeActivity.this).get(position);
            }

        });

        // Any non-empty action on the launch intent counts as a share entry and shows the share
        // guide.
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            AnalyticsTracker.logEvent("SafeBox_FixTab_Clicked", "Placement_Content", "Share");
            SafeBoxDialogs.showShareGuide();
        }

        SafeBoxDialogs.checkPromotion(this);
        resetPager();
        // Runs only on a fresh start, not a recreation, and only when no lock is set. Result code
        // 110 with RESULT_OK also calls it.
        if (savedInstanceState == null && !SafeBoxManager.getInstance().isLockSet()) {
            handlePushOrigin();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetPager();
        if (!SafeBoxManager.getInstance().isLockSet()) {
            handlePushOrigin();
        }
    }

    public final void resetPager() {
        ViewPager currentPager = viewPager;
    }

    public final void handlePushOrigin() {
        String originName = getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
        // Only these two origin names trigger the jump. Any other name, or none, leaves the screen
        // as it is.
        if ("ActivatePush".equals(originName) || "TimingPush".equals(originName)) {
            viewPager.setCurrentItem(0);
            // Results for request code 901 reach the final else in onActivityResult and are
            // ignored there.
            startActivityForResult(new Intent(SafeBoxHomeActivity.this, SafeBoxAddPrivateActivity.class)
                    .putExtra("EXTRA_ORIGIN_NAME", originName)
                    .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")
                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.safe_box_photo_name)),
                    901);
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves select mode, and a second press exits.
        if (selectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is released when this screen is destroyed.
        SafeBoxManager.getInstance().release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_box_home, menu);
        optionsMenu = menu;
        // The settings entry is inflated but hidden, so its case below is not reachable from this
        // menu.
        optionsMenu.findItem(R.id.menu_safe_box_home_setting).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_safe_box_home_select:
                AnalyticsTracker.logEvent("SafeBox_Page_Viewed_Setting_Content_Click", "Content", "Select");
                setSelectMode(!selectMode);
                return true;
            case R.id.menu_safe_box_help:
                startActivity(new Intent(SafeBoxHomeActivity.this, SafeBoxHelpActivity.class));
                return true;
            case R.id.menu_safe_box_home_setting:
                AnalyticsTracker.logEvent("SafeBox_Page_Viewed_Setting_Content_Click", "Content", "Setting");
                startActivity(new Intent(SafeBoxHomeActivity.this, SafeBoxSettingActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 906 and 907 each log their event and stop on a non-OK result. On OK both fall
        // through to the shared success steps after the chain.
        if (906 == requestCode) {
            // Lock taken over from the app lock
            AnalyticsTracker.logEvent("SafeBox_SetLock_Successfully", "LockType", "KeepApplock");
            if (RESULT_OK != resultCode) {
                return;
            }
            int lockType = AppLockProvider.getLockType();
            // Lock type 101 is a pattern. Any other type is a PIN.
            String lockPassword = 101 == lockType ? AppLockProvider.getPatternPassword() : AppLockProvider.getPinPassword();
            // Copies the app lock's current secret and type into the safe box lock.
            SafeBoxManager.getInstance().setLockPassword(lockPassword, lockType);
        } else if (907 == requestCode) {
            // A new lock was set up
            AnalyticsTracker.logEvent("SafeBox_SetLock_Successfully", "LockType", "SetNewLock");
            if (RESULT_OK != resultCode) {
                return;
            }
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            handlePushOrigin();
            return;
        } else {
            return;
        }
        // The shared success step for both lock paths: mark the lock verified, notify
        // SafeBoxWithLockActivity, and show a toast.
        SafeBoxDialogs.setLockVerified(true);
        SafeBoxWithLockActivity.onLockSet(ApplicationHolder.getInstance());
        Toast.makeText(getApplicationContext(), getString(R.string.lock_successfully), Toast.LENGTH_SHORT).show();
    }

    /**
     * Serves the fragments it was given, by position. Titles are chosen by index, not taken from
     * the fragments.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public List<SafeBoxHomeFragment> fragments = new ArrayList<>();
        public Context context;

        public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled photos, and any other position is titled videos.
            return context.getString(position == 0 ? R.string.safe_box_photo_name : R.string.safe_box_video_name);
        }

        public void addFragments(List<SafeBoxHomeFragment> fragments) {
            this.fragments.addAll(fragments);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * The single place that changes select mode. It stores the flag, sends it to every fragment,
     * and switches the menu title between cancel and select.
     */
    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        for (SafeBoxHomeFragment fragment : fragments) {
            fragment.setSelectMode(selectMode);
        }
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.menu_safe_box_home_select).setTitle(selectMode ? R.string.cancel : R.string.select_text);
        }
    }

    /**
     * Returns the raw list, so callers have to cast each element.
     */
    public static List getFragments(SafeBoxHomeActivity activity) {
        return activity.fragments;
    }

    public static void forwardSelectMode(SafeBoxHomeActivity activity, boolean selectMode) {
        activity.setSelectMode(selectMode);
    }

}
