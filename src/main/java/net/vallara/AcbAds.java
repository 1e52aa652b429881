package net.vallara;

import android.app.Activity;
import android.app.Application;

import net.vallara.ads.adadapter.ToutiaomdInterstitialAdapter.ToutiaomdInterstitialAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad library's entry: m starts the vendor SDK, v sets the install's attribution that ad
 * requests carry, and every screen hands in itself when it is created (u as the current activity,
 * w as the top one), which the adapters that need an activity load and show with. A finishing or
 * destroyed activity counts as none.
 */
public class AcbAds {
    /** Told once the ad library is initialized. */
    public interface f {
        void o();
    }

    private static final AcbAds INSTANCE = new AcbAds();

    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final Map<String, String> attribution = new HashMap<>();

    public static AcbAds getInstance() {
        return INSTANCE;
    }

    public void m(Application application, final f listener) {
        ToutiaomdInterstitialAdapter.initializeSDK(application, new Runnable() {
            @Override
            public void run() {
                listener.o();
            }
        });
    }

    public void v(String mediaSource, String channel, String subChannel, String agency, String campaign,
                  String attributionId, String adgroupId) {
        attribution.put("MediaSource", mediaSource);
        attribution.put("Channel", channel);
        attribution.put("SubChannel", subChannel);
        attribution.put("Agency", agency);
        attribution.put("Campaign", campaign);
        attribution.put("AttributionId", attributionId);
        attribution.put("AdgroupId", adgroupId);
    }

    public void u(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void w(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public Activity getTopActivity() {
        return alive(topActivity.get());
    }

    public Activity getCurrentActivity() {
        return alive(currentActivity.get());
    }

    private static Activity alive(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }
}
