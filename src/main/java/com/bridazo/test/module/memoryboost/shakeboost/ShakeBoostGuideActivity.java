/*
 * Guide page that loops a Lottie animation and waits for the user to shake the phone. The first
 * shake vibrates and logs analytics. After 1800 ms it marks the guide completed, starts the shake
 * boost through ShakeBoostLauncher and closes the page. delayHandler and shakeDetector are shared
 * with onDestroy, which cancels the pending launch and stops the detector.
 */
package com.bridazo.test.module.memoryboost.shakeboost;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.ShakeBoostLauncher;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.LocaleHelper;
import com.drabevik.max.cleaner.booster.support.ShakeDetector;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.LottieView;

public class ShakeBoostGuideActivity extends HSAppCompatActivity {
    public ShakeDetector shakeDetector;
    /**
     * Created during construction on the main thread, so the delayed launch runs there; onDestroy
     * clears it.
     */
    public Handler delayHandler = new Handler();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 在点击回退时，添加对应的打点
        AnalyticsTracker.logEvent("ShakeToBoost_InterstitialAnim_Back");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_boost_activity_guide);

        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);

            StatusBarUtils.setStatusBarAlpha(this, 44);
            ViewGroup rootLayout = findViewById(R.id.root_layout);
            // Replaces all root padding with a top inset equal to the status bar height, because
            // the translucent bar lets content draw under it.
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("ShakeToBoost_InterstitialAnim_Back");
                finish();
            }
        });
        // Lottie动画
        LottieView animationView = findViewById(R.id.lottie_animation_view);
        animationView.loadAnimation(this, "lottie/shake_boost_guide.json");
        animationView.playAnimation(true);

        // 摇一摇
        shakeDetector = new ShakeDetector();
        shakeDetector.setSensitivity(0);
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            // Listener-local flag, so repeated shake events during the delay neither vibrate again
            // nor schedule a second launch.
            public boolean vibrated;

            @Override
            public void onShake() {

                if (vibrated) {
                    return;
                }
                vibrated = true;
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Android vibration patterns alternate off and on times starting with a delay:
                    // wait 100, buzz 100, pause 100, buzz 100, pause 700, buzz 800, about 1.9 s in
                    // all. A repeat index of -1 plays it once.
                    long[] pattern = {100, 100, 100, 100, 700, 800};
                    vibrator.vibrate(pattern, -1);
                }

                // The 1800 ms delay covers most of the 1900 ms pattern; if the page is destroyed
                // first, onDestroy removes this runnable so nothing launches.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocaleHelper.setShakeGuideCompleted(getApplicationContext(), true);
                        ShakeBoostLauncher.start(ShakeBoostGuideActivity.this);
                        finish();
                    }
                }, 1800);
                // 摇一摇的打点
                AnalyticsTracker.logEvent("ShakeToBoost_InterstitialAnim_Shaken");
                AnalyticsReporter.logTopicEvent("topic-7fdmowe6a", "promotepageshake");
            }

        });
        shakeDetector.start();
        AnalyticsReporter.logTopicEvent("topic-7fdmowe6a", "promotepageshow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a launch and finish from running after the user has
        // already left the page.
        delayHandler.removeCallbacksAndMessages(null);
        shakeDetector.stop();
    }

}
