/*
 * Builds and removes the full-screen lock that AppLockService puts over a locked app. show
 * inflates the identify view, adds the app's icon and a settings button, and wires the pattern or
 * PIN result back to the service. When fingerprint unlock is on, it also wires a fingerprint view
 * to the service. It then adds the view as an overlay window and starts verifying. hide undoes
 * these steps; a non-null identifyView is the one mark that the window is up, and show calls hide
 * first, so at most one view is attached at a time.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockView;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.drabevik.max.cleaner.booster.support.AppIconUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker;

/**
 * The lock over a locked app: the identify view, with the app's icon, in a window above other apps.
 * The right pattern, PIN or fingerprint lets the app through; back leaves it for the home screen.
 */
public class IdentityFloatWindow {
    private final AppLockService service;
    /**
     * Non-null only between show and hide; isShowing reads it.
     */
    public IdentifyView identifyView;
    /**
     * Set only when fingerprint unlock is in use for the current showing, so hide knows whether
     * there is listening to stop.
     */
    private FingerprintLockView fingerprintLockView;
    /** The app the window locks now; null while it is hidden. */
    public String packageName;

    public IdentityFloatWindow(AppLockService service) {
        this.service = service;
    }

    public boolean isShowing() {
        return identifyView != null;
    }

    public void show(final String packageName) {
        // Removing any view still attached keeps two lock views from stacking when the service
        // moves straight from one locked app to another.
        hide();
        this.packageName = packageName;
        identifyView = (IdentifyView) LayoutInflater.from(service).inflate(R.layout.layout_identify_view, null);
        ImageView appIcon = identifyView.findViewById(R.id.identity_app_icon);
        appIcon.setImageDrawable(AppIconUtils.getAppIcon(packageName));
        appIcon.setVisibility(View.VISIBLE);
        View settings = identifyView.findViewById(R.id.identity_settings);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is not an activity, so the new-task flag is needed to start the
                // settings page from it.
                service.startActivity(new Intent(service, AppLockSettingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true));
            }
        });
        identifyView.setOnIdentitySuccessListener(new IdentifyView.IdentifyListener() {
            @Override
            public void onUnlocked() {
                // Uses the final parameter, not the field, so the app reported is the one this
                // view was shown for; the service then records it as let through and hides the
                // window.
                service.onAppUnlocked(packageName);
            }

            @Override
            public void onBack() {
                service.onLockBack();
            }
        });
        if (PermissionChecker.isFingerprintSupported() && PermissionChecker.isFingerprintUnlockEnabled()) {
            fingerprintLockView = identifyView.findViewById(R.id.fingerprint_lock_view);
            fingerprintLockView.setVisibility(View.VISIBLE);
            fingerprintLockView.setExternalLock(true);
            fingerprintLockView.setFingerprintListener(new FingerprintLockView.FingerprintListener() {
                @Override
                public void onAuthenticationSucceeded() {
                    service.onAppUnlocked(packageName);
                }

                @Override
                public void onAuthenticationFailed() {
                }

                @Override
                public void onFingerprintLocked() {
                    // Once the fingerprint view reports it is locked, fingerprint input is turned
                    // off for this showing.
                    fingerprintLockView.disableFingerprint();
                }
            });
            fingerprintLockView.startListening();
        }
        // The window fills the screen. API 26 and later need TYPE_APPLICATION_OVERLAY to draw over
        // other apps, and older releases use TYPE_PHONE. No FLAG_NOT_FOCUSABLE is set, so the
        // window can take focus and key input.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        service.getSystemService(WindowManager.class).addView(identifyView, params);
        // Verifying starts once the view is in the window; hide stops it before removing the view.
        identifyView.startVerifying();
    }

    public void hide() {
        if (identifyView == null) {
            return;
        }
        // Listening stops before the view goes, and the field is cleared so a later showing
        // without fingerprint does not touch the old view.
        if (fingerprintLockView != null) {
            fingerprintLockView.stopListening();
            fingerprintLockView = null;
        }
        identifyView.stopVerifying();
        service.getSystemService(WindowManager.class).removeView(identifyView);
        identifyView = null;
        // Cleared together with the view, so packageName is null whenever the window is hidden.
        packageName = null;
    }
}
