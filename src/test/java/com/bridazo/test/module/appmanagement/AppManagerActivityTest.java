/*
 * Tests the app manager activity's storage-permission handling. Without permission, it starts the
 * runtime permission activity and finishes once the requester reports a denial. With permission
 * and after a recreate, its recently-used and APK-files fragment fields point at fragments that
 * are added. Each test destroys the activity at the end.
 */
package com.bridazo.test.module.appmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bridazo.test.permission.RuntimePermissionActivity;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Test
    public void withoutStorageAccessItAsksForItAndClosesWhenDenied() {
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        // The permission request shows up as a started RuntimePermissionActivity; the activity
        // stays open while it waits for the answer.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RuntimePermissionActivity.class.getName(), request.getComponent().getClassName());
        assertFalse(controller.get().isFinishing());

        // The denial is delivered straight to the PermissionRequester singleton instead of through
        // the permission screen.
        PermissionRequester.getInstance().onRuntimeResult(false);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void afterARotationTheListsItReloadsAreTheOnesShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // recreate() rebuilds the activity as on a rotation; the new instance's fields must
        // reference the restored fragments that are actually added.
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup().recreate();
        assertTrue(controller.get().recentlyUsedFragment.isAdded());
        assertTrue(controller.get().apkFilesFragment.isAdded());
        controller.pause().stop().destroy();
    }
}
