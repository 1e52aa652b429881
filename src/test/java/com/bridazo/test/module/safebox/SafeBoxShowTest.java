/*
 * Robolectric tests of the full-screen viewer for hidden files. hide puts a file into the box
 * through SafeBoxManager and returns its path under safe_box/<type>/; show opens the viewer on
 * such a path. The first test unhides and deletes with a lock password set. Unhiding waits for the
 * lock screen's correct PIN, and the password then stays valid, so deleting skips the lock. The
 * second test opens a hidden video in a player found through an ACTION_VIEW intent.
 */
package com.bridazo.test.module.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.provider.AppFileProvider;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;
import com.drabevik.max.cleaner.booster.support.SafeBoxUtils;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxShowTest {

    @Before
    public void setUp() {
        SafeBoxTestSupport.reset();
    }

    private static SafeBoxCompleteShowActivity show(String fileType, String hiddenPath) {
        Bundle bundle = new Bundle();
        // The viewer reads the file to show from a FileInfo in a bundle, which itself travels
        // inside the intent.
        bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", new FileInfo(hiddenPath));
        Intent intent = new Intent(HSApplication.getContext(), SafeBoxCompleteShowActivity.class)
                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);
        return Robolectric.buildActivity(SafeBoxCompleteShowActivity.class, intent).setup().get();
    }

    private static String hide(String folder, String name, long time) throws Exception {
        File file = SafeBoxTestSupport.makeFile(folder, name);
        // Sets the modification time before hiding; the two photos' times decide their order in
        // the viewer.
        file.setLastModified(time);
        SafeBoxManager.getInstance().hideFile(file.getPath());
        // Rebuilds the path the box stores the file under, from the type SafeBoxManager gives for
        // the name.
        return new File(HSApplication.getContext().getFilesDir(), "safe_box/" + SafeBoxManager.getFileType(name) + "/" + name).getPath();
    }

    @Test
    public void unhideAndDeleteWaitForThePasswordThenActOnTheShownPhoto() throws Exception {
        String older = hide("Pictures/Trips", "older.jpg", 1_000_000_000_000L);
        String newer = hide("DCIM/Camera", "newer.jpg", 1_700_000_000_000L);
        SafeBoxManager.getInstance().setLockPassword("1234", 102);
        // Protection off: the box opens without the password, but files still leave it only with it.
        SafeBoxUtils.setProtectEnabled(false);

        SafeBoxCompleteShowActivity show = show("Photo", older);
        // The older photo is shown as second of two, so the newer one comes first.
        assertEquals("2/2", show.getSupportActionBar().getTitle());
        show.findViewById(R.id.bottom_button_right_unhide_button).performClick();
        // The file stays hidden until the password is given.
        assertTrue(new File(older).exists());
        SafeBoxTestSupport.runForResult(show, SafeBoxLockActivity.class, lock -> {
            PINKeyboardView keyboard = lock.findViewById(R.id.safe_box_lock_pin_keyboard_view);
            AppLockTestSupport.enterPin(keyboard, "4321");
            // A wrong PIN leaves the lock screen open.
            assertFalse(lock.isFinishing());
            AppLockTestSupport.enterPin(keyboard, "1234");
        });
        assertFalse(new File(older).exists());
        // Unhiding puts the file back in its original folder.
        assertTrue(SafeBoxTestSupport.externalFile("Pictures/Trips/older.jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        assertTrue(show.isFinishing());

        // The password holds until the app leaves the front: delete goes straight through.
        SafeBoxCompleteShowActivity next = show("Photo", newer);
        // Only the newer photo remains in the box.
        assertEquals("1/1", next.getSupportActionBar().getTitle());
        next.findViewById(R.id.bottom_button_left_delete_button).performClick();
        // No lock screen is started for this delete.
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertFalse(new File(newer).exists());
        // Deleting erases the file instead of returning it to its original folder.
        assertFalse(SafeBoxTestSupport.externalFile("DCIM/Camera/newer.jpg").exists());
        // No photos are left in the box.
        assertTrue(SafeBoxManager.getInstance().getPhotoGroups().isEmpty());
    }

    @Test
    public void aHiddenVideoOpensInAVideoPlayer() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, which here still holds an
        // earlier test's files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it before the cache is cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        String clip = hide("Movies", "clip.mp4", 1_700_000_000_000L);
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Play";
        SafeBoxCompleteShowActivity show = show("Video", clip);
        // The first child of the viewer's image view holds the page for the shown file.
        ViewGroup page = (ViewGroup) ((ViewGroup) show.findViewById(R.id.safe_box_complete_show_image_view)).getChildAt(0);
        Intent expected = new Intent(Intent.ACTION_VIEW);
        expected.setDataAndType(AppFileProvider.getUriForFile(new File(clip)), "video/*");
        // Registers a player for exactly this intent, so the viewer's ACTION_VIEW finds a target.
        shadowOf(show.getPackageManager()).addResolveInfoForIntent(expected, player);

        // The page's second child opens the video.
        page.getChildAt(1).performClick();
        Intent started = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/*", started.getType());
        // The player gets the same FileProvider URI that AppFileProvider gives for the hidden
        // file.
        assertEquals(expected.getData(), started.getData());
    }
}
