package com.bridazo.test.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;

/**
 * See-through screen through which PermissionRequester asks for runtime permissions: first, when
 * asked for, a dialog that tells why, then the system's request. It hands the outcome back to
 * PermissionRequester and closes.
 */
public class RuntimePermissionActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS";
    public static final String EXTRA_SHOW_DIALOG = "EXTRA_SHOW_DIALOG";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_DIALOG, false)) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setMessage(getIntent().getStringExtra(EXTRA_DESCRIPTION))
                .setPositiveButton(R.string.grant_to_clean, (dialog, which) ->
                        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finishWith(false))
                .setOnCancelListener(dialog -> finishWith(false))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finishWith(granted);
    }

    public final void finishWith(boolean granted) {
        finish();
        PermissionRequester.getInstance().onRuntimeResult(granted);
    }
}
