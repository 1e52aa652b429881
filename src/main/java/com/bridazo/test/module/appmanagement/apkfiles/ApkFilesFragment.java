/*
 * Lists APK files found on the device in an expandable list and lets the user install or delete a
 * selection. Each onResume starts a scan on the shared HSCommonFileCacheManager for the "apk"
 * suffix. In that scan, cacheListener collects the entries whose oo0() is above zero and, in oo,
 * passes them to ApkFilesAdapter, then refreshes the empty cover and the buttons. Checkbox changes
 * in the adapter call updateButtonStates. The install and delete buttons act on the adapter's
 * current selection. Views and the adapter are created in onCreateView, so the listener checks
 * them for null before using them.
 */
package com.bridazo.test.module.appmanagement.apkfiles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCacheManager;
import com.drabevik.max.cleaner.booster.support.ApkFilesAdapter;
import com.drabevik.max.cleaner.booster.support.ApkInstaller;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DeepCleanDialog;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkFilesFragment extends Fragment {
    public ViewGroup coverViewGroup;
    public ViewGroup progressBarViewGroup;
    public ExpandableListView groupListView;
    public ApkFilesAdapter groupListAdapter;
    public FlashButton installButton;
    public FlashButton deleteButton;
    /**
     * Host activity, set in onAttach, and used for colors, dialogs and building the installer.
     */
    public HSAppCompatActivity activity;
    /**
     * Built in onCreate. Of its callbacks, only onInstallFinished does anything: it asks the host
     * to reload both pages.
     */
    public ApkInstaller apkScanner;

    /**
     * cacheList carries entries between callbacks: o0 empties it, each oOO appends to it, and oo
     * hands the accumulated list to the adapter. So o0 has to come before the oOO calls, and oo
     * after them.
     */
    public HSCommonFileCacheManager.d cacheListener = new HSCommonFileCacheManager.d() {
        public List<HSCommonFileCache> cacheList = new ArrayList<>();

        @Override
        public void o0() {
            if (groupListAdapter != null && progressBarViewGroup != null) {
                // The spinner appears only while the list is empty, so a rescan on resume keeps
                // already listed files visible instead of covering them.
                if (groupListAdapter.getGroupCount() <= 0) {
                    progressBarViewGroup.setVisibility(View.VISIBLE);
                }
                cacheList.clear();
            }
        }

        @Override
        public void oOO(int progress, int maxProgress, HSCommonFileCache cache) {
            // Entries whose oo0() is 0 or less are dropped; for example, an entry returning 0
            // never reaches the adapter.
            if (cache.oo0() <= 0) {
                return;
            }
            cacheList.add(cache);
        }

        @Override
        public void oo(Map<String, List<HSCommonFileCache>> stringListMap, long size) {
            if (groupListAdapter != null && progressBarViewGroup != null && groupListView != null) {
                // The adapter receives the list built up by oOO, not the map passed to this
                // callback.
                groupListAdapter.setApkFiles(cacheList);
                // Only groups that have children are expanded; for example, with groups holding 3
                // and 0 entries, only the first one opens.
                for (int i = 0; i < groupListAdapter.getGroupCount(); i++) {
                    if (groupListAdapter.getChildrenCount(i) != 0) {
                        groupListView.expandGroup(i);
                    }
                }
                // Cover and buttons are updated after setApkFiles so that they reflect the new
                // contents.
                updateCoverVisibility();
                updateButtonStates();
                progressBarViewGroup.setVisibility(View.GONE);
            }
        }

        @Override
        public void o(int i, String s) {
            // Here only the spinner is hidden, and the list keeps whatever it was already showing.
            if (progressBarViewGroup != null) {
                progressBarViewGroup.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host is not an HSAppCompatActivity. onAttach runs
        // before onCreate, so activity is already set when the installer is built.
        activity = (HSAppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkScanner = new ApkInstaller(activity, new ApkInstaller.InstallListener() {
            @Override
            public void onApkInstalled(HSCommonFileCache cache) {

            }

            @Override
            public void onInstallFinished(int count) {
                // The instanceof check lets the fragment sit in any HSAppCompatActivity, but only
                // AppManagerActivity gets the reload call.
                if (activity instanceof AppManagerActivity) {
                    ((AppManagerActivity) activity).reloadFragmentsAfterUninstall();
                }
            }

            @Override
            public void onApkInstallFailed(HSCommonFileCache cache) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apkfiles, container, false);
        coverViewGroup = rootView.findViewById(R.id.fragment_apkfiles_cover_view_group);

        installButton = rootView.findViewById(R.id.install_apk_button);
        // Starts in the same disabled look that updateButtonStates uses when nothing is selected.
        installButton.setTextColor(ContextCompat.getColor(activity, R.color.black_disable));
        installButton.setEnabled(false);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection counts are read for the event before clearSelection runs.
                apkScanner.install(groupListAdapter.getSelectedApkFiles());
                AnalyticsTracker.logEvent("AppManager_InstallBtn_Clicked",
                        "Replace", String.valueOf(groupListAdapter.getSelectedInstalledCount()),
                        "Install", String.valueOf(groupListAdapter.getSelectedUninstalledCount()));
                groupListAdapter.clearSelection();
            }
        });
        deleteButton = rootView.findViewById(R.id.delete_apk_button);
        deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.white_secondary));
        deleteButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read once at click time, and both the dialog message and the
                // delete call use this list.
                final List<HSCommonFileCache> selectedApks = groupListAdapter.getSelectedApkFiles();
                DeepCleanDialog dialog = new DeepCleanDialog(activity);
                dialog.setTitle(R.string.am_delete_apk_files);
                // The list size chooses the plural form and also fills the number in; for example,
                // with 3 selected, the text uses the form for 3 with 3 in it.
                dialog.setMessageText(activity.getResources().getQuantityString(R.plurals.am_apk_delete, selectedApks.size(), selectedApks.size()));
                dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.dismissDialog();
                    }
                });
                dialog.setPositiveButtonResource(R.string.delete_uppercase, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the delete request starts.
                        activity.dismissDialog();

                        HSCommonFileCacheManager.o().o0(selectedApks, new HSCommonFileCacheManager.c() {
                            @Override
                            public void o0() {

                            }

                            @Override
                            public void oo(List<HSCommonFileCache> hsCommonFileCaches, long deleteSize) {
                                // Only the entries reported back here are removed from the
                                // adapter, and then the cover and buttons update for the shorter
                                // list.
                                groupListAdapter.removeApkFiles(hsCommonFileCaches);
                                updateCoverVisibility();
                                updateButtonStates();
                            }

                            @Override
                            public void o(int code, String errMsg) {

                            }

                            @Override
                            public void oOO(int progress, int maxProgress, HSCommonFileCache fileCache) {

                            }
                        });

                        //Report event
                        int totalInstalled = groupListAdapter.getInstalledCount();
                        int totalUninstalled = groupListAdapter.getUninstalledCount();
                        int installedSelected = groupListAdapter.getSelectedInstalledCount();
                        int uninstalledSelected = groupListAdapter.getSelectedUninstalledCount();
                        // These counts are read from the adapter right after the delete call is
                        // issued.
                        AnalyticsTracker.logEvent("AppManager_DeleteBtn_Clicked",
                                "Total_Installed_Apks", String.valueOf(totalInstalled),
                                "Total_Uninstalled_Apks", String.valueOf(totalUninstalled),
                                "Selected_Installed_Apks", String.valueOf(installedSelected),
                                "Selected_Uninstalled", String.valueOf(uninstalledSelected));

                    }
                });
                dialog.setCancelable(false);
                activity.showDialog(dialog);

            }
        });

        progressBarViewGroup = rootView.findViewById(R.id.fragment_apkfiles_progress_bar_view_group);
        groupListView = rootView.findViewById(R.id.fragment_apkfiles_group_list_view);

        groupListAdapter = new ApkFilesAdapter(getContext());
        groupListView.setAdapter(groupListAdapter);

        // update button states when the selection changes
        groupListAdapter.setOnCheckedChangeListener(new ApkFilesAdapter.OnCheckedChangeListener() {
            @Override
            public void onChildCheckedChanged() {
                updateButtonStates();
            }

            @Override
            public void onGroupCheckedChanged() {
                updateButtonStates();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both manager calls run before super.onDestroyView, while the views still exist. OoO
        // receives the same cacheListener that loadApkFiles passes to O0o.
        HSCommonFileCacheManager.o().OOo();
        HSCommonFileCacheManager.o().OoO(cacheListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A rescan happens on every resume so that files changed while the screen was away show
        // up. After that, apkScanner checks install results, which can lead to onInstallFinished.
        loadApkFiles();
        apkScanner.checkInstallResults();
    }

    /**
     * Both reload methods just rescan. AppManagerActivity calls this one after an uninstall and
     * reloadApkList after an install.
     */
    public void reloadApkFiles() {
        loadApkFiles();
    }

    public void reloadApkList() {
        loadApkFiles();
    }

    public final void loadApkFiles() {
        // Only the "apk" suffix is requested, so the scan is limited to APK files.
        List<String> suffixs = new ArrayList<>();
        suffixs.add("apk");
        HSCommonFileCacheManager.o().O0o(suffixs, cacheListener);
    }

    public final void updateButtonStates() {
        // One selection test drives both buttons. A selection gives enabled buttons with normal
        // colors, where setColorFilter(null) removes the gray tint. No selection gives disabled
        // buttons, dimmed text and a gray SRC_ATOP tint on the delete background.
        if (groupListAdapter.hasSelection()) {
            installButton.setEnabled(true);
            installButton.setTextColor(ContextCompat.getColor(activity, R.color.black_secondary));
            deleteButton.setEnabled(true);
            deleteButton.getBackground().setColorFilter(null);
            deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.white_primary));
        } else {
            installButton.setEnabled(false);
            installButton.setTextColor(ContextCompat.getColor(activity, R.color.black_disable));
            deleteButton.setEnabled(false);
            deleteButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.white_secondary));
        }
    }

    public final void updateCoverVisibility() {
        // The cover is shown exactly when the adapter reports itself empty, and hidden otherwise.
        coverViewGroup.setVisibility(groupListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
