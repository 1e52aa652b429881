/*
 * Stand-in for the ad SDK's entry point (net.vallara.AcbAds), outside code that can't be had: it
 * only remembers the app's screens as they are created, for ads that need an activity to show
 * over. It loads and shows no ads.
 */
package net.vallara;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AcbAds {
    private static final AcbAds INSTANCE = new AcbAds();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static AcbAds a() {
        return INSTANCE;
    }

    /** The screen being created becomes the current one. */
    public void u(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The screen being created becomes the top one. */
    public void w(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }
}
