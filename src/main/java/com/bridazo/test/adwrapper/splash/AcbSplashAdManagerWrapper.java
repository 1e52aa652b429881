package com.bridazo.test.adwrapper.splash;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AdManager;
import com.drabevik.max.cleaner.booster.support.HandlerManager;
import com.drabevik.max.cleaner.booster.support.NativeAd;
import com.drabevik.max.cleaner.booster.support.NativeAdLoader;
import com.drabevik.max.cleaner.booster.support.SplashAd;
import com.drabevik.max.cleaner.booster.support.SplashAdListener;
import com.drabevik.max.cleaner.booster.support.ToutiaomdSdkInitializer;
import com.ihs.app.framework.HSApplication;

import java.util.List;

/**
 * Splash ads for the app's entry screen. prepare starts the ad SDK if the app's start has not yet;
 * show loads the placement's ad and shows it in the container, or tells the listener that none
 * came (the placement is off, unconfigured, gets no fill or times out). Nothing is told once the
 * activity is finishing.
 */
public class AcbSplashAdManagerWrapper {

    public static void prepare() {
        if (!ToutiaomdSdkInitializer.isInitialized()) {
            ToutiaomdSdkInitializer.initialize((Application) HSApplication.getContext(), null, HandlerManager.getInstance().getHandler());
        }
    }

    public static void show(final Activity activity, final ViewGroup container, final String placement, final SplashAdListener listener) {
        AdManager.getInstance().createNativeAdLoader(placement).load(1, new NativeAdLoader.Listener() {
            private boolean shown;

            @Override
            public void onAdReceived(NativeAdLoader adLoader, List<NativeAd> ads) {
                if (activity.isFinishing()) {
                    ads.get(0).release();
                    return;
                }
                shown = true;
                new SplashAd(placement, ads.get(0)).show(container, listener);
            }

            @Override
            public void onAdFinished(NativeAdLoader adLoader, AcbError error) {
                if (!shown && !activity.isFinishing()) {
                    listener.onAdFailed(error);
                }
            }
        });
    }
}
