package com.bridazo.test.module.security.recommendrule;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.cleaner.booster.support.ContentLifecycle;
import com.ihs.app.framework.HSApplication;

/**
 * The security promote offered as the user leaves the main page: while the phone has never been
 * scanned, or its last scan left viruses or risks, it opens InternalSecurityPromoteContentActivity
 * with the placement's name.
 */
public class InternalSecurityPromoteContent implements ContentLifecycle {

    @Override
    public boolean isValid() {
        Context context = HSApplication.o0();
        return !SecurityProvider.hasScanned(context)
                || SecurityProvider.getVirusCount(context) > 0 || SecurityProvider.getRiskCount(context) > 0;
    }

    @Override
    public void onMainBackLauncher(HSAppCompatActivity activity) {
        activity.startActivity(new Intent(activity, InternalSecurityPromoteContentActivity.class)
                .putExtra(InternalSecurityPromoteContentActivity.placementKey, "MainBackLauncher"));
        activity.overridePendingTransition(0, 0);
    }

    @NonNull
    @Override
    public String getFeatureName() {
        return "SecurityPromote";
    }
}
