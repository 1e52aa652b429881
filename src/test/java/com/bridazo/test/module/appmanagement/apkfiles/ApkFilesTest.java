/*
 * Places three files on emulated storage: a valid APK copied from the test's resource build, a
 * 500-byte broken .apk and a text file. It then opens the app manager on its APK page and waits
 * for the adapter to sort the packages into one installed and one uninstalled. It selects the
 * installed package and checks the install intent. Last, it selects and deletes the uninstalled
 * one through the confirmation dialog, checking that the file is gone and that the buttons and
 * cover reset.
 */
package com.bridazo.test.module.appmanagement.apkfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.drabevik.max.cleaner.booster.support.ApkFilesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ApkFilesTest {

    @Test
    public void apkFilesAreFoundGroupedThenInstalledOrDeleted() throws Exception {
        // This app's own package file, whose app is installed, and a file that is no package.
        Properties config = new Properties();
        // Robolectric's test_config.properties gives the path of this app's built resource APK
        // under android_resource_apk; copying it gives a real package file whose app is installed.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File root = Environment.getExternalStorageDirectory();
        File own = new File(root, "Download/own.apk");
        own.getParentFile().mkdirs();
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), own.toPath());
        // A 500-byte file with an .apk name is not a valid package; it is the one counted as
        // uninstalled.
        File broken = JunkCleanTest.write(new File(root, "old/broken.apk"), 500);
        // notes.txt has no .apk name, so it must not appear in either count.
        JunkCleanTest.write(new File(root, "old/notes.txt"), 500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppManagerActivity.class).putExtra("EXTRA_PAGE", 1)).setup();
        AppManagerActivity activity = controller.get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.appmanager_viewpager)).getCurrentItem());
        ApkFilesFragment fragment = activity.apkFilesFragment;
        JunkCleanTest.waitFor(() -> fragment.groupListAdapter != null && !fragment.groupListAdapter.isEmpty());
        ApkFilesAdapter adapter = fragment.groupListAdapter;
        assertEquals(1, adapter.getUninstalledCount());
        assertEquals(1, adapter.getInstalledCount());
        // Nothing is selected yet, so both buttons start disabled.
        assertFalse(fragment.installButton.isEnabled());
        assertFalse(fragment.deleteButton.isEnabled());

        ExpandableListView list = fragment.groupListView;
        // With a null convertView, getChildView builds a fresh row for child 0 of group 1, the
        // copied package; clicking the row selects it and enables install.
        adapter.getChildView(1, 0, true, null, list).performClick();
        assertTrue(fragment.installButton.isEnabled());
        fragment.installButton.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is passed by content URI with this authority, and starting the install clears
        // the selection.
        assertEquals("com.bridazo.test.apkfiles", install.getData().getAuthority());
        assertFalse("the selection is cleared", adapter.hasSelection());

        adapter.getChildView(0, 0, true, null, list).performClick();
        fragment.deleteButton.performClick();
        // Confirming the dialog's action runs the deletion in the background, so the test waits
        // until the uninstalled count reaches 0. The copied APK is kept, the cover is hidden and
        // delete is disabled again.
        activity.dialog.findViewById(R.id.deep_clean_dialog_action).performClick();
        JunkCleanTest.waitFor(() -> adapter.getUninstalledCount() == 0);
        assertFalse(broken.exists());
        assertTrue(own.exists());
        assertEquals(View.GONE, fragment.coverViewGroup.getVisibility());
        assertFalse(fragment.deleteButton.isEnabled());
        controller.pause().stop().destroy();
    }
}
