package com.bridazo.test.module.safebox;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.bridazo.test.module.appprotect.AppLockTestSupport;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.SafeBoxDialogs;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;
import com.ihs.app.framework.HSApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A clean safe box for each test (its settings live in statics and cached preference files), storage
 * granted, and files made where the gallery keeps them.
 */
public final class SafeBoxTestSupport {

    public static void reset() {
        AppLockTestSupport.reset();
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box").preferences.edit().clear().commit();
        SafeBoxWithLockActivity.onLockSet(-1);
        // Screens that other tests left started would keep the app "in front", and its lock state.
        ApplicationHolder.visibleActivities = 0;
        SafeBoxDialogs.setLockVerified(false);
        SafeBoxManager.getInstance().release();
        shadowOf((Application) HSApplication.getContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A file of a few bytes under the shared storage's folder (DCIM/Camera, Movies...). */
    public static File makeFile(String folder, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    public static File externalFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Runs the screen the activity started for a result and hands its result back. */
    public static <T extends Activity> T runForResult(Activity activity, Class<T> screen, ScreenAction<T> action) {
        ShadowActivity.IntentForResult request = AppLockTestSupport.nextStartedForResult(activity, screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, request.intent).setup();
        T started = controller.get();
        action.run(started);
        controller.pause().stop().destroy();
        shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    public interface ScreenAction<T> {
        void run(T screen);
    }
}
