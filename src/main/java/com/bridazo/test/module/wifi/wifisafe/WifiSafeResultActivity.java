/*
 * Shows the outcome of a Wi-Fi check. Each creation saves the current time as the last check time,
 * and an interstitial ad is shown when the launching intent sets EXTRA_NEED_SHOW_INTERSTITIAL_AD.
 * The headline and header background come from the manager's safety flag and measured speed. Four
 * info views are then stacked into the content container. The ad wrapper is kept in a field so
 * onDestroy can release it.
 */
package com.bridazo.test.module.wifi.wifisafe;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.support.WifiSafeManager;
import com.drabevik.max.cleaner.booster.support.WifiSafeUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.wifi.wifisafe.view.WifiConnectInfoView;
import com.bridazo.test.module.wifi.wifisafe.view.WifiOnlineDeviceInfoView;
import com.bridazo.test.module.wifi.wifisafe.view.WifiSafeInfoView;
import com.bridazo.test.module.wifi.wifisafe.view.WifiSpeedInfoView;

import java.util.List;

public class WifiSafeResultActivity extends DonePageContentBaseActivity {

    /**
     * Set only when the placement returns at least one wrapper, and released and cleared in
     * onDestroy.
     */
    public InterstitialAdWrapper interstitialAd;

    /**
     * The placement is activated, then the first fetched wrapper is taken; an empty list means no
     * ad and the field stays null. Every listener callback is empty, so display, click, close and
     * failure events have no effect.
     */
    public final void showInterstitialAd() {
        AdUtils.activatePlacement("DonePage");
        List<InterstitialAdWrapper> wrappers = AdUtils.fetchInterstitialAds("DonePage");
        if (wrappers.isEmpty()) {
            return;
        }
        interstitialAd = wrappers.get(0);
        try {
            interstitialAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayed2() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdDisplayFailed2(AcbError adError) {
                }
            });
            interstitialAd.show2(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe_result);
        long currentTime = System.currentTimeMillis();
        // Runs on every onCreate, including when the ad extra is absent.
        WifiSafeUtils.saveLastCheckTime(this, currentTime);
        // A missing extra defaults to false, so no ad is preloaded or shown.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_NEED_SHOW_INTERSTITIAL_AD", false)) {
            // One ad is preloaded right before the fetch in showInterstitialAd.
            AdUtils.preloadInterstitialAds(1, "DonePage");
            showInterstitialAd();
        }
        View headView = findViewById(R.id.head_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            headView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView titleView = findViewById(R.id.title_view);
        TextView subtitleView = findViewById(R.id.subtitle_view);
        if (WifiSafeManager.getInstance().isSafe()) {
            long speed = WifiSafeManager.getInstance().getSpeed();
            // Integer division decides the headline. For example, a speed of 21504 gives 21, which
            // is above 20, so the safe headline shows; 21503 gives 20, so the too-slow headline
            // shows.
            if (speed / 1024 > 20) {
                titleView.setText(R.string.wifi_status_connect_safe_title);
                subtitleView.setText(R.string.wifi_status_connect_safe_subtitle);
            } else {
                titleView.setText(R.string.wifisafe_result_title_too_slow);
                subtitleView.setText(R.string.wifisafe_result_subtitle_too_slow);
            }
            headView.setBackgroundResource(R.drawable.wifisafe_bg_blue_gradient);
        } else {
            // When not safe, speed is ignored and the red header with the unsafe text is used.
            headView.setBackgroundResource(R.drawable.wifisafe_bg_red_gradient);
            titleView.setText(R.string.wifisafe_result_title_unsafe);
            subtitleView.setText(R.string.wifi_status_connect_unsafe_subtitle);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order of addView sets the vertical order: speed, online devices, safety, then
        // connection info. Each view is attached before its data is filled in.
        LinearLayout container = findViewById(R.id.content_container);
        WifiSpeedInfoView speedInfoView = new WifiSpeedInfoView(this);
        container.addView(speedInfoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        speedInfoView.setSpeed(WifiSafeManager.getInstance().getSpeed());
        WifiOnlineDeviceInfoView onlineDeviceInfoView = new WifiOnlineDeviceInfoView(this);
        container.addView(onlineDeviceInfoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        onlineDeviceInfoView.refresh();
        WifiSafeInfoView safeInfoView = new WifiSafeInfoView(this);
        container.addView(safeInfoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        safeInfoView.refresh();
        WifiConnectInfoView infoView = new WifiConnectInfoView(this);
        container.addView(infoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.release2();
            interstitialAd = null;
        }
    }

    @Override
    public String getModuleName() {
        return "WifiSafe";
    }
}
