/*
 * Drives the app in Robolectric along one of two paths, chosen by the jump system property.
 * Activity launches are only recorded by the shadow application, never performed. So follow polls
 * for the next started intent, and open builds that activity itself, idles the looper and passes
 * its window to show. The shots counter is shared by every show call and numbers the pictures in
 * the order they are taken. Pictures from an earlier run are deleted first.
 */
package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * The app's start, as the README's start command runs it: from the manifest's launcher through the
 * first start's consent to the main page and each of its tabs, or, with -Djump=VALUE, through the
 * app's own jump extra to the screen the value names. Each screen's visible text is printed and its
 * picture saved under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File("target/start");
    /**
     * Incremented before use, so the first picture is numbered 01.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // An empty default selects the launcher path; any other value is handed to the app as its
        // jump extra.
        String jump = System.getProperty("jump", "");
        File[] earlier = out.listFiles();
        // listFiles returns null when the folder does not exist yet, as on a first run; the loop
        // then runs zero times.
        for (File picture : earlier == null ? new File[0] : earlier) {
            picture.delete();
        }
        if (jump.isEmpty()) {
            MainActivity main = startFromLauncher();
            assertEquals(3, main.bottomTabLayout.getTabCount());
            assertEquals(3, main.viewPager.getAdapter().getCount());
        } else {
            Activity screen = startByJump(jump);
            // A jump must end on a screen other than the main page and the entry screen, which are
            // only passed through.
            assertTrue(!(screen instanceof MainActivity) && !(screen instanceof EnterAppActivity));
        }
    }

    @Test
    public void junkJumpOpensTheJunkScan() throws Exception {
        assertEquals(JunkScanResultActivity.class, startByJump("EXTRA_VALUE_JUNK").getClass());
    }

    public MainActivity startFromLauncher() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher must resolve to the consent screen, so a first start begins with consent.
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());
        Activity privacy = open(launch);

        // The consent screen shows its dialog during setup, so the latest dialog is taken as the
        // consent.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        show("privacy dialog", consent.getWindow().getDecorView());
        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the permission request is read.
        idle();

        ShadowActivity.PermissionsRequest request = shadowOf(privacy).getLastRequestedPermission();
        System.out.println("== permission request: " + Arrays.toString(request.requestedPermissions) + " (granted)");
        // Granted as the system grants them, with the whole storage group.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // One granted result per requested name, in the same order, as onRequestPermissionsResult
        // pairs them.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        privacy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // Any screens started in between are opened in turn by follow until the main page appears.
        MainActivity main = (MainActivity) follow(screen -> screen instanceof MainActivity);
        // Tab 0 was already pictured when the main page opened, so selection starts at 1.
        for (int tab = 1; tab < main.bottomTabLayout.getTabCount(); tab++) {
            main.bottomTabLayout.getTabAt(tab).select();
            idle();
            show(main.getClass().getSimpleName() + " tab " + tab, main.getWindow().getDecorView());
        }
        return main;
    }

    /** As the app's notifications do: the main page opened with the jump extra. */
    public Activity startByJump(String jump) throws Exception {
        // FLAG_ACTIVITY_NEW_TASK matches a start from outside an activity.
        open(new Intent(app, MainActivity.class).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jump)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Stops at the first screen that is neither the main page nor the entry screen.
        return follow(screen -> !(screen instanceof MainActivity) && !(screen instanceof EnterAppActivity));
    }

    /** Opens each screen the last one starts, until the one sought; returns it. */
    public Activity follow(Predicate<Activity> sought) throws Exception {
        Activity last = null;
        // At most ten screens are followed, so screens that keep starting one another end the walk
        // instead of looping forever.
        for (int step = 0; step < 10 && (last == null || !sought.test(last)); step++) {
            Intent next = null;
            // Each empty poll advances the main looper 200 ms. A screen started after a delay is
            // therefore found within 50 × 200 ms = 10 s of simulated time.
            for (int wait = 0; wait < 50 && next == null; wait++) {
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
            }
            // A null intent means nothing started in time. An intent without a component cannot be
            // built here, so following stops too.
            if (next == null || next.getComponent() == null) {
                break;
            }
            last = open(next);
        }
        // Fails if following stopped early or ran out of steps before reaching the sought screen.
        assertTrue(last != null && sought.test(last));
        return last;
    }

    public Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> screen;
        try {
            // The class is loaded by name from the intent, so any screen the app starts can be
            // built. asSubclass throws ClassCastException if the class is not an activity.
            screen = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A target missing from this build becomes a test failure that names it.
            throw new AssertionError(name + " is not in this build", e);
        }
        // setup runs create, start, postCreate, resume and visible, so the window is laid out
        // before its picture is taken.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        show(screen.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    public void idle() {
        // Half a second of simulated time lets posted and delayed main-thread work run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Prints the screen's shown texts and saves its picture. */
    public void show(String name, View root) throws IOException {
        System.out.println("== " + name);
        printTexts(root);
        // A view not yet laid out has zero size, and createBitmap rejects a zero width or height.
        // In that case only the texts are printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            out.mkdirs();
            // Spaces become dashes. For example, a third picture named "MainActivity tab 1" is
            // saved as 03-MainActivity-tab-1.png.
            File file = new File(out, String.format("%02d-%s.png", ++shots, name.replace(' ', '-')));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   (" + file.getPath() + ")");
        }
    }

    private void printTexts(View view) {
        // isShown checks every ancestor as well, so a hidden container ends the walk for all of
        // its texts.
        if (!view.isShown()) {
            return;
        }
        // Skips empty texts and views that are wholly clipped, which have no visible rectangle.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, depth first, so texts print in that order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
