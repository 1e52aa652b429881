package com.bridazo.test.module.appprotect;

import android.os.Bundle;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.AppLockPermissionGuide;

/**
 * The app lock's home screen. This smallest version runs the permission guide on every resume and
 * shows which permission the lock still lacks.
 */
public class AppLockHomeActivity extends HSAppCompatActivity {
    public AppLockPermissionGuide permissionGuide;
    public TextView stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_home);
        stateView = findViewById(R.id.app_lock_home_state);
        permissionGuide = new AppLockPermissionGuide(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        stateView.setText(AppLockProvider.isLockEnabled() ? R.string.app_lock_guide_title : R.string.app_lock_home_off);
        permissionGuide.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        permissionGuide.release();
    }

    public void onUsageAccessNotGranted() {
        stateView.setText(getString(R.string.dialog_permission_request_body, getString(R.string.app_name), getString(R.string.usage_access_permission)));
    }

    public void onFloatWindowNotGranted() {
        stateView.setText(getString(R.string.dialog_permission_request_body, getString(R.string.app_name), getString(R.string.float_window_permission)));
    }
}
