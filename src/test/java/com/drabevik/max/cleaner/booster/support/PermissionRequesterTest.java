/*
 * Checks PermissionRequester's two paths: storage through RuntimePermissionActivity with an
 * optional explanation dialog, and the main permission through the accessibility settings page,
 * checked when the calling activity resumes. Each action adds a word to outcomes, so comparing the
 * list shows which action ran and how many times. Started activities are read as intents from the
 * shadow application and then built with Robolectric to drive them.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.bridazo.test.permission.RuntimePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage through the runtime request screen, and the main permission through its settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Collects granted or denied in the order the requester calls back.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Requests storage with a granted and a denied action, checks that the request screen was
     * started, and builds that screen from its intent; showDialog decides whether the explanation
     * dialog comes first.
     */
    private RuntimePermissionActivity openRequestScreen(boolean showDialog) {
        PermissionRequester.getInstance().requestPermission(() -> outcomes.add("granted"), () -> outcomes.add("denied"),
                showDialog, "Big files", "Needs storage", "BigFiles");
        // getNextStartedActivity consumes the intent it returns, so a later call sees only later
        // starts.
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(RuntimePermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RuntimePermissionActivity.class, intent).setup().get();
    }

    @Test
    public void storageIsAskedForAfterTheDialogAndGrantRunsTheGrantedAction() {
        RuntimePermissionActivity activity = openRequestScreen(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog shows the explanation text passed to requestPermission.
        assertEquals("Needs storage", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive click posts, so the permission request has been made
        // before it is read below.
        shadowOf(Looper.getMainLooper()).idle();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Read storage is the first permission the screen asks for.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Request code 1 with both results granted runs the granted action once and finishes the
        // screen.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), outcomes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedOrCancelledRequestRunsTheDeniedAction() {
        RuntimePermissionActivity activity = openRequestScreen(false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // One denied result out of the two is enough to run the denied action.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        openRequestScreen(true);
        // Cancelling the explanation dialog also runs the denied action, giving two denials in
        // all.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied", "denied"), outcomes);
    }

    @Test
    public void heldStorageRunsTheGrantedActionAtOnce() {
        // With both storage permissions already held, the granted action runs at once and no
        // screen is started.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionRequester.getInstance().requestPermission(() -> outcomes.add("granted"), null, true, null, null, "FileScan");
        assertEquals(List.of("granted"), outcomes);
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void theMainPermissionRunsItsActionOnlyWhenTheUserComesBackWithIt() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // request opens the accessibility settings page and waits for the activity to come back.
        PermissionRequester.getInstance().request(controller.get(), () -> outcomes.add("granted"));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
        // Resuming while the service is not enabled runs nothing.
        controller.pause().resume();
        assertTrue(outcomes.isEmpty());

        PermissionRequester.getInstance().request(controller.get(), () -> outcomes.add("granted"));
        // Turns accessibility on and lists this app's service after another one, colon-separated
        // as Settings.Secure stores them, so PermissionChecker2 reports it granted.
        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + application.getPackageName() + "/.AccService");
        assertTrue(PermissionChecker2.isGranted());
        controller.pause().resume();
        // Only one granted is recorded, although request was called twice.
        assertEquals(List.of("granted"), outcomes);
        assertFalse(PermissionChecker2.isAutoGrantSupported());
    }
}
