/*
 * Runs the app management screen as a two-page ViewPager: page 0 is a RecentlyUsedFragment and
 * page 1 an ApkFilesFragment, and the tab labels come from the adapter's page titles. onCreate
 * builds both pages, opens the page named by the EXTRA_PAGE intent extra, and asks for storage
 * permission when it is missing. The two reload methods let one page refresh both pages through
 * this activity. They use the fragment fields assigned in onCreate, so they can only be called
 * after it.
 */
package com.bridazo.test.module.appmanagement;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.apkfiles.ApkFilesFragment;
import com.bridazo.test.module.appmanagement.uninstaller.RecentlyUsedFragment;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends HSAppCompatActivity {
    /**
     * Assigned in onCreate, either to the instance the FragmentManager restored or to a new one.
     * reloadFragmentsAfterUninstall and reloadFragmentsAfterInstall call into both fields.
     */
    public ApkFilesFragment apkFilesFragment;
    public RecentlyUsedFragment recentlyUsedFragment;


    /**
     * Gives the base class the id of the same toolbar that onCreate looks up and installs as the
     * action bar.
     */
    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        UsageTracker.recordUsage("AppManager");

        // This is the index of the page to open, and it is 0 (the uninstaller page) when the extra
        // is absent. For example, EXTRA_PAGE = 1 opens the APK files page further down.
        int page = getIntent().getIntExtra("EXTRA_PAGE", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon acts like the back button.
        toolbar.setNavigationOnClickListener((view) -> AppManagerActivity.this.onNavigationClicked(view));

        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_area);

        TabLayout tabLayout = findViewById(R.id.appmanager_tablayout);
        final TabLayout.Tab uninstallerTab = tabLayout.newTab();
        uninstallerTab.setText(getString(R.string.am_uninstaller));
        tabLayout.addTab(uninstallerTab);
        final TabLayout.Tab apkfilesTab = tabLayout.newTab();
        apkfilesTab.setText(getString(R.string.am_apkfiles_caps));
        tabLayout.addTab(apkfilesTab);

        // FragmentPagerAdapter tags each page as "android:switcher:" + pager id + ":" + position.
        // After recreation, the adapter reuses the restored fragment with that tag instead of
        // calling getItem. Looking it up here keeps the field pointing at the fragment actually on
        // screen, so the reload methods reach that instance.
        recentlyUsedFragment = (RecentlyUsedFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.appmanager_viewpager + ":0");
        if (recentlyUsedFragment == null) {
            recentlyUsedFragment = new RecentlyUsedFragment();
        }
        // fragmentList and titleList must be filled in the same order because the adapter indexes
        // both with one position: 0 is the uninstaller page and 1 is the APK files page.
        fragmentList.add(recentlyUsedFragment);
        titleList.add(getString(R.string.am_uninstaller));

        apkFilesFragment = (ApkFilesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.appmanager_viewpager + ":1");
        if (apkFilesFragment == null) {
            apkFilesFragment = new ApkFilesFragment();
        }
        titleList.add(getString(R.string.am_apkfiles_caps));
        fragmentList.add(apkFilesFragment);

        final ViewPager viewPager = findViewById(R.id.appmanager_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // View.setElevation exists only from API 21, so older devices keep the layout's
                // elevation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appBarLayout.setElevation(8f);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        });
        // After this call, the tab labels follow getPageTitle, which means the entries of
        // titleList.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Tapping a tab, or tapping the current tab again, moves the pager to that tab's
            // index.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // This runs after the adapter is set so the pager knows its page count. Page 0 is already
        // shown by default, so only a non-zero value needs the call.
        if (page != 0) {
            viewPager.setCurrentItem(page);
        }
        // When storage permission is missing, the request is shown, and the Runnable handed to the
        // requester closes this activity when it runs.
        if (!PermissionChecker2.hasStoragePermission(this)) {
            PermissionRequester.getInstance().requestPermission(null, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, this.getString(R.string.app_management_storage_request_title), this.getString(R.string.app_management_storage_request_description), "AppManager");
        }

        AnalyticsTracker.logSimpleEvent("Page_AppManager_Uninstaller_Viewed");

    }


    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * ApkFilesFragment calls this from its installer's onInstallFinished callback, and it
     * refreshes both pages.
     */
    public void reloadFragmentsAfterUninstall() {
        recentlyUsedFragment.refreshAppList();
        apkFilesFragment.reloadApkFiles();
    }

    /**
     * Pairs the two pages the same way as above, but through each fragment's other reload method.
     */
    public void reloadFragmentsAfterInstall() {
        recentlyUsedFragment.reloadAppList();
        apkFilesFragment.reloadApkList();
    }
}
