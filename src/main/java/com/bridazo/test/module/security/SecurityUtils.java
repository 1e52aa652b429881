/*
 * Static helpers for the security module: they read and write scan state through SecurityProvider
 * and a named PreferenceStore, probe installed packages, the clipboard and Chrome's bookmarks
 * provider, and route to a done page after a scan. markScanFinished records a finished scan.
 * getSecurityScore turns the stored state into a level of 100, 20, 10 or 0, and getLevelColor maps
 * those same levels to colors, so the two must change together. openScanResultPage sets the done
 * flag that isSecurityDone reads, and shouldShowIssue reads per-issue hide flags from the same
 * store.
 */
package com.bridazo.test.module.security;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.DateUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SecurityUtils {

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, so a
     * missing package yields false and any resolved one yields true.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean isExist = false;
        try {
            PackageManager pm = HSApplication.getContext().getPackageManager();
            if (pm.getApplicationInfo(packageName, 0) != null) {
                isExist = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isExist = false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("isAppExist(), packageName = ").append(packageName).append(", isExist = ").append(isExist);
        return isExist;
    }

    /**
     * Reads false until openScanResultPage records a non-file-scan result in the same store.
     */
    public static boolean isSecurityDone() {
        return getPreferences().getBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", false);
    }

    public static void startSecurityScan(Context context) {
        SecurityScanActivity.start(context);
    }

    /**
     * Every flag in this class lives in the store named "optimizer_security_util", so the done
     * flag and the per-issue hide flags share one store.
     */
    public static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_security_util");
    }

    /**
     * Any type other than 1 counts as the security scan, and only that path stamps the last result
     * time and sets the done flag. Both paths then open a done page with the same label texts and
     * a module name of "Security" or "ScanFile".
     */
    public static void openScanResultPage(int type, Activity activity) {
        String tabTitle, analyticsTypeString;
        // type 1 is the file scan
        if (type != 1) {
            tabTitle = activity.getString(R.string.security_appbar_title);
            SecurityProvider.setLastResultShownTime(activity, System.currentTimeMillis());
            if (!isSecurityDone()) {
                getPreferences().putBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", true);
            }
            analyticsTypeString = "Security";
        } else {
            tabTitle = activity.getString(R.string.module_title_file_scan);
            analyticsTypeString = "ScanFile";
        }
        // When the launching intent asks for the done-page list, that activity is started directly
        // with the interstitial ad turned off; otherwise DonePageLauncher handles the launch.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("EXTRA_TO_DONE_PAGE_LIST_ACTIVITY", false)) {
            Intent toDonePageListIntent = new Intent(activity, DonePageListActivity.class);
            toDonePageListIntent.putExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", false);
            toDonePageListIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", tabTitle);
            toDonePageListIntent.putExtra("EXTRA_KEY_LABEL_TITLE", activity.getString(R.string.security_scan_result_done_title));
            toDonePageListIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", activity.getString(R.string.security_scan_result_done_subtitle));
            toDonePageListIntent.putExtra("EXTRA_KEY_MODULE_NAME", analyticsTypeString);
            activity.startActivity(toDonePageListIntent);
        } else {
            DonePageLauncher.launch(
                    activity,
                    analyticsTypeString,
                    tabTitle,
                    activity.getString(R.string.security_scan_result_done_title),
                    activity.getString(R.string.security_scan_result_done_subtitle)
            );
        }
    }

    /**
     * Reports empty when the service is missing, there is no primary clip, the clip has no items,
     * the first item's text is null or empty, or reading the clip throws. Only the first item is
     * checked.
     */
    public static boolean isClipboardEmpty() {
        ClipboardManager mClipboardManager = (ClipboardManager) HSApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager == null) {
            return true;
        }
        try {
            if (mClipboardManager.hasPrimaryClip()) {
                ClipData clipData = mClipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item clip = clipData.getItemAt(0);
                    return TextUtils.isEmpty(clip.getText());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The hide key is the type plus "_NEVER_SHOW", e.g.
     * "SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND_NEVER_SHOW"; an unset key reads false, so issues
     * show by default.
     */
    public static boolean shouldShowIssue(@SecurityIssueType String type) {
        return !getPreferences().getBoolean(type + "_NEVER_SHOW", false);
    }

    /**
     * Returns -1 on API 23 and above, when Chrome is not installed, when the query returns no
     * cursor, or when it throws. Otherwise it returns the number of rows in Chrome's bookmarks
     * provider whose bookmark column is 0.
     */
    @WorkerThread
    public static int getChromeHistoryCount() {
        int count = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return count;
        }

        if (!isAppInstalled("com.android.chrome")) {
            return count;
        }

        String PHONE_BOOKMARK = "content://com.android.chrome.browser/bookmarks";
        Cursor cursor = null;

        Uri uri = Uri.parse(PHONE_BOOKMARK);
        try {
            cursor = HSApplication.getContext().getContentResolver().query(uri, null, "bookmark=0", null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkToGetChromeBrowserHistoryCount(), exception ").append(e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("checkToGetChromeBrowserHistoryCount(), end, count = ").append(count);
        return count;
    }

    /**
     * Sums risks, viruses and threats, while getSecurityScore counts only viruses and threats.
     */
    public static int getTotalIssueCount() {
        return SecurityProvider.getRiskCount(HSApplication.getContext()) + SecurityProvider.getVirusCount(HSApplication.getContext()) + SecurityProvider.getThreatCount(HSApplication.getContext());
    }

    /**
     * Stores the item count, the scanned flag and today's value from DateUtils.getToday, which
     * getSecurityScore compares against the current day.
     */
    public static void markScanFinished(long scanItemCount) {
        SecurityProvider.setScanItemCount(HSApplication.getContext(), scanItemCount);
        SecurityProvider.setHasScanned(HSApplication.getContext(), true);
        SecurityProvider.setLastScanDay(HSApplication.getContext(), DateUtils.getToday());
    }

    /**
     * Composites color1 over color0, using color1's alpha as the weight for each channel. Alpha
     * 255 returns color1's RGB, alpha 0 returns color0's RGB, and values between mix linearly. The
     * result is always opaque because Color.rgb sets alpha to 255, and the int cast truncates each
     * channel.
     */
    public static int blendColors(int color1, int color0) {
        final float ratio = (float) Color.alpha(color1) / 255f;
        final float inverseRatio = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color0) * inverseRatio;
        float g = Color.green(color1) * ratio + Color.green(color0) * inverseRatio;
        float b = Color.blue(color1) * ratio + Color.blue(color0) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Replaces the color's alpha and flattens it onto the background: alpha 0 yields the
     * background and alpha 255 yields the color itself.
     */
    public static int withAlpha(int color, int alpha, int background) {
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        color = blendColors(color, background);
        return color;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SecurityScanLevel {
    }

    /**
     * Checks run in priority order: never scanned gives 100, any virus or threat gives 20, a stale
     * scan gives 10, and anything else gives 0.
     */
    public static int getSecurityScore() {
        if (!SecurityProvider.hasScanned(HSApplication.getContext())) {
            return 100;
        }
        int count = SecurityProvider.getVirusCount(HSApplication.getContext()) + SecurityProvider.getThreatCount(HSApplication.getContext());
        if (count > 0) {
            return 20;
        }
        // last scan more than three days ago
        if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.getContext()) > 259200000L) {
            return 10;
        }
        // not scanned today and more than one day ago
        if (DateUtils.getToday() != SecurityProvider.getLastScanDay(HSApplication.getContext())) {
            // 86400000 ms is 24 hours, so a scan from the previous calendar day that is under 24
            // hours old still scores 0.
            if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.getContext()) > 86400000L) {
                return 10;
            }
        }
        return 0;
    }

    public @interface SecurityIssueLevel {
    }

    public @interface SecurityIssueType {
    }

    public @interface VirusType {
    }

    /**
     * && binds tighter than ||, so this is true in either of two cases. In the first, app lock is
     * off and its recommendation is neither handled nor hidden. In the second, at least one app is
     * locked, PermissionChecker2 reports the permission as granted, and the unauthorized issue is
     * not hidden.
     */
    public static boolean shouldShowAppLockRecommend() {
        return !AppLockProvider.isAppLockEnabled() && !SecurityProvider.isAppLockRecommendHandled(HSApplication.getContext()) && shouldShowIssue("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND") ||
                AppLockProvider.getLockedAppCount() > 0 && PermissionChecker2.isPermissionGranted() && shouldShowIssue("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
    }

    /**
     * 20 and 100 share the red color and 10 gets yellow; 0 and any other value fall back to the
     * default color.
     */
    public static int getLevelColor(int level, Context context) {
        switch (level) {
            case 20:
            case 100:
                return ContextCompat.getColor(context, R.color.point_level_red_terrible);
            case 10:
                return ContextCompat.getColor(context, R.color.point_level_yellow_normal);
            default:
                return ContextColorUtils.getDefaultColor();
        }

    }
}
