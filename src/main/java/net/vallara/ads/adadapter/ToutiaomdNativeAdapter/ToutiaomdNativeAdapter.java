/*
 * Loads one native ad through the mediation SDK's unified native loader and records its network
 * placement id and eCPM on the vendor config. onLoad validates placement ids and requirements. On
 * the shared handler it then calls loadAd immediately if the SDK config is loaded, or registers
 * configCallback to call it later. loadAd builds the ad slot from config, and the load callback
 * keeps only the first returned ad, wraps it in ToutiaomdNativeAd and passes it to notifyLoaded.
 */
package net.vallara.ads.adadapter.ToutiaomdNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdsSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.drabevik.max.cleaner.booster.support.AdErrors;
import com.drabevik.max.cleaner.booster.support.AdLog;
import com.drabevik.max.cleaner.booster.support.AdRequirements;
import com.drabevik.max.cleaner.booster.support.BaseAdAdapter;
import com.drabevik.max.cleaner.booster.support.ConfigUtils;
import com.drabevik.max.cleaner.booster.support.HandlerManager;
import com.drabevik.max.cleaner.booster.support.ToutiaomdNativeAd;
import com.drabevik.max.cleaner.booster.support.ToutiaomdSdkInitializer;
import com.drabevik.max.cleaner.booster.support.VendorConfig;

import java.util.ArrayList;
import java.util.List;

public class ToutiaomdNativeAdapter extends BaseAdAdapter {
    /**
     * Replaced on each loadAd call; this loader's callback delivers the result.
     */
    public TTUnifiedNativeAd unifiedNativeAd;
    /**
     * Set from the first ad of a successful load.
     */
    public ToutiaomdNativeAd nativeAd;

    public ToutiaomdNativeAdapter(Context context, VendorConfig factory) {
        super(context, factory);
    }

    @Override
    public void applyDefaultConfig() {
        vendorConfig.setDefaultParams(60*60, 100, 5);
    }

    /**
     * Used only when onLoad finds the SDK config missing; its configLoad starts loadAd.
     */
    public TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd();
        }
    };

    public final void loadAd() {
        // Relies on onLoad's check that the placement array is not empty.
        String ritId = vendorConfig.getPlacementIds()[0];
        unifiedNativeAd = new TTUnifiedNativeAd(context, ritId);
        // A materialType of "banner" (also the default when the key is absent) gives ad style type
        // 1; any other value gives 2.
        String materialType = ConfigUtils.optString(vendorConfig.getConfigMap(), "banner", "materialType");
        // Asks for a single 640 x 320 ad with deep links supported.
        AdSlot adSlot1 = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(640, 320)
                .setAdCount(1)
                .setAdStyleType(materialType.equals("banner")? 1 : 2)
                .build();
        unifiedNativeAd.loadAd(adSlot1, new TTNativeAdLoadCallback() {

            @Override
            public void onAdLoadedFial(AdError adError) {
                AdLog.d("ToutiaomdNativeAdapter", "load Native ad error : " + adError.code + ", " + adError.message);
                notifyLoadFailed(AdErrors.create("ToutiaoNative","errorCode:" + adError.code +
                        "mes:" + adError.message));
            }

            @Override
            public void onAdLoaded(List<TTNativeAd> list) {
                // A null or empty list is reported as a failure with "No ad".
                if (list != null && !list.isEmpty()) {
                    if (list != null && !list.isEmpty()) {

                        // Only the first ad is used, matching setAdCount(1).
                        TTNativeAd ad = list.get(0);
                        if (ad != null) {
                            nativeAd = new ToutiaomdNativeAd(vendorConfig, ad);
                            List wrappers = new ArrayList<>();
                            wrappers.add(nativeAd);
                            // Records which network placement served the ad on the shared vendor
                            // config.
                            vendorConfig.setAdNetworkPlacementId(ad.getAdNetworkRitId());
                            try {
                                AdLog.d("ToutiaomdNativeAdapter","TtmdPlamentId :"+ ad.getAdNetworkRitId()+",PreEcpm" + ad.getPreEcpm());
                                // The pre-eCPM string is divided by 100, so "250" becomes 2.5f; a
                                // non-numeric value throws and is caught below.
                                vendorConfig.setEcpm(Float.parseFloat(ad.getPreEcpm()) / 100.0f);
                            }catch (Throwable i){
                                notifyLoadFailed(AdErrors.create("ToutiaoNative","Ecpm Float.parseFloat fail"));
                            }
                            notifyLoaded(wrappers);
                        } else {
                            notifyLoadFailed(AdErrors.create("ToutiaoNative","No ad"));
                        }
                    } else {
                        notifyLoadFailed(AdErrors.create("ToutiaoNative","No ad"));
                    }
                } else {
                    notifyLoadFailed(AdErrors.create("ToutiaoNative Mediation","No ad"));
                }
            }

        });
    }

    @Override
    public boolean isSdkInitialized() {
        return ToutiaomdSdkInitializer.isInitialized();
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(final Application application, final Runnable finishRunnable) {
        ToutiaomdSdkInitializer.initialize(application, finishRunnable, HandlerManager.getInstance().getHandler());
    }

    @Override
    public void onLoad() {
        ConfigUtils.optString(vendorConfig.getConfigMap(), "690x388", "primaryImageSize");
        // Must pass before loadAd runs, since loadAd reads index 0 without a check.
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.e("Toutiaomd Native Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrors.fromCode(AdErrors.NO_PLACEMENT_ID));
            return;
        }
        if (!AdRequirements.isSatisfied(context, vendorConfig.getRequirements())) {
            notifyLoadFailed(AdErrors.fromCode(AdErrors.REQUIREMENTS_NOT_SATISFIED));
            return;
        }
        // The config check and the load are posted to the shared handler rather than run on the
        // calling thread.
        HandlerManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // If the SDK config is already present, the ad loads now; otherwise it waits for
                // configCallback to fire.
                if (TTAdsSdk.configLoadSuccess()) {
                    loadAd();
                } else {
                    TTAdsSdk.registerConfigCallback(configCallback);
                }
            }
        });

    }
}
