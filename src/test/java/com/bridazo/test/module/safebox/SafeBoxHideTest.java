/*
 * Robolectric tests of the two ways files enter the safe box: picking a photo on the add page, and
 * sharing files to the box's home activity. Both check that the source file is gone, that a copy
 * sits under the app's files folder in safe_box/<type>/, and that the SafeBoxManager singleton's
 * groups list it. setUp resets the shared state first, so the first group holds the test's file.
 */
package com.bridazo.test.module.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxHideTest {

    @Before
    public void setUp() {
        SafeBoxTestSupport.reset();
    }

    @Test
    public void aPickedPhotoMovesIntoTheBoxAndOutOfTheGallery() throws Exception {
        File beach = SafeBoxTestSupport.makeFile("DCIM/Camera", "beach.jpg");
        // A video is also made, so the photo listing is shown to leave it out.
        SafeBoxTestSupport.makeFile("Movies", "clip.mp4");
        Intent intent = new Intent(HSApplication.getContext(), SafeBoxAddPrivateActivity.class)
                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")
                .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", "Photos");
        SafeBoxAddPrivateActivity add = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class, intent).setup().get();
        // The add page lists files off the main thread; this polls up to 500 times, about five
        // seconds, until items arrive.
        for (int i = 0; i < 500 && add.adapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the photo is listed, by its original path.
        assertEquals(Collections.singletonList(beach.getPath()), add.adapter.items);

        RecyclerView list = add.findViewById(R.id.safe_box_add_list);
        // Lays the list out so RecyclerView creates its row views; without a layout, getChildAt(0)
        // would find no row.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // The row click selects the photo, and the hide button then moves it.
        add.hideButton.performClick();

        File hidden = new File(add.getFilesDir(), "safe_box/Photo/beach.jpg");
        assertFalse(beach.exists());
        assertTrue(hidden.exists());
        // The media scanner is given the old path, so the gallery's index can drop it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(beach.getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(hidden.getPath(), SafeBoxManager.getInstance().getPhotoGroups().get(0).files.get(0).path);
    }

    @Test
    public void photosAndVideosSharedToTheBoxLandInIt() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        List<ResolveInfo> targets = HSApplication.getContext().getPackageManager().queryIntentActivities(share, 0);
        // The manifest offers the home activity as a target for sharing a JPEG.
        assertTrue(targets.stream().anyMatch(target -> target.activityInfo.name.equals(SafeBoxHomeActivity.class.getName())));

        File beach = SafeBoxTestSupport.makeFile("Download", "beach.png");
        File clip = SafeBoxTestSupport.makeFile("Download", "clip.mp4");
        // One share carries both a photo and a video, with a wildcard type.
        Intent shareBoth = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setClass(HSApplication.getContext(), SafeBoxHomeActivity.class)
                .setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(beach), Uri.fromFile(clip))));
        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class, shareBoth).setup().get();
        // Runs the main-thread work that moves the shared files into the box.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(beach.exists());
        assertFalse(clip.exists());
        String hiddenPhoto = new File(home.getFilesDir(), "safe_box/Photo/beach.png").getPath();
        String hiddenVideo = new File(home.getFilesDir(), "safe_box/Video/clip.mp4").getPath();
        assertEquals(hiddenPhoto, SafeBoxManager.getInstance().getPhotoGroups().get(0).files.get(0).path);
        assertEquals(hiddenVideo, SafeBoxManager.getInstance().getVideoGroups().get(0).files.get(0).path);
        // The home page's first fragment shows photos and its second shows videos.
        assertTrue(home.fragments.get(0).adapter.items.contains(hiddenPhoto));
        assertTrue(home.fragments.get(1).adapter.items.contains(hiddenVideo));
    }
}
