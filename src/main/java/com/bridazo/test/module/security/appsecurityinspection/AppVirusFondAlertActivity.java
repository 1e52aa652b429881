/*
 * Alert screen for one app flagged as malware: it reads an HSSecurityInfo from the launching
 * intent, fills a VirusFoundView with it and reacts to the view's buttons. The info is kept in a
 * field and saved to the instance state, and onRestoreInstanceState reads it back so the view is
 * refilled and rebound after recreation. Uninstall runs an UninstallTask on the package, ignore
 * records the package, and each button or system key logs a Security_AlertVirus_Clicked event with
 * its own Operation value.
 */
package com.bridazo.test.module.security.appsecurityinspection;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppInfo;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.UninstallTask;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.VirusIgnoreHelper;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.view.VirusFoundView;

import java.util.ArrayList;
import java.util.List;

public class AppVirusFondAlertActivity extends ExternalAppCompatActivity {

    /**
     * Read by the listener callbacks; it is set from the intent in onCreate or from the saved
     * bundle on restore, both under the "EXTRA_KEY_VIRUS_INFO" key.
     */
    private HSSecurityInfo virusInfo;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.logEvent("Security_AlertVirus_Clicked",
                "Operation", "APP_SYSTEM_BACK",
                "Type", "APP");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Suppresses the opening animation; onCloseClicked does the same after finish for the
        // exit.
        overridePendingTransition(R.anim.none, R.anim.none);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sysevents_malwarefound);
        // On a fresh instance the field is still null, so the view is filled from the intent extra
        // here; onRestoreInstanceState later overwrites it with the saved copy.
        if (virusInfo == null) {
            virusInfo = getIntent().getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView view = (VirusFoundView) findViewById(R.id.root_layout);
            view.setSecurityInfo(virusInfo);
            view.setPrimaryButton(getString(R.string.uninstall), ContextColorUtils.getDefaultColor());

            bindViewListener(view);
        }

        AnalyticsTracker.logEvent("SystemEvent_SecurityVirusAlert_Viewed",
                "osversion", Build.VERSION.SDK_INT + "");
        AnalyticsTracker.logEvent("Security_InstallAppSuccessfully",
                "Type", "VirusAlert");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        virusInfo = savedInstanceState.getParcelable("EXTRA_KEY_VIRUS_INFO");
        VirusFoundView view = (VirusFoundView) findViewById(R.id.root_layout);
        view.setSecurityInfo(virusInfo);
        view.setPrimaryButton(getString(R.string.uninstall), ContextColorUtils.getDefaultColor());

        bindViewListener(view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null info is written, so after a missing extra the saved key is absent and
        // the restored info is null.
        if (outState != null && virusInfo != null) {
            outState.putParcelable("EXTRA_KEY_VIRUS_INFO", virusInfo);
        }
    }

    private void bindViewListener(VirusFoundView view) {
        view.setViewListener(new VirusFoundView.ViewListener() {
            @Override
            public void onUninstallClicked() {
                // An empty package name skips the uninstall, but the click is still logged. The
                // task gets a one-item list and a null third argument.
                if (!TextUtils.isEmpty(virusInfo.getPackageName())) {
                    List<HSAppInfo> list = new ArrayList<>();
                    list.add(new HSAppInfo(virusInfo.getPackageName()));
                    UninstallTask uninstallTask = new UninstallTask(AppVirusFondAlertActivity.this, list, null);
                    uninstallTask.execute();
                }
                AnalyticsTracker.logEvent("Security_AlertVirus_Clicked",
                        "Operation", "APP_UNINSTALL",
                        "Type", "APP");
            }

            // Within this listener only onCloseClicked finishes the activity; uninstall and ignore
            // leave it open.
            @Override
            public void onCloseClicked() {
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
            }

            @Override
            public void onIgnoreClicked() {
                // The package is saved to SecurityProvider only when non-empty, while
                // VirusIgnoreHelper receives it in every case.
                if (!TextUtils.isEmpty(virusInfo.getPackageName())) {
                    SecurityProvider.addIgnoredApp(AppVirusFondAlertActivity.this, virusInfo.getPackageName());
                }
                VirusIgnoreHelper.addIgnoredPackage(virusInfo.getPackageName());
                AnalyticsTracker.logEvent("Security_AlertVirus_Clicked",
                        "Operation", "APP_IGNORE",
                        "Type", "APP");
            }

            // The back, home and close-alert callbacks only log, differing by the Operation value.
            @Override
            public void onBackClicked() {
                AnalyticsTracker.logEvent("Security_AlertVirus_Clicked",
                        "Operation", "APP_SYSTEM_BACK",
                        "Type", "APP");
            }

            @Override
            public void onHomeClicked() {
                AnalyticsTracker.logEvent("Security_AlertVirus_Clicked",
                        "Operation", "APP_SYSTEM_HOME",
                        "Type", "APP");
            }

            @Override
            public void onCloseAlert() {
                AnalyticsTracker.logEvent("Security_AlertVirus_Clicked",
                        "Operation", "APP_ALERT_CLOSE",
                        "Type", "APP");

            }
        });
    }

}
