/*
 * Guides the user through turning on the notification organizer with a demo animation and up to
 * two settings screens. On create it binds and sizes the demo views, links their animation
 * callbacks into one chain, and starts that chain after a short delay. The chain ends with the
 * "active now" panel sliding up and the activate button flashing. Tapping activate checks
 * notification listener access first, then whether this app's notifications are enabled. It opens
 * the matching system settings screen and polls through the handler once a second until the
 * condition holds or a stop message arrives after two minutes. A successful poll brings this
 * activity back to the front, and onResume forwards to OrganizerBlockedActivity once both
 * conditions hold and the provider reports the organizer enabled.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.UsageTracker;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.support.NotificationAccessUtils;
import com.drabevik.max.cleaner.booster.support.PermissionHintManager;
import com.drabevik.max.cleaner.booster.support.PermissionGuideTracker;
import com.drabevik.max.cleaner.booster.support.RomUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.views.AnimatedHorizontalIcons;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationHeader;
import com.bridazo.test.module.notificationorganizer.views.AnimatedShield;
import com.bridazo.test.view.button.MaterialFlashButton;

public class OrganizerGuideActivity extends HSAppCompatActivity {

    /**
     * Both intervals are in milliseconds: 200 delays the guide start and the stop of the
     * horizontal icons, and 300 delays the shield and is the length of the "active now" slide.
     */
    private static final int ANIMATION_INTERVAL_SHORT = 200;
    private static final int ANIMATION_INTERVAL = 300;

    /**
     * The view fields are assigned in bindViews and stay null until then, which is why onDestroy
     * null-checks activateButton and drawerHeader.
     */
    public AnimatedNotificationGroup notificationGroup;
    public AnimatedShield shieldView;
    public AnimatedNotificationHeader drawerHeader;
    public AnimatedHorizontalIcons horizontalIcons;

    public MaterialFlashButton activateButton;
    public View activeNowLayout;
    public View phoneFrame;
    public ImageView phoneBackground;
    public LinearLayout notificationContainer;

    /**
     * Set when polling finds listener access. onResume uses it once to go on to the app
     * notification settings if notifications are still off.
     */
    public boolean waitingForPermission;
    /**
     * Records that PermissionGuideTracker was started, so onDestroy stops it only in that case and
     * only once.
     */
    public boolean openedSettings = false;

    // 100 and 102 poll for the listener permission and the notification switch, 101 and 103 stop the polling
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success the activity is relaunched with CLEAR_TOP and SINGLE_TOP, which
                // returns to this instance instead of stacking a new one. The poll is not re-sent,
                // so it stops here.
                case 100: {
                    if (NotificationAccessUtils.hasListenerPermission(OrganizerGuideActivity.this)) {
                        Intent intent = new Intent(OrganizerGuideActivity.this, OrganizerGuideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        PermissionHintManager.getInstance().removeHintTips();
                        // Lets onResume open the second settings screen when listener access is
                        // granted but the app's notifications are still off. If they are already
                        // on, the organizer is enabled right away.
                        waitingForPermission = true;
                        if (NotificationAccessUtils.isNotificationEnabled(OrganizerGuideActivity.this)) {
                            AnalyticsTracker.logEvent("NotiOrganizer_Enabled");
                            AnalyticsTracker.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", "SideBar");
                            BlockedNotificationProvider.setOrganizerEnabled(true);
                        }
                    } else {
                        // Re-posts itself every 1000 ms. The loop ends only on success or when
                        // message 101 removes the pending 100.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                }
                // Sent 120000 ms after polling starts, so an unanswered prompt is polled for about
                // two minutes.
                case 101:
                    removeMessages(100);
                    break;
                // Mirrors case 100 for the app-level notification switch but leaves
                // waitingForPermission alone, since this is the last step.
                case 102: {
                    if (NotificationAccessUtils.isNotificationEnabled(OrganizerGuideActivity.this)) {
                        Intent intent = new Intent(OrganizerGuideActivity.this, OrganizerGuideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        PermissionHintManager.getInstance().removeHintTips();
                        AnalyticsTracker.logEvent("NotiOrganizer_Enabled");
                        AnalyticsTracker.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", "SideBar");
                        BlockedNotificationProvider.setOrganizerEnabled(true);
                    } else {
                        sendEmptyMessageDelayed(102, 1000);
                    }

                    break;
                }
                case 103:
                    removeMessages(102);

                    break;
            }

        }
    };

    /**
     * Runs when the shield animation finishes. The header's finish listener, set in
     * setupAnimationListeners, continues the chain from here.
     */
    private void showDrawerHeader() {
        drawerHeader.setVisibility(View.VISIBLE);
        notificationGroup.attachHeader(drawerHeader);
    }

    /**
     * Takes one of three branches. Without listener access it opens the listener settings, shows a
     * hint and restarts polling. With access but notifications off, it opens the app notification
     * settings. With both, it enables the organizer and moves to the blocked screen.
     */
    private void onActivateClicked(String entranceType, View view) {
        if (!NotificationAccessUtils.hasListenerPermission(this)) {
            PermissionGuideTracker.startTracking();
            openedSettings = true;
            // No activity may handle this action. The exception is swallowed so that the hint and
            // polling still run.
            try {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            } catch (Exception ignored) {
            }

            // Special ROMs get the hint as a separate activity instead of a dismissible tip. Both
            // paths pass the same text and 1002.
            if (!RomUtils.isSpecialRom()) {
                PermissionHintManager.getInstance().showDismissibleHintTip(this, getString(R.string.request_notification_access_permission, getString(R.string.app_name)), 1002);
            } else {
                PermissionHintManager.getInstance().startHintActivity(getString(R.string.request_notification_access_permission, getString(R.string.app_name)), 1002);
            }

            // Pending 100 and 101 are removed first so that repeated taps restart one poll and one
            // timeout instead of stacking them. The next check comes at 1 s and the stop at 120 s.
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(100, 1000);
            handler.sendEmptyMessageDelayed(101, 120000);
        } else if (!NotificationAccessUtils.isNotificationEnabled(this)) {
            openAppNotificationSettings();
        } else {
            BlockedNotificationProvider.setOrganizerEnabled(true);
            startActivity(new Intent(this, OrganizerBlockedActivity.class));
            finish();
            // The log event depends on whether the guide was opened with an entrance type extra.
            if (TextUtils.isEmpty(entranceType)) {
                AnalyticsTracker.logEvent("Noti_Guide_Activate_Clicked");
            } else {
                AnalyticsTracker.logEventWithParams("DoneFullPage_Clicked",
                        "Entrance", entranceType, "Content", "AnimNotification");
            }
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Left empty because onCreate makes the status bar translucent and shifts the toolbar down
     * itself.
     */
    @Override
    public void applyToolbarBackgroundColor() {
    }

    /**
     * Called on each animator frame with a value running from 0 to 1. For example, at 0.5 with
     * height 200, the panel sits 100 px low with alpha 0.65, and the phone frame has moved half of
     * translationY and is scaled to 0.975 of its starting scale. At 1 the panel is in place and
     * fully opaque, and the frame is at 95% scale and fully moved.
     */
    private void applyAnimationFrame(int height, int translationY, float scaleX, float scaleY, ValueAnimator ani) {
        float frame = (float) ani.getAnimatedValue();
        activeNowLayout.setTranslationY(height * (1.0f - frame));
        activeNowLayout.setAlpha(0.3F + 0.7F * frame);
        phoneFrame.setTranslationY(translationY * frame);
        phoneFrame.setScaleX(scaleX * (1.0f - frame * 0.05F));
        phoneFrame.setScaleY(scaleY * (1.0f - frame * 0.05F));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide);
        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        UsageTracker.recordUsage("NotificationOrganizer");
        Toolbar toolbar = findViewById(R.id.toolbar);

        // On KitKat and later the status bar becomes translucent, so the toolbar is pushed down by
        // the status bar height to keep it from sitting under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight(this));
        }
        String customTitle = getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE_TEXT");
        // A missing or empty title extra falls back to the organizer title resource.
        toolbar.setTitle(TextUtils.isEmpty(customTitle) ? getString(NotificationOrganizerUtils.getOrganizerTitleRes()) : customTitle);
        toolbar.setNavigationOnClickListener((View view) -> onBackClicked(view));

        setSupportActionBar(toolbar);

        // The order matters because the listeners and the scheduled animation dereference the view
        // fields that bindViews assigns.
        bindViews();
        setupAnimationListeners();
        scheduleGuideAnimation();
    }

    public final void bindViews() {
        // Null when the extra is absent. It is captured by the click lambda, and it decides which
        // analytics events fire.
        String entranceType = getIntent().getStringExtra("EXTRA_ENTRANCE_TYPE");

        phoneFrame = findViewById(R.id.animated_notification_phone_frame);
        // At hdpi (240 dpi) or lower the phone frame starts at 0.9 scale. showActiveNow reads that
        // scale, so its 5% shrink is relative to it.
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            phoneFrame.setScaleX(0.9F);
            phoneFrame.setScaleY(0.9F);
        }

        phoneBackground = findViewById(R.id.animated_notification_phone_background);
        notificationContainer = findViewById(R.id.animated_notification_container);
        horizontalIcons = findViewById(R.id.horizontal_icons);
        shieldView = findViewById(R.id.animated_shield);
        notificationGroup = findViewById(R.id.expand_notification_group);
        drawerHeader = findViewById(R.id.shrink_drawer_notification_header);
        activeNowLayout = findViewById(R.id.active_now_layout);
        activateButton = findViewById(R.id.notification_activate_button);
        activateButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        activateButton.setRepeatCount(10);
        activateButton.setOnClickListener((View view) -> onActivateClicked(entranceType, view));

        // The done-page events fire only when an entrance type was supplied.
        if (!TextUtils.isEmpty(entranceType)) {
            AnalyticsTracker.logEventWithFlag("DonePage_Started", true, "Entrance", entranceType, "Content", "AnimNotification");
            AnalyticsReporter.reportEvent("donepage_started");
            AnalyticsTracker.logEventWithParams("DonePage_Viewed", "Entrance", entranceType, "Content", "AnimNotification");
            AnalyticsReporter.reportEvent("donepage_viewed");
        }

        // The sizes derive from the measured background, so they are applied in a one-shot layout
        // listener that removes itself first so later layout passes skip it. For a 400×800
        // background, the container becomes 376×600 at (10, 80) and the shield 120×240.
        phoneBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                phoneBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int phoneBgWidth = phoneBackground.getWidth();
                int phoneBgHeight = phoneBackground.getHeight();

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        (int) (phoneBgWidth * 0.94f),
                        (int) (phoneBgHeight * 0.75f)
                );

                notificationContainer.setX(phoneBgWidth * 0.025f);
                notificationContainer.setY(phoneBgHeight * 0.100f);
                notificationContainer.setLayoutParams(rlp);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shieldView.getLayoutParams();
                layoutParams.width = (int) (phoneBgWidth * 0.3f);
                layoutParams.height = (int) (phoneBgHeight * 0.3f);
                shieldView.setLayoutParams(layoutParams);
            }
        });
    }

    public final void setupAnimationListeners() {
        // The chain runs in this order: group expand finishes, the shield starts 300 ms later, the
        // shield finish shows the drawer header, the header finish shrinks the group and stops the
        // icons 200 ms later, and the group's overall finish shows the "active now" panel.
        drawerHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.OnHeaderAnimationFinishListener() {
            @Override
            public void onHeaderAnimationFinish() {
                notificationGroup.startShrinkAnimation();
                horizontalIcons.postDelayed(this::stopHorizontalIcons, ANIMATION_INTERVAL_SHORT);
            }

            @Override
            public void onHeaderAnimationStart() {

            }

            private void stopHorizontalIcons() {
                horizontalIcons.stopAnimation();
            }
        });

        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                showActiveNow();
            }

            @Override
            public void onExpandAnimationFinish() {
                // Posted on the activity handler so that onDestroy's
                // removeCallbacksAndMessages(null) cancels it.
                handler.postDelayed(this::startShieldAnimation, ANIMATION_INTERVAL);
            }

            private void startShieldAnimation() {
                shieldView.startAnimation();
            }

        });

        shieldView.setOnAnimationFinishListener(() -> showDrawerHeader());
    }

    /**
     * The icon strip and the group's expand animation start together. The group's expand finish
     * drives the rest of the chain.
     */
    private void startGuideAnimation() {
        horizontalIcons.startAnimation();
        notificationGroup.startExpandAnimation();
        AnalyticsTracker.logEvent("NotiOrganizer_GuideAnim_Start");
    }

    @Override
    public void onDestroy() {
        // After the specific codes are removed, removeCallbacksAndMessages(null) also drops posted
        // runnables such as the delayed guide start and shield start, so none of them run after
        // destroy.
        super.onDestroy();
        if (openedSettings) {
            openedSettings = false;
            PermissionGuideTracker.stopTracking();
        }
        if (activateButton != null) {
            activateButton.stopFlash();
        }
        if (drawerHeader != null) {
            drawerHeader.release();
        }
        handler.removeMessages(101);
        handler.removeMessages(100);
        handler.removeMessages(103);
        handler.removeMessages(102);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reacts only when the authorization-success extra is true. The handler's relaunch intents
     * carry no extras, so they only bring this activity forward and leave the routing to onResume.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        if (!intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            return;
        }

        Intent authorizationIntent = new Intent(this, OrganizerBlockedActivity.class);
        authorizationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(authorizationIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag once, so coming back again without enabling notifications does not
        // reopen the settings screen.
        if (waitingForPermission && !NotificationAccessUtils.isNotificationEnabled(this)) {
            waitingForPermission = false;
            this.openAppNotificationSettings();
        }
        // Forwards only when all three conditions hold, then finishes so that back does not return
        // to the guide.
        if (NotificationAccessUtils.hasListenerPermission(this) && NotificationAccessUtils.isNotificationEnabled(this) && BlockedNotificationProvider.isOrganizerEnabled()) {
            Intent intent = new Intent(this, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * On Lollipop and later the app details screen opens first and the app notification screen is
     * tried on top, so if the second launch throws, the user still lands on the details screen.
     * KitKat gets only the details screen, and earlier versions open nothing but still get the
     * hint and polling.
     */
    public final void openAppNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            try {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", getPackageName());
                localIntent.putExtra("app_uid", getApplicationInfo().uid);
                this.startActivity(localIntent);
            } catch (Exception ignored) {
            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
        if (!RomUtils.isSpecialRom()) {
            PermissionHintManager.getInstance().showDismissibleHintTip(this, getString(R.string.request_notification_enable_permission, getString(R.string.app_name)), 1002);
        } else {
            PermissionHintManager.getInstance().startHintActivity(getString(R.string.request_notification_enable_permission, getString(R.string.app_name)), 1002);
        }

        // As in the listener branch, pending messages are removed before rescheduling, so the 102
        // poll runs every 1000 ms and 103 stops it after 120000 ms.
        handler.removeMessages(102);
        handler.removeMessages(103);
        handler.sendEmptyMessageDelayed(102, 1000);
        handler.sendEmptyMessageDelayed(103, 120000);
    }

    public final void scheduleGuideAnimation() {
        // The 200 ms delay gives the first layout pass, including the sizing listener above, a
        // chance to run before the animation starts.
        handler.postDelayed(this::startGuideAnimation, ANIMATION_INTERVAL_SHORT);
    }

    /**
     * The height and starting scales are read once, before animating, so every frame is computed
     * from fixed start values instead of compounding. translationY is negative, which moves the
     * phone frame up by the dimension.
     */
    public final void showActiveNow() {
        int height = activeNowLayout.getHeight();
        int translationY = -(int) getResources().getDimension(R.dimen.animated_notification_frame_move_up);
        float scaleX = phoneFrame.getScaleX();
        float scaleY = phoneFrame.getScaleY();
        activeNowLayout.setVisibility(View.VISIBLE);
        // Places the panel one full height below its final spot before it fades and slides up. The
        // button starts flashing only after the slide ends.
        activeNowLayout.setTranslationY(height);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ANIMATION_INTERVAL);
        animator.addUpdateListener((ValueAnimator ani) -> applyAnimationFrame(height, translationY, scaleX, scaleY, ani));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator ani) {
                activateButton.startFlash();
            }
        });
        animator.start();
    }
}
