/*
 * Lists the intruder photos stored in SnapSurfaceView's selfie folder, newest first, and lets the
 * user switch the feature on or off. Tapping the switch area checks the stored flag: if it is on,
 * it is turned off. If it is off, it is turned on at once when the camera is already granted;
 * otherwise the camera is requested, and onRequestPermissionsResult turns the feature on if it is
 * granted. setSelfieEnabled writes the flag and the switch together so they always agree, and
 * onResume rebuilds the list each time the screen returns.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The photos the lock took of whoever entered a wrong password, newest first, with the switch
 * that turns the intruder selfie on (it asks for the camera first).
 */
public class IntruderSelfieActivity extends HSAppLockActivityWithLock {
    /**
     * Links the camera request to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CAMERA = 7001;

    private SwitchCompat selfieSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selfieSwitch = findViewById(R.id.intruder_selfie_switch);
        selfieSwitch.setChecked(AppLockProvider.isIntruderSelfieEnabled());
        // Clicks are handled on the surrounding area, and the decision reads the stored flag
        // rather than the switch's displayed state.
        findViewById(R.id.intruder_selfie_switch_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppLockProvider.isIntruderSelfieEnabled()) {
                    setSelfieEnabled(false);
                } else if (ContextCompat.checkSelfPermission(IntruderSelfieActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    setSelfieEnabled(true);
                } else {
                    ActivityCompat.requestPermissions(IntruderSelfieActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or a cancelled one with empty results, leaves the feature off.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setSelfieEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showPhotos();
    }

    private void setSelfieEnabled(boolean enabled) {
        AppLockProvider.setIntruderSelfieEnabled(enabled);
        selfieSwitch.setChecked(enabled);
    }

    /**
     * A photo's name is "<time>_<package>.jpg": the row shows the app's name and the time.
     */
    private void showPhotos() {
        LinearLayout list = findViewById(R.id.intruder_selfie_list);
        // Cleared first so that repeated resumes do not stack duplicate rows.
        list.removeAllViews();
        File[] photos = SnapSurfaceView.getSelfieDir(this).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the empty array then
        // shows the empty view.
        if (photos == null) {
            photos = new File[0];
        }
        // Reverse path order. With time prefixes of equal length, this puts the newest first:
        // 2000_a.jpg comes before 1000_b.jpg.
        Arrays.sort(photos, Collections.reverseOrder());
        findViewById(R.id.intruder_selfie_empty).setVisibility(photos.length == 0 ? View.VISIBLE : View.GONE);
        PackageManager packageManager = getPackageManager();
        for (File photo : photos) {
            // Trace for "1500_pkg.app.jpg": the name becomes "1500_pkg.app", the time 1500 and the
            // package "pkg.app". Splitting at the first '_' keeps any underscores in the package.
            // Each name must start with digits followed by '_', or the substring or parseLong call
            // throws.
            String name = photo.getName().substring(0, photo.getName().lastIndexOf('.'));
            long time = Long.parseLong(name.substring(0, name.indexOf('_')));
            String packageName = name.substring(name.indexOf('_') + 1);
            CharSequence appName;
            try {
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // An app that is no longer installed has no label, so its package name is shown
                // instead.
                appName = packageName;
            }
            // Inflated against the list so the row gets the list's layout parameters, but it is
            // attached only by addView below.
            View item = getLayoutInflater().inflate(R.layout.item_intruder_selfie, list, false);
            ((ImageView) item.findViewById(R.id.intruder_selfie_photo)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
            ((TextView) item.findViewById(R.id.intruder_selfie_info)).setText(appName + "\n"
                    + DateFormat.getMediumDateFormat(this).format(time) + " " + DateFormat.getTimeFormat(this).format(time));
            list.addView(item);
        }
    }
}
