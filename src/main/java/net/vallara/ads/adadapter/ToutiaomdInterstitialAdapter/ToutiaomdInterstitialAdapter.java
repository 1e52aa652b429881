/*
 * Loads one interstitial-style ad through the mediation SDK, choosing between a full-screen video
 * ad and a classic interstitial based on the "videoAdType" config key. onLoad first validates
 * placement ids and requirements. It then works on the shared handler: if the SDK config is
 * already loaded it calls loadAd at once, otherwise it registers configCallback so loadAd runs
 * when the config arrives. loadAd stores the SDK ad object in a field. The load callback wraps
 * that same object in a ToutiaomdInterstitialAd and reports it through notifyLoaded, or reports
 * the SDK error through notifyLoadFailed.
 */
package net.vallara.ads.adadapter.ToutiaomdInterstitialAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.drabevik.max.cleaner.booster.support.AdErrors;
import com.drabevik.max.cleaner.booster.support.AdLog;
import com.drabevik.max.cleaner.booster.support.AdRequirements;
import com.drabevik.max.cleaner.booster.support.BaseAdAdapter;
import com.drabevik.max.cleaner.booster.support.ConfigUtils;
import com.drabevik.max.cleaner.booster.support.HandlerManager;
import com.drabevik.max.cleaner.booster.support.ToutiaomdInterstitialAd;
import com.drabevik.max.cleaner.booster.support.ToutiaomdSdkInitializer;
import com.drabevik.max.cleaner.booster.support.VendorConfig;
import com.drabevik.max.cleaner.booster.support.VideoOptionFactory;

import java.util.ArrayList;
import java.util.List;

import net.vallara.AcbAds;

public class ToutiaomdInterstitialAdapter extends BaseAdAdapter {
    /**
     * Set by loadAd in the interstitial branch and read by its load callback to build the wrapper;
     * each interstitial load replaces it.
     */
    public TTInterstitialAd interstitialAd;
    /**
     * Set by loadAd in the full-screen video branch and read by its load callback to build the
     * wrapper; each video load replaces it.
     */
    public TTFullVideoAd fullVideoAd;

    public ToutiaomdInterstitialAdapter(Context context, VendorConfig factory) {
        super(context, factory);
    }

    @Override
    public void applyDefaultConfig() {
        vendorConfig.setDefaultParams(60 * 60, 100, 5);
    }

    /**
     * Registered by onLoad only when the SDK config is not yet available; when the SDK calls
     * configLoad, the load starts.
     */
    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            AdLog.d("ToutiaomdInterstitialAdapter", "load ad 在config 回调中加载广告");
            loadAd();
        }
    };

    /**
     * Both branches read getPlacementIds()[0], so this relies on onLoad having checked that the
     * array is not empty. Any videoAdType other than "interstitial" takes the full-screen video
     * path, and "interstitial" is also the default when the key is missing.
     */
    public final void loadAd() {
        String videoAdType = ConfigUtils.optString(vendorConfig.getConfigMap(), "interstitial", "videoAdType");
        // Called before branching, so every outcome below, including the no-activity failure at
        // the end, follows a started load.
        markLoadStarted();
        if (!videoAdType.equals("interstitial")) {//全屏视频
            Activity activity = AcbAds.getInstance().getTopActivity();
            if (activity != null) {
                String videoOrientation = ConfigUtils.optString(vendorConfig.getConfigMap(), "vertical", "videoOrientation");
                // videoStartMuted defaults to true when the key is absent.
                boolean videoStartMuted = ConfigUtils.optBoolean(vendorConfig.getConfigMap(), true, "videoStartMuted");
                // Orientation starts at 2 and becomes 1 only for exactly "vertical". A missing key
                // yields "vertical" and so 1, while a value such as "horizontal" leaves 2.
                int nOrientation = 2;
                if (videoOrientation.equals("vertical")) {
                    nOrientation = 1;
                }

                String ritId = vendorConfig.getPlacementIds()[0];
                fullVideoAd = new TTFullVideoAd(activity, ritId);
                TTVideoOption option = VideoOptionFactory.create(videoStartMuted);
                AdSlot adSlot = new AdSlot.Builder()
                        .setTTVideoOption(option)
                        .setOrientation(nOrientation).build();
                fullVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {
                    @Override
                    public void onFullVideoCached() {
                        AdLog.d("ToutiaomdInterstitialAdapter", "onFullVideoCached....缓存成功！");
                    }

                    @Override
                    public void onFullVideoLoadFail(AdError adError) {
                        AdLog.d("ToutiaomdInterstitialAdapter", "load FullVideo ad error : " + adError.code + ", " + adError.message);
                        notifyLoadFailed(AdErrors.create("ToutiaomdInterstitial", adError.code + ", " + adError.message));
                    }

                    @Override
                    public void onFullVideoAdLoad() {
                        AdLog.d("ToutiaomdInterstitialAdapter", "onFullVideoAdLoad....加载成功！");
                        // Wraps the fullVideoAd field rather than anything passed to the callback,
                        // so the field must still hold this load's ad when the callback runs.
                        ToutiaomdInterstitialAd fullVideoWrapper = new ToutiaomdInterstitialAd(vendorConfig, fullVideoAd);
                        List wrappers = new ArrayList<>();
                        wrappers.add(fullVideoWrapper);
                        notifyLoaded(wrappers);
                    }
                });
                // Returning here skips the NO_ACTIVITY failure below; the result then comes only
                // from the load callback.
                return;
            }
        } else {//插屏
            // Unlike the video path, this uses the current activity rather than the top activity;
            // both paths fall through to NO_ACTIVITY when their activity is null.
            Activity activity = AcbAds.getInstance().getCurrentActivity();
            if (activity != null) {
                interstitialAd = new TTInterstitialAd(activity, vendorConfig.getPlacementIds()[0]);
                // Requests a 600 x 600 image size for the interstitial.
                AdSlot adSlot = new AdSlot.Builder()
                        .setImageAdSize(600, 600)
                        .build();

                interstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
                    @Override
                    public void onInterstitialLoad() {
                        AdLog.d("ToutiaomdInterstitialAdapter", "load interaction ad success ! ");
                        // Wraps the interstitialAd field, so a newer load replacing the field
                        // before this callback fires would change which ad is wrapped.
                        ToutiaomdInterstitialAd interstitialWrapper = new ToutiaomdInterstitialAd(vendorConfig, interstitialAd);
                        List wrappers = new ArrayList<>();
                        wrappers.add(interstitialWrapper);
                        notifyLoaded(wrappers);
                    }

                    @Override
                    public void onInterstitialLoadFail(AdError adError) {
                        AdLog.d("ToutiaomdInterstitialAdapter", "load interaction ad error : " + adError.code + ", " + adError.message);
                        notifyLoadFailed(AdErrors.create("ToutiaomdInterstitial", adError.code + ", " + adError.message));
                    }
                });
                return;
            }
        }
        // Reached only when the chosen branch found no activity.
        notifyLoadFailed(AdErrors.fromCode(AdErrors.NO_ACTIVITY));

    }

    @Override
    public boolean isSdkInitialized() {
        return ToutiaomdSdkInitializer.isInitialized();
    }

    public static boolean initSDK(Context context) {
        // Always returns true without doing any setup; the SDK is actually started through
        // initializeSDK.
        return true;
    }

    public static void initializeSDK(final Application application, final Runnable finishRunnable) {
        // Passes the application, the completion runnable and the shared handler on to
        // ToutiaomdSdkInitializer.
        ToutiaomdSdkInitializer.initialize(application, finishRunnable, HandlerManager.getInstance().getHandler());
    }

    @Override
    public void onLoad() {
        // Checked first because loadAd indexes the placement array without a bounds check; an
        // empty array ends the load here with NO_PLACEMENT_ID.
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.e("Toutiaomd Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrors.fromCode(AdErrors.NO_PLACEMENT_ID));
            return;
        }
        if (!AdRequirements.isSatisfied(context, vendorConfig.getRequirements())) {
            notifyLoadFailed(AdErrors.fromCode(AdErrors.REQUIREMENTS_NOT_SATISFIED));
            return;
        }

        // The config check and the load run later on the shared handler, not on the caller's
        // thread.
        HandlerManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // If the SDK config is already loaded, the ad loads immediately; otherwise the
                // load waits for configCallback.
                if (TTMediationAdSdk.configLoadSuccess()) {
                    AdLog.d("ToutiaomdInterstitialAdapter", "load ad 当前config配置存在，直接加载广告");
                    loadAd();
                } else {
                    AdLog.d("ToutiaomdInterstitialAdapter", "load ad 当前config配置不存在，正在请求config配置....");
                    TTMediationAdSdk.registerConfigCallback(configCallback);
                }
            }
        });


    }

}
