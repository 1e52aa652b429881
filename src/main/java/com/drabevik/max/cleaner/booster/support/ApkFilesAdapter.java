/*
 * Backs a two-group expandable list of APK files. setApkFiles rebuilds both groups from scratch,
 * parsing each archive for its label, icon and package and sorting it by whether that package is
 * installed; removeApkFiles drops rows by path. Selection lives apart from the rows in
 * selectedPaths, keyed by the string from ooo() that the code uses as the file's path, so it
 * survives a rebuild and is shared by the group and row check boxes. Each check box click updates
 * selectedPaths, calls notifyDataSetChanged so the other boxes redraw, and tells the listener
 * which kind of box changed.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The APK files found on the storage in two groups, those whose app is not installed first, then
 * those whose app is. Each file and each group has a check box; selection is kept by path.
 */
public class ApkFilesAdapter extends BaseExpandableListAdapter {
    public interface OnCheckedChangeListener {
        void onChildCheckedChanged();

        void onGroupCheckedChanged();
    }

    /**
     * Positions in groups: the uninstalled list comes first, so it is shown on top.
     */
    private static final int GROUP_UNINSTALLED = 0;
    private static final int GROUP_INSTALLED = 1;

    private static class ApkFile {
        HSCommonFileCache cache;
        String label;
        Drawable icon;
    }

    private final Context context;
    /**
     * Always exactly two lists, indexed by the two group constants; Arrays.asList fixes the outer
     * size, but each inner list can change.
     */
    private final List<List<ApkFile>> groups = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    private final Set<String> selectedPaths = new HashSet<>();
    private OnCheckedChangeListener listener;

    public ApkFilesAdapter(Context context) {
        this.context = context;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Replaces the files; files still listed keep their selection. */
    public void setApkFiles(List<HSCommonFileCache> caches) {
        PackageManager packageManager = context.getPackageManager();
        Set<String> paths = new HashSet<>();
        for (List<ApkFile> group : groups) {
            group.clear();
        }
        for (HSCommonFileCache cache : caches) {
            ApkFile apkFile = new ApkFile();
            apkFile.cache = cache;
            paths.add(cache.ooo());
            PackageInfo archive = packageManager.getPackageArchiveInfo(cache.ooo(), 0);
            boolean installed = false;
            if (archive != null && archive.applicationInfo != null) {
                ApplicationInfo appInfo = archive.applicationInfo;
                // Pointing both source dirs at the archive lets loadLabel and loadIcon read
                // resources from a file that is not installed.
                appInfo.sourceDir = cache.ooo();
                appInfo.publicSourceDir = cache.ooo();
                apkFile.label = appInfo.loadLabel(packageManager).toString();
                apkFile.icon = appInfo.loadIcon(packageManager);
                installed = PackageUtils.isAppInstalled(context, archive.packageName);
            } else {
                apkFile.label = new File(cache.ooo()).getName();
                apkFile.icon = packageManager.getDefaultActivityIcon();
            }
            groups.get(installed ? GROUP_INSTALLED : GROUP_UNINSTALLED).add(apkFile);
        }
        // Example: with paths a and b selected and a new list holding b and c, only b stays
        // selected afterwards, and c starts unticked.
        selectedPaths.retainAll(paths);
        notifyDataSetChanged();
    }

    public void removeApkFiles(List<HSCommonFileCache> caches) {
        for (HSCommonFileCache cache : caches) {
            selectedPaths.remove(cache.ooo());
            for (List<ApkFile> group : groups) {
                // Walking backwards keeps indexes valid while removing, and it removes every row
                // with the same path, in either group.
                for (int i = group.size() - 1; i >= 0; i--) {
                    if (group.get(i).cache.ooo().equals(cache.ooo())) {
                        group.remove(i);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<HSCommonFileCache> getSelectedApkFiles() {
        List<HSCommonFileCache> selected = new ArrayList<>();
        for (List<ApkFile> group : groups) {
            for (ApkFile apkFile : group) {
                if (selectedPaths.contains(apkFile.cache.ooo())) {
                    selected.add(apkFile.cache);
                }
            }
        }
        return selected;
    }

    public void clearSelection() {
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    /**
     * Goes through getSelectedApkFiles, so only paths that still have a row count.
     */
    public boolean hasSelection() {
        return !getSelectedApkFiles().isEmpty();
    }

    public int getInstalledCount() {
        return groups.get(GROUP_INSTALLED).size();
    }

    public int getUninstalledCount() {
        return groups.get(GROUP_UNINSTALLED).size();
    }

    public int getSelectedInstalledCount() {
        return selectedCount(GROUP_INSTALLED);
    }

    public int getSelectedUninstalledCount() {
        return selectedCount(GROUP_UNINSTALLED);
    }

    private int selectedCount(int groupPosition) {
        int count = 0;
        for (ApkFile apkFile : groups.get(groupPosition)) {
            if (selectedPaths.contains(apkFile.cache.ooo())) {
                count++;
            }
        }
        return count;
    }

    /** Empty when no group holds a file. */
    @Override
    public boolean isEmpty() {
        // The base class would call the list empty only when it has no groups, and there are
        // always two, so this sums the rows instead.
        return getInstalledCount() + getUninstalledCount() == 0;
    }

    @Override
    public int getGroupCount() {
        // Always 2, so both headers show even when a group has no files.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition).cache;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; hasStableIds returns false, so the list does not rely on
        // them being unique.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_apk_group, parent, false);
        }
        final List<ApkFile> group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.apk_group_title)).setText(context.getString(
                groupPosition == GROUP_INSTALLED ? R.string.am_apk_installed : R.string.am_apk_not_installed, group.size()));
        CheckBox checkBox = convertView.findViewById(R.id.apk_group_checkbox);
        // Ticked only when the group has files and all of them are selected; for example, 2 of 3
        // selected shows unticked, and a click then selects all 3.
        checkBox.setChecked(!group.isEmpty() && selectedCount(groupPosition) == group.size());
        // A click listener rather than a checked-change listener, so the setChecked above never
        // fires it while binding; it is set again on every bind, so a recycled view acts on its
        // current group.
        checkBox.setOnClickListener(v -> {
            for (ApkFile apkFile : group) {
                // The box has already toggled when the click arrives, so its new state says
                // whether to add or remove every file of the group.
                if (((CheckBox) v).isChecked()) {
                    selectedPaths.add(apkFile.cache.ooo());
                } else {
                    selectedPaths.remove(apkFile.cache.ooo());
                }
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onGroupCheckedChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uninstaller, parent, false);
        }
        final ApkFile apkFile = groups.get(groupPosition).get(childPosition);
        ((ImageView) convertView.findViewById(R.id.item_uninstaller_icon)).setImageDrawable(apkFile.icon);
        ((TextView) convertView.findViewById(R.id.item_uninstaller_left_top_view)).setText(apkFile.label);
        ((TextView) convertView.findViewById(R.id.item_uninstaller_left_bottom_view)).setText(new FileSizeFormatter(apkFile.cache.oo0()).formatted);
        final CheckBox checkBox = convertView.findViewById(R.id.item_uninstaller_checkbox);
        checkBox.setChecked(selectedPaths.contains(apkFile.cache.ooo()));
        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                selectedPaths.add(apkFile.cache.ooo());
            } else {
                selectedPaths.remove(apkFile.cache.ooo());
            }
            // Redraws so the group box follows the child selection; for example, ticking the last
            // unselected row ticks its group.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onChildCheckedChanged();
            }
        });
        // A tap anywhere on the row toggles the box through performClick, which runs the listener
        // above.
        convertView.setOnClickListener(v -> checkBox.performClick());
        return convertView;
    }
}
