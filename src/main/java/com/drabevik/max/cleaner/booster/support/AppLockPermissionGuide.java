/*
 * Walks the user through granting usage access, background start and float window permissions so
 * the app lock in AppLockHomeActivity can work. onResume checks the ops in that order and, for the
 * first one missing, shows either an alert dialog or the guide itself; guideStep records the last
 * stage reached, so the next resume can go straight to the guide. Each guide puts up a
 * GuideOverlay, opens the system permission page after 100 ms, then attaches an animated bottom
 * tip and polls the op mode once a second through uiHandler, with a 60 second timeout. The
 * overlay, tip views, animators and lifecycleCallbacks are shared across these steps; the
 * constructor registers a receiver that only release unregisters.
 */
package com.drabevik.max.cleaner.booster.support;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HintTestActivity;
import com.bridazo.test.utils.ActivityTaskUtils;
import com.bridazo.test.utils.AppOpsUtils;
import com.bridazo.test.view.FlashButton;

public class AppLockPermissionGuide {

    /**
     * Set once HintTestActivity has been created after usage access was granted; onResume then
     * skips the float window step on non-Vivo ROMs.
     */
    public boolean hintActivityShown;
    public AppLockHomeActivity activity;
    /**
     * Non-null only while waiting for HintTestActivity to appear; also stops startHintActivity
     * from registering a second callback.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Non-null while a guide is on screen; dismissGuide hides and nulls it, and each show*Guide
     * method replaces it with a new overlay.
     */
    public GuideOverlay guideOverlay;
    public View bottomTipView;
    public View usageAccessTipView;
    /**
     * These three loop forever once started by startHandAnimation; they are kept here so
     * dismissGuide can cancel them.
     */
    public ObjectAnimator backgroundAnimator;
    public ObjectAnimator circleAnimator;
    public ObjectAnimator handAlphaAnimator;
    public ImageView switchCircleView;
    public ImageView switchBackgroundView;
    public ImageView handView;

    /**
     * The first three poll the matching op every second until it changes; MSG_GUIDE_TIMEOUT ends
     * whichever guide is running after 60 s.
     */
    private static final int MSG_REQUEST_USAGE_ACCESS = 300;
    private static final int MSG_REQUEST_FLOAT_WINDOW = 301;
    private static final int MSG_REQUEST_BACKGROUND_START = 302;
    private static final int MSG_GUIDE_TIMEOUT = 303;

    /**
     * Values for guideStep; they record how far onResume got, so a later resume opens a guide
     * directly instead of showing a dialog again.
     */
    private static final int INDEX_START = 0;
    private static final int INDEX_HAS_GUIDED_USAGE_ACCESS = 1;
    private static final int INDEX_HAS_GUIDED_BACKGROUND_START = 2;
    private static final int INDEX_HAS_GUIDED_FLOAT_WINDOW = 3;

    /**
     * Set true as soon as the background start page has been opened, so onResume asks for that
     * permission only once.
     */
    private static final String PREF_KEY_HAS_REQUESTED_BG_START = "PREF_KEY_HAS_REQUESTED_BG_START";

    public int guideStep = INDEX_START;

    public boolean receiverRegistered;
    /**
     * Pressing Home sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; the overlay is
     * removed then, but pending polls keep running.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    dismissGuide();
                }
            }
        }
    };

    /**
     * Bound to the main looper because every message touches views or the overlay.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String analyticsLogKey = null;
            switch (msg.what) {
                // Mode 0 is taken as granted: the timeout is cancelled and the user is sent home.
                // Otherwise the poll re-posts itself and returns early, so the analytics event
                // below is logged only on success.
                case MSG_REQUEST_FLOAT_WINDOW:
                    analyticsLogKey = "AppLock_Float_Success";
                    if (AppOpsUtils.getOpMode("SYSTEM_ALERT_WINDOW") == 0) {
                        removeMessages(MSG_GUIDE_TIMEOUT);
                        dismissGuide();
                        returnToAppLockHome();
                    } else {
                        sendEmptyMessageDelayed(MSG_REQUEST_FLOAT_WINDOW, 1000);
                        return;
                    }
                    break;
                // On success the guide closes, requestUsageAccessPermission is posted to run after
                // this message, and it reopens the usage page and then starts HintTestActivity.
                case MSG_REQUEST_USAGE_ACCESS:
                    analyticsLogKey = "AppLock_UsageAccess_Success";
                    if (AppOpsUtils.getOpMode("GET_USAGE_STATS") == 0) {
                        removeMessages(MSG_GUIDE_TIMEOUT);
                        dismissGuide();
                        post(()-> requestUsageAccessPermission());
                        AppLockProvider.setUsageAccessGranted(true);
                    } else {
                        sendEmptyMessageDelayed(MSG_REQUEST_USAGE_ACCESS, 1000);
                        return;
                    }
                    break;
                // Polling continues only while the mode is 1. Any other mode ends the guide, but
                // only mode 0 sends the user home, and no analytics event is logged for this case.
                case MSG_REQUEST_BACKGROUND_START:
                    if (AppOpsUtils.getOpMode("BACKGROUND_START_ACTIVITY") == 1) {
                        sendEmptyMessageDelayed(MSG_REQUEST_BACKGROUND_START, 1000);
                        return;
                    }

                    removeMessages(MSG_GUIDE_TIMEOUT);
                    dismissGuide();

                    if (AppOpsUtils.getOpMode("BACKGROUND_START_ACTIVITY") == 0) {
                        returnToAppLockHome();
                    }
                    break;
                // All three polls are cancelled first so none can re-post after the guide is gone.
                case MSG_GUIDE_TIMEOUT:
                    removeMessages(MSG_REQUEST_FLOAT_WINDOW);
                    removeMessages(MSG_REQUEST_USAGE_ACCESS);
                    removeMessages(MSG_REQUEST_BACKGROUND_START);
                    dismissGuide();
                    returnToAppLockHome();
                    break;
            }
            if (analyticsLogKey != null) {
                AnalyticsTracker.logSimpleEvent(analyticsLogKey);
            }
        }
    };

    /**
     * receiverRegistered keeps this registration paired with the single unregister call in
     * release.
     */
    public AppLockPermissionGuide(AppLockHomeActivity activity) {
        this.activity = activity;

        if (!receiverRegistered) {
            receiverRegistered = true;
            HSApplication.getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Passed to GuideDialog as its callback; it finishes the activity only when it was opened from
     * the security issue list entrance, and does nothing when there is no intent.
     */
    private void closeIfSecurityIssue() {
        if (activity.getIntent() == null) {
            return;
        }

        String strExtra = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        if (TextUtils.equals(strExtra, "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
           activity.finish();
        }
    }

    /**
     * Runs 1 s after HintTestActivity is started. If that activity has not been created yet, the
     * callback is still registered and is removed here; the user is sent home in both cases.
     */
    private void unregisterHintAndReturn() {
        if (lifecycleCallbacks != null) {
            OptimizerApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

        returnToAppLockHome();
    }

    /**
     * True only on ROMs matched by one of the three RomUtils checks, and only while
     * SYSTEM_ALERT_WINDOW mode is not 0.
     */
    public static boolean isFloatWindowGuideNeeded() {
        return (RomUtils.isVivo() || RomUtils.usesAppNameFloatWindowTip() || RomUtils.needsFloatWindowPermissionGuide())
                && AppOpsUtils.getOpMode("SYSTEM_ALERT_WINDOW")
                != 0;
    }

    /**
     * The pref is written as soon as the page opens, before the user acts on it, so onResume will
     * not request background start again even if it is still denied.
     */
    private void requestBackgroundStart() {
        AppOpsUtils.openPermissionPage(HSApplication.getContext(), "BACKGROUND_START_ACTIVITY");
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_app_lock_permission")
                .putBoolean(PREF_KEY_HAS_REQUESTED_BG_START, true);
        uiHandler.postDelayed(() -> showBackgroundPopupTip(), 500);
    }

    /**
     * createBottomTip takes the content text first and the title second, so tipBody ends up as the
     * tip's title.
     */
    private void showBackgroundPopupTip() {
        View tipView;
        String tipBody =  RomUtils.isVivo() ?
                activity.getString(R.string.permission_guide_description_vivo_background_popup) :
                activity.getString(R.string.permission_acquire_tip_background_popup);
        String description = activity.getString(R.string.dialog_permission_request_body, activity.getString(com.qq.e.R.string.app_name), activity.getString(R.string.start_bg_permission));
        tipView = createBottomTip(description, tipBody);
        bottomTipView = tipView;

        // Tapping the tip only removes the overlay; the poll and timeout keep running until the op
        // changes or 60 s pass.
        tipView.setOnClickListener(this::onBackgroundTipClicked);

        // The overlay may already be gone, for example after Home was pressed during the 500 ms
        // delay.
        if (guideOverlay != null) {
            guideOverlay.setTipView(tipView);
        }

        uiHandler.sendEmptyMessageDelayed(MSG_REQUEST_BACKGROUND_START, 1000);
        uiHandler.sendEmptyMessageDelayed(MSG_GUIDE_TIMEOUT, 60 * 1000);
    }

    private void onBackgroundTipClicked(View view) {
        dismissGuide();
    }

    /**
     * Unregisters the lifecycle callback and the receiver and drops all uiHandler messages.
     */
    public void release() {
        if (lifecycleCallbacks != null) {
            OptimizerApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

        dismissGuide();
        uiHandler.removeCallbacksAndMessages(null);

        if (receiverRegistered) {
            receiverRegistered = false;
            HSApplication.getContext().unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Does nothing without an overlay, so repeated calls are harmless. The animator fields stay
     * set after being cancelled. Handler messages are not touched, so callers that want polling to
     * stop must remove them themselves.
     */
    public final void dismissGuide() {
        if (guideOverlay == null) {
            return;
        }

        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        if (circleAnimator != null) {
            circleAnimator.cancel();
        }
        if (handAlphaAnimator != null) {
            handAlphaAnimator.cancel();
        }
        if (bottomTipView != null) {
            bottomTipView = null;
        }
        if (usageAccessTipView != null) {
            usageAccessTipView = null;
        }
        guideOverlay.hide();
        guideOverlay = null;
    }

    /**
     * Reacts only to the first HintTestActivity creation: it sets the flag, unregisters itself and
     * clears lifecycleCallbacks so unregisterHintAndReturn does not unregister it again.
     */
    public class HintActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof HintTestActivity) {
                hintActivityShown = true;
                OptimizerApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
                lifecycleCallbacks = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    /**
     * Returns without a dialog when the feature flag is on. If float window is already mode 0,
     * only usage access is named ("single"); otherwise the text asks for both permissions
     * ("both").
     */
    public void showUsageAccessAlert() {
        if (FeatureFlagReader.getBoolean("topic-7s8c8g2ly", "if_open", false)) return;
        boolean singlePermissionOnly = AppOpsUtils.getOpMode("SYSTEM_ALERT_WINDOW") == 0;
        String description;
        if (singlePermissionOnly) {
            description = activity.getString(R.string.dialog_permission_request_body,
                    activity.getString(com.qq.e.R.string.app_name), activity.getString(R.string.usage_access_permission));
        } else {
            description = activity.getString(R.string.dialog_usage_access_permission_request_with_unknown_float_window_body,
                    activity.getString(com.qq.e.R.string.app_name),  activity.getString(R.string.usage_access_permission), activity.getString(R.string.float_window_permission));
        }

        DeepCleanDialog alertDialog = new DeepCleanDialog(activity);
        alertDialog.setTitleText(activity.getString(R.string.dialog_usage_access_permission_request_title));
        alertDialog.setMessage(description);
        alertDialog.setPositiveButton(activity.getString(R.string.grant_to_clean), v -> onSingleGrantClicked(singlePermissionOnly ,v));
        alertDialog.setOnKeyListener(this::onUsageAlertKeyFinish);
        alertDialog.setCanceledOnTouchOutside(false);
        activity.showDialog(alertDialog);
        AnalyticsTracker.logEvent("AppLock_Alert_Viewed", "type", singlePermissionOnly ? "single" : "both");

        if (activity.getIntent() != null) {
            String strExtra = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
            AnalyticsTracker.logEvent("AppLock_AlertRequestUsage_Viewed", "Entrance", strExtra);
        } else {
            AnalyticsTracker.logEvent("AppLock_AlertRequestUsage_Viewed", "Entrance", "Error");
        }
    }

    /**
     * Back finishes the whole activity; returning false lets the dialog's default key handling run
     * as well.
     */
    private boolean onUsageAlertKeyFinish(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           activity.finish();
        }
        return false;
    }

    /**
     * The dialog is dismissed first; showUsageAccessGuide then returns at once if usage access has
     * been granted in the meantime.
     */
    private void onSingleGrantClicked(boolean singlePermissionOnly,View view) {
        activity.dismissDialog();

        showUsageAccessGuide();
        AnalyticsTracker.logEvent("Usage_Guide_Viewed", "func", "AppLock");
        AnalyticsTracker.logEvent("AppLock_Alert_Clicked", "type", singlePermissionOnly ? "single" : "both");

        if (activity.getIntent() != null) {
            String strExtra = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
            AnalyticsTracker.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", strExtra);
        } else {
            AnalyticsTracker.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", "Error");
        }
    }

    /**
     * Same feature flag gate as the usage alert; only the float window permission is named, and
     * the grant button flashes 5 times.
     */
    public final void showFloatWindowAlert() {
        if (FeatureFlagReader.getBoolean("topic-7s8c8g2ly", "if_open", false)) return;
        DeepCleanDialog alertDialog = new DeepCleanDialog(activity);
        alertDialog.setTitleResource(R.string.dialog_usage_access_permission_request_title);
        String description = activity.getString(R.string.dialog_permission_request_body,
                activity.getString(com.qq.e.R.string.app_name), activity.getString(R.string.float_window_permission));
        alertDialog.setMessage(description);
        alertDialog.setPositiveButtonResource(R.string.grant_to_clean,this::onFloatGrantClicked );
        alertDialog.setFlashRepeatCount(5);
        alertDialog.setOnKeyListener(this::onFloatAlertKeyFinish);
        alertDialog.setCanceledOnTouchOutside(false);
        activity.showDialog(alertDialog);
        AnalyticsTracker.logEvent("AppLock_Alert_Viewed", "type", "single");
    }

    private boolean onFloatAlertKeyFinish(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        return false;
    }

    /**
     * Goes straight to the float window guide, which returns at once if the op is already mode 0.
     */
    private void onFloatGrantClicked(View view) {
        activity.dismissDialog();

        showFloatWindowGuide();
        AnalyticsTracker.logEvent("AppLock_Alert_Clicked", "type", "single");
    }

    /**
     * Builds a custom dialog whose text asks for the background start permission; its flashing
     * enable button leads to showBackgroundStartGuide. The feature flag suppresses it as with the
     * other dialogs.
     */
    public final void showEnforceUsageAccessDialog() {
        if (FeatureFlagReader.getBoolean("topic-7s8c8g2ly", "if_open", false)) return;
        View contentView = View.inflate(activity, R.layout.dialog_enforce_usage_access, null);
        Dialog dialog = new AlertDialog.Builder(activity).setView(contentView).create();

        FlashButton flashButton = contentView.findViewById(R.id.dialog_fragment_enforce_usage_access_enable);
        flashButton.setOnClickListener(view -> onUsageDialogEnable(dialog, view));
        flashButton.setRepeatCount(5);
        flashButton.startFlash();
        TextView titleView = contentView.findViewById(R.id.dialog_fragment_enforce_usage_access_title);
        titleView.setText(R.string.dialog_usage_access_permission_request_title);
        TextView bodyView = contentView.findViewById(R.id.dialog_fragment_enforce_usage_access_body);
        bodyView.setText(activity.getString(R.string.dialog_permission_request_body, activity.getString(com.qq.e.R.string.app_name), activity.getString(R.string.start_bg_permission)));
        TextView buttonView = contentView.findViewById(R.id.dialog_fragment_enforce_usage_access_enable);
        buttonView.setText(activity.getString(R.string.grant_to_clean));
        dialog.setOnKeyListener(this::onBackKeyFinish);
        dialog.setCanceledOnTouchOutside(false);
        activity.showDialog(dialog);

    }

    private boolean onBackKeyFinish(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           activity.finish();
        }
        return false;
    }

    /**
     * The dialog is closed before the overlay appears so the two do not overlap.
     */
    private void onUsageDialogEnable(Dialog dialog, View view) {
        dialog.dismiss();

        showBackgroundStartGuide();
    }

    /**
     * Any guide, hint callback or pending poll is cleared first, so each resume decides from a
     * clean state. Trace with nothing granted: usage mode is not 0, so the alert appears and the
     * step becomes 1. On return with usage granted and background mode 1 with the pref unset, step
     * 1 opens the background guide directly and the step becomes 2. On the next resume the pref is
     * set, so if float is still needed, step 2 opens its guide and the step becomes 3; later
     * resumes at step 3 show nothing for float.
     */
    public void onResume() {
        if (lifecycleCallbacks != null) {
            OptimizerApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

        dismissGuide();
        uiHandler.removeCallbacksAndMessages(null);

        if (AppOpsUtils.getOpMode("GET_USAGE_STATS") != 0) {
            activity.onUsageAccessNotGranted();

            // The alert is used when the remote value is true (its default), when there is no
            // intent, or when the first-launch extra is missing; otherwise the extra is removed so
            // it applies only once, and the guide opens directly.
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "AppLock", "WhetherPopAuthorizedAlert")
                    || activity.getIntent() == null
                    || !activity.getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                showUsageAccessAlert();
            } else {
                activity.getIntent().removeExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE");
                AnalyticsTracker.logEvent("Usage_Guide_Viewed", "func", "AppLock");
                showUsageAccessGuide();
            }

            guideStep = INDEX_HAS_GUIDED_USAGE_ACCESS;
            return;
        }

        // Checked only where the op exists and the check is enabled; modes 0 and 3 both skip this
        // step.
        if (PermissionChecker.hasBackgroundStartOp() && PermissionChecker.isBackgroundStartCheckEnabled()) {
            int opResult = AppOpsUtils.getOpMode("BACKGROUND_START_ACTIVITY");
            String resultLog = "BACKGROUND_START_ACTIVITY result = " + opResult;
            if (opResult != 3 && opResult != 0) {
                boolean hasRequestedBackgroundStart = PreferenceStore.getInstance(
                        HSApplication.getContext(),
                        "optimizer_app_lock_permission"
                ).getBoolean(PREF_KEY_HAS_REQUESTED_BG_START, false);
                if (!hasRequestedBackgroundStart) {
                    // At steps 2 or 3 nothing is shown here, yet the step is still set to 2 and
                    // the method returns.
                    if (guideStep == INDEX_START) {
                        showEnforceUsageAccessDialog();
                    } else if (guideStep == INDEX_HAS_GUIDED_USAGE_ACCESS) {
                        showBackgroundStartGuide();
                    }
                    guideStep = INDEX_HAS_GUIDED_BACKGROUND_START;
                    return;
                }
            }
        }

        // && binds tighter than ||, so this reads (hint shown and not Vivo) or float guide not
        // needed.
        if (hintActivityShown && !RomUtils.isVivo() || !isFloatWindowGuideNeeded()) {
            PreferenceStore uiPrefs = PreferenceStore.getInstance(activity, "optimizer_app_lock_ui");
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "AppLock", "RecommendEntrance", "FirstLockSuccessfullyAlert")) {
                // The pref is written before enableAppLock, so the success dialog and
                // onFirstLockEnabled run only once while the pref is kept.
                if (!uiPrefs.readBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)) {
                    uiPrefs.writeBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                    enableAppLock();
                    AppLockProvider.onFirstLockEnabled();
                    if (activity.getIntent() != null) {
                        String strExtra = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                        AnalyticsTracker.logEvent("AppLock_Enable_Successfully", "Entrance", strExtra);
                    } else {
                        AnalyticsTracker.logEvent("AppLock_Enable_Successfully", "Entrance", "Error");
                    }
                }
            }
            guideStep = INDEX_START;
            return;
        }

        // Step 0 gets the alert, steps 1 and 2 get the guide directly, and step 3 gets neither.
        activity.onFloatWindowNotGranted();
        if (guideStep == INDEX_START) {
            showFloatWindowAlert();
        } else if (guideStep == INDEX_HAS_GUIDED_USAGE_ACCESS || guideStep == INDEX_HAS_GUIDED_BACKGROUND_START) {
            showFloatWindowGuide();
        }
        guideStep = INDEX_HAS_GUIDED_FLOAT_WINDOW;
    }

    /**
     * Gated by the same feature flag; the GuideDialog may finish the activity via
     * closeIfSecurityIssue, and the home title is switched to the apps list title.
     */
    public void enableAppLock() {
        if (FeatureFlagReader.getBoolean("topic-7s8c8g2ly", "if_open", false)) return;
        GuideDialog guideDialog = new GuideDialog(activity, this::closeIfSecurityIssue);
        activity.showDialog(guideDialog);
        AnalyticsReporter.logEvent("topic-7s8c8g2ly", "applock_lock_on");
        AppLockProvider.onAppLockTurnedOn();
        activity.stateView.setText(R.string.app_lock_home_apps_title);
    }

    /**
     * All four messages are removed so a poll or timeout left from an earlier guide cannot fire
     * into this one; the 100 ms delay lets the new overlay show before the settings page opens.
     */
    public final void showFloatWindowGuide() {
        int result = AppOpsUtils.getOpMode("SYSTEM_ALERT_WINDOW");
        if (result == 0) {
            return;
        }

        uiHandler.removeMessages(MSG_REQUEST_FLOAT_WINDOW);
        uiHandler.removeMessages(MSG_GUIDE_TIMEOUT);
        uiHandler.removeMessages(MSG_REQUEST_BACKGROUND_START);
        uiHandler.removeMessages(MSG_REQUEST_USAGE_ACCESS);

        dismissGuide();
        guideOverlay = new GuideOverlay(activity);
        guideOverlay.show();

        uiHandler.postDelayed(() -> requestFloatWindow(), 100);
    }

    private void onFloatTipClicked(View v) {
        dismissGuide();
    }

    private void requestFloatWindow() {
        AppOpsUtils.openPermissionPage(HSApplication.getContext(), "SYSTEM_ALERT_WINDOW");

        // The tip is attached 500 ms after the settings page is opened.
        uiHandler.postDelayed(() -> showFloatWindowTip(), 500);
    }

    private void showFloatWindowTip() {
        String tipTitle;
        String tipBody;
        // Only the title depends on the ROM; the body text is the same in all three branches.
        if (RomUtils.isVivo()) {
            tipTitle = activity.getString(R.string.float_window_word);
            tipBody = activity.getString(R.string.request_float_window_short, activity.getString(com.qq.e.R.string.app_name));
        } else if (RomUtils.usesAppNameFloatWindowTip()) {
            tipTitle = activity.getString(com.qq.e.R.string.app_name);
            tipBody = activity.getString(R.string.request_float_window_short, activity.getString(com.qq.e.R.string.app_name));
        } else {
          tipTitle = activity.getString(R.string.show_float_window);
          tipBody = activity.getString(R.string.request_float_window_short, activity.getString(com.qq.e.R.string.app_name));
        }

        View tipView;
        tipView = createBottomTip(tipBody, tipTitle);
        bottomTipView = tipView;
        tipView.setOnClickListener(this::onFloatTipClicked);
        if (guideOverlay != null) {
            guideOverlay.setTipView(tipView);
        }

        uiHandler.sendEmptyMessageDelayed(MSG_REQUEST_FLOAT_WINDOW, 1000);
        uiHandler.sendEmptyMessageDelayed(MSG_GUIDE_TIMEOUT, 60 * 1000);
    }

    /**
     * Same pattern as the float window guide: returns if mode is 0, clears every message and
     * replaces the overlay before opening the page.
     */
    public final void showBackgroundStartGuide() {
        int result = AppOpsUtils.getOpMode("BACKGROUND_START_ACTIVITY");
        if (result == 0) {
            return;
        }

        uiHandler.removeMessages(MSG_GUIDE_TIMEOUT);
        uiHandler.removeMessages(MSG_REQUEST_USAGE_ACCESS);
        uiHandler.removeMessages(MSG_REQUEST_FLOAT_WINDOW);
        uiHandler.removeMessages(MSG_REQUEST_BACKGROUND_START);

        dismissGuide();
        guideOverlay = new GuideOverlay(activity);
        guideOverlay.show();

        uiHandler.postDelayed(() -> requestBackgroundStart(), 100);
    }

    /**
     * Same pattern again, but here the tip appears 1000 ms after the page opens instead of 500 ms.
     */
    public final void showUsageAccessGuide() {
        int result = AppOpsUtils.getOpMode("GET_USAGE_STATS");
        if (result == 0) {
            return;
        }

        uiHandler.removeMessages(MSG_REQUEST_FLOAT_WINDOW);
        uiHandler.removeMessages(MSG_GUIDE_TIMEOUT);
        uiHandler.removeMessages(MSG_REQUEST_BACKGROUND_START);
        uiHandler.removeMessages(MSG_REQUEST_USAGE_ACCESS);

        dismissGuide();
        guideOverlay = new GuideOverlay(activity);
        guideOverlay.show();

        uiHandler.postDelayed(() -> requestUsageAccess(), 100);
    }

    private void requestUsageAccess() {
        AppOpsUtils.openPermissionPage(HSApplication.getContext(), "GET_USAGE_STATS");

        uiHandler.postDelayed(() -> showUsageAccessTip(), 1000);
    }

    /**
     * Reached only after usage access has been granted; it reopens the usage page and starts
     * HintTestActivity 300 ms later.
     */
    private void requestUsageAccessPermission() {
        AppOpsUtils.openPermissionPage(HSApplication.getContext(), "GET_USAGE_STATS");

        uiHandler.postDelayed(()->startHintActivityTask(), 300);
    }

    private void startHintActivityTask() {
        startHintActivity();
    }

    private void showUsageAccessTip() {
        String title = activity.getString(R.string.permission_hint_tip_usage_access_text, activity.getString(com.qq.e.R.string.app_name));
        String description = activity.getString(com.qq.e.R.string.app_name);
        // The formatted hint text goes in the content area and the app name in the title; the view
        // is kept in usageAccessTipView rather than bottomTipView.
        View tipView = createBottomTip(title, description);
        usageAccessTipView = tipView;
        tipView.setOnClickListener(this::onUsageTipClicked);
        if (guideOverlay != null) {
            guideOverlay.setTipView(tipView);
        }

        uiHandler.sendEmptyMessageDelayed(MSG_REQUEST_USAGE_ACCESS, 1000);
        uiHandler.sendEmptyMessageDelayed(MSG_GUIDE_TIMEOUT, 60 * 1000);
    }

    private void onUsageTipClicked(View v) {
        dismissGuide();
    }

    /**
     * Inflated with the application context. The switch and hand fields are overwritten on each
     * call, so they always point at the latest tip. The animation waits for the first global
     * layout, when the view widths are known, and the listener removes itself so it runs once.
     */
    public final View createBottomTip(String description, String title) {
        View tipView = View.inflate(HSApplication.getContext(), R.layout.layout_bottom_tip, null);

        TextView contentView = tipView.findViewById(R.id.bottom_tip_content_desc);
        switchCircleView = tipView.findViewById(R.id.bottom_tip_switch_circle);
        switchBackgroundView = tipView.findViewById(R.id.bottom_tip_switch_background);
        handView = tipView.findViewById(R.id.bottom_tip_hand);
        switchCircleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switchCircleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startHandAnimation(switchCircleView, switchBackgroundView, handView);
            }
        });
        contentView.setText(description);

        TextView titleView = tipView.findViewById(R.id.bottom_white_area_title);
        titleView.setText(title);

        return tipView;
    }

    /**
     * The travel distance is the switch width minus half of it: for a 101 px width, width / 2 is
     * 50 and end is 51, so the hand and circle slide from 0 to 51 px. The alpha keyframes 0.2,
     * 0.2, 1 hold the background faint for the first half of each cycle, then bring it to full.
     * The set gives all three the 1500 ms duration, and since they repeat forever only cancel in
     * dismissGuide stops them.
     */
    public final void startHandAnimation(
            ImageView switchCircleView, ImageView switchBackgroundView,ImageView handView) {
        int width = switchBackgroundView.getWidth() / 2;
        float start = 0;
        float end = switchBackgroundView.getWidth() - width;
        backgroundAnimator = ObjectAnimator.ofFloat(handView, "translationX", start, end);
        backgroundAnimator.setRepeatMode(ValueAnimator.RESTART);
        backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleAnimator = ObjectAnimator.ofFloat(switchCircleView, "translationX", start, end);
        circleAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        start = 0.2f;
        end = 1;
        handAlphaAnimator = ObjectAnimator.ofFloat(switchBackgroundView, "alpha", start, start, end);
        handAlphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        handAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(backgroundAnimator, circleAnimator, handAlphaAnimator);
        animatorSet1.setDuration(1500);
        animatorSet1.start();
    }

    /**
     * Returns if a hint is already pending. The callback is registered before the start so the
     * creation of HintTestActivity is observed; 1 s later the callback is dropped and the user is
     * sent home.
     */
    public final void startHintActivity() {
        if (lifecycleCallbacks != null) {
            return;
        }
        lifecycleCallbacks = new HintActivityCallbacks();
        OptimizerApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        Intent intent = new Intent(activity, HintTestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        uiHandler.postDelayed(()-> unregisterHintAndReturn(), 1000);
    }

    /**
     * Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP with
     * SINGLE_TOP reuses an existing AppLockHomeActivity instead of stacking a new one.
     */
    public final void returnToAppLockHome() {
        Intent intent = new Intent(activity, AppLockHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.getApplicationContext().startActivity(intent);
        ActivityTaskUtils.bringToFront(activity);
    }
}
