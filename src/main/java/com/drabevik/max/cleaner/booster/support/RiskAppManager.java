/*
 * Keeps an in-memory list of the risky apps from the latest finished scan, and a persisted set of
 * ignored package names in the "risk_app" shared preferences. The scan service is created with the
 * manager but only initialised on first use through getScanService. scan fills a fresh list from
 * per-app results and swaps it into the shared list only when the scan finishes; a stopped or
 * crashed scan leaves the old list. Each trust-list edit copies the stored set, changes the copy
 * and writes it back.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridazo.test.R;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The risky apps the last risk scan found, and the trust list: the apps the user ignores, kept
 * across runs.
 */
public class RiskAppManager {
    private static final String KEY_TRUSTED = "trusted_packages";
    private static final RiskAppManager INSTANCE = new RiskAppManager();

    private final List<RiskAppInfo> riskApps = new ArrayList<>();
    private final RiskScanService scanService = new AppRiskScanner();
    /**
     * Set before init runs, so init is not called again on later requests.
     */
    private boolean serviceStarted;

    public static RiskAppManager getInstance() {
        return INSTANCE;
    }

    public String getTitle() {
        return HSApplication.getContext().getString(R.string.risk_app_title);
    }

    public RiskScanService getScanService() {
        if (!serviceStarted) {
            serviceStarted = true;
            scanService.init();
        }
        return scanService;
    }

    /**
     * The risky apps found, trusted ones included; callers change this list itself.
     */
    public List<RiskAppInfo> getRiskApps() {
        return riskApps;
    }

    public List<RiskAppInfo> getUnignoredRiskApps(Context context) {
        List<RiskAppInfo> apps = new ArrayList<>();
        // Filtering against the stored trust list means the result reflects ignores made after the
        // scan.
        List<String> ignored = getIgnoredPackages(context);
        for (RiskAppInfo app : riskApps) {
            if (!ignored.contains(app.packageName)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Scans the installed apps for risks, replacing the list found before; onDone runs on the main
     * thread when the scan ends, however it ends.
     */
    public void scan(Context context, Runnable onDone) {
        // Collected apart from riskApps, so a scan that ends by stop or crash never leaves a
        // partial list behind.
        List<RiskAppInfo> found = new ArrayList<>();
        getScanService().scanAll(context, new ScanProgressListener() {
            @Override
            public void scanStart() {
            }

            @Override
            public void scanCount(int count) {
            }

            @Override
            public void scanSingleIng(String packageName, String appName, String path) {
            }

            @Override
            public void onSingleResult(RiskResult result) {
                // Results without detail are clean apps. Results without a package name are
                // dropped as well.
                if (result.hasDetail && !TextUtils.isEmpty(result.packageName)) {
                    found.add(RiskAppInfo.of(result));
                }
            }

            @Override
            public void scanFinished() {
                // This is the only place the list is replaced, so getRiskApps keeps the previous
                // results until a scan completes.
                riskApps.clear();
                riskApps.addAll(found);
                onDone.run();
            }

            @Override
            public void scanStop() {
                onDone.run();
            }

            @Override
            public void onCrash() {
                onDone.run();
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application context, so the trust-list methods accept
        // null.
        return (context != null ? context : HSApplication.getContext()).getSharedPreferences("risk_app", Context.MODE_PRIVATE);
    }

    public List<String> getIgnoredPackages(Context context) {
        // Copied into a new list because the set returned by getStringSet must not be modified.
        return new ArrayList<>(prefs(context).getStringSet(KEY_TRUSTED, new HashSet<>()));
    }

    private void setIgnoredPackages(Context context, Set<String> packages) {
        prefs(context).edit().putStringSet(KEY_TRUSTED, packages).apply();
    }

    public void ignoreApp(Context context, String packageName) {
        // A fresh HashSet is changed and written, since the stored set itself must not be edited.
        // Adding a package that is already present leaves the set as it was.
        Set<String> packages = new HashSet<>(getIgnoredPackages(context));
        packages.add(packageName);
        setIgnoredPackages(context, packages);
    }

    /**
     * Trusts every risky app found.
     */
    public void ignoreAll(Context context) {
        Set<String> packages = new HashSet<>(getIgnoredPackages(context));
        // Example: riskApps holding a and b, with a already trusted, yields {a, b}, because the
        // set drops the duplicate.
        for (RiskAppInfo app : riskApps) {
            packages.add(app.packageName);
        }
        setIgnoredPackages(context, packages);
    }

    /**
     * Takes an app off the trust list (an uninstalled app, or one the user no longer trusts).
     */
    public void removeApp(Context context, String packageName) {
        Set<String> packages = new HashSet<>(getIgnoredPackages(context));
        // Removing a package that is not on the list still rewrites the unchanged set.
        packages.remove(packageName);
        setIgnoredPackages(context, packages);
    }
}
