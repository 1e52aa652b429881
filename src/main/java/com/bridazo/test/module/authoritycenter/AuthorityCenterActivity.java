/*
 * Shows rows for storage, usage access and overlay permission. Each row has a granted or
 * not-granted label and a button that stays visible only while the permission is missing. refresh
 * runs on every resume and after the storage and overlay requests come back. It also recounts
 * AuthorityCenterUtils' shared missing count, so views that read that count match this page.
 */
package com.bridazo.test.module.authoritycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.utils.AppOpsUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PermissionHintManager;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;

/**
 * The authority center's page: the permissions AuthorityCenterUtils counts, each with its state and
 * a button that asks for it as the app asks elsewhere. Back on the page, the states and the count
 * are read again.
 */
public class AuthorityCenterActivity extends HSAppCompatActivity {
    @Override
    public int getToolbarId() {
        return R.id.authority_center_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_center);
        Toolbar toolbar = findViewById(R.id.authority_center_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.authority_storage_button).setOnClickListener(v ->
                PermissionRequester.getInstance().requestPermission(this::refresh, null, false, null, null, "AuthorityCenter"));
        findViewById(R.id.authority_usage_button).setOnClickListener(v -> {
            // Usage access is granted on a system settings page, with a hint shown over it. No
            // callback is passed, so the change shows when onResume runs refresh on return.
            AppOpsUtils.openPermissionPage(this, "GET_USAGE_STATS");
            PermissionHintManager.getInstance().showPermissionHintTip(this, "GET_USAGE_STATS");
        });
        findViewById(R.id.authority_overlay_button).setOnClickListener(v ->
                PermissionRequester.getInstance().requestOverlayPermission(this, this::refresh));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public final void refresh() {
        // Recounting here keeps the shared count in step with the rows drawn below.
        AuthorityCenterUtils.refreshPermissions();
        showState(R.id.authority_storage_state, R.id.authority_storage_button, R.string.authority_center_storage,
                PermissionChecker2.hasStoragePermission(this));
        showState(R.id.authority_usage_state, R.id.authority_usage_button, R.string.acquire_permission_name_UsageAccess,
                PermissionChecker2.isUsageAccessGranted());
        showState(R.id.authority_overlay_state, R.id.authority_overlay_button, R.string.acquire_permission_name_DrawOverlay,
                PermissionChecker2.isOverlayGranted());
    }

    public final void showState(int stateId, int buttonId, int nameId, boolean granted) {
        ((TextView) findViewById(stateId)).setText(getString(R.string.acquire_permission_row, getString(nameId),
                getString(granted ? R.string.acquire_permission_state_granted : R.string.acquire_permission_state_not_granted)));
        // Once the permission is granted, the row offers no button.
        findViewById(buttonId).setVisibility(granted ? View.GONE : View.VISIBLE);
    }
}
