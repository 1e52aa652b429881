/*
 * Wraps one interstitial ad, held either directly as an AcbInterstitialAd or through an
 * InterstitialAdProxy whose calls can throw RemoteException. Callers get one set of release,
 * expiry, vendor, listener and show calls that work for both. Each method acts on whichever of the
 * two fields is non-null, checking the direct ad first. Installing a listener wraps the caller's
 * InterstitialAdListener so that ad events reach it and are also logged through AnalyticsTracker,
 * under keys built from the app and ad placements. The direct path also records impressions and
 * clicks in AdStatistics, and the shared displayed flag makes sure an impression is counted once.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.os.RemoteException;

import java.math.BigDecimal;

public class InterstitialAdWrapper {
    /**
     * The direct-ad display callback sets this after it records the first impression; the proxy
     * path never sets it.
     */
    public boolean displayed = false;

    public String appPlacement;

    public String adPlacement;

    public AcbInterstitialAd acbAd;

    public InterstitialAdProxy proxyAd;


    /**
     * Leaves proxyAd null, so every method takes the direct-ad path.
     */
    public InterstitialAdWrapper(String appPlacement, String adPlacement, AcbInterstitialAd acbAd) {
        this.acbAd = acbAd;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * Leaves acbAd null, so every method takes the proxy path, whose remote calls may throw
     * RemoteException.
     */
    public InterstitialAdWrapper(String appPlacement, String adPlacement, InterstitialAdProxy ad) {
        this.proxyAd = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;

    }

    /**
     * Releases whichever ad is held; a RemoteException from the proxy is printed and swallowed,
     * not passed on.
     */
    public void release2() {
        if (acbAd != null) {
            acbAd.release();
        }
        if (proxyAd != null) {
            try {
                proxyAd.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the held ad's expiry, and reports true when no ad is held or when the proxy call
     * throws.
     */
    public boolean isExpired() {
        if (acbAd != null) {
            return acbAd.isExpired();
        }
        if (proxyAd != null) {
            try {
                return proxyAd.isExpired();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the vendor name, or null when no ad is held or when the proxy call throws.
     */
    public String getVendor() {
        if (acbAd != null) {
            return acbAd.getVendor().getName();
        }
        if (proxyAd != null) {
            try {
                return proxyAd.getVendor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setInterstitialAdListener2(final InterstitialAdListener listener) throws RemoteException {
        // A null listener detaches the event listener from both ads, and the method returns before
        // any wrapping.
        if (listener == null) {
            if (acbAd != null) {
                acbAd.setAdEventListener(null);
            }
            if (proxyAd != null) {
                proxyAd.setAdEventListener(null);
            }
            return;
        }

        if (acbAd != null) {
            // The vendor name is read once here and captured for every later analytics event from
            // this listener.
            final String str = acbAd.getVendor().getName();
            acbAd.setAdEventListener(new AcbInterstitialAd.AdEventListener() {
                @Override
                public void onAdDisplayed() {
                    listener.onAdDisplayed2();

                    // One display is logged as an app-keyed event that carries the ad placement,
                    // as an ad-keyed event that carries the app placement, and as a show-status
                    // event.
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", str);
                    AnalyticsTracker.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAppPlacement(InterstitialAdWrapper.this), "Vendor", str);
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "DisplaySucceed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", str);
                    // Record the impression only once per wrapper.
                    if (!isDisplayed(InterstitialAdWrapper.this)) {
                        AdStatistics.recordImpression(getAppPlacement(InterstitialAdWrapper.this));
                        setDisplayed(InterstitialAdWrapper.this, true);
                    }
                    double ecpm = new BigDecimal((getAcbAd(InterstitialAdWrapper.this).getCpmInfo())
                            / 1000f).setScale(5, 4).doubleValue();

                }

                @Override
                public void onAdDisplayFailed(AcbError acbError) {
                    listener.onAdDisplayFailed2(acbError);
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "DisplayFailed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", str);
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAdPlacement(InterstitialAdWrapper.this));
                    AnalyticsTracker.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAppPlacement(InterstitialAdWrapper.this));
                    // Only the direct-ad path counts clicks in AdStatistics.
                    AdStatistics.recordClick(getAppPlacement(InterstitialAdWrapper.this));
                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                }
            });
        }
        if (proxyAd != null) {
            // If the remote lookup fails, a placeholder vendor is kept, so the analytics events
            // still carry a value.
            String ven = "unkonwn";
            try {
                ven = proxyAd.getVendor();
            } catch (RemoteException ignored) {

            }
            final String str = ven;
            // Has the same callback shape as the direct path, but statuses carry a Proxy prefix,
            // and neither AdStatistics nor the displayed flag is touched.
            proxyAd.setAdEventListener(new AcbInterstitialAd.AdEventListener() {

                @Override
                public void onAdDisplayed() {
                    listener.onAdDisplayed2();


                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", str);
                    AnalyticsTracker.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdViewed", getAppPlacement(InterstitialAdWrapper.this), "Vendor", str);
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "ProxyDisplaySucceed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", str);
                }

                @Override
                public void onAdDisplayFailed(AcbError acbError) {
                    listener.onAdDisplayFailed2(acbError);
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd_ShowStatus", "ProxyDisplayFailed", getAdPlacement(InterstitialAdWrapper.this), "Vendor", str);
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                    AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAdPlacement(InterstitialAdWrapper.this));
                    AnalyticsTracker.logEvent("IA_AD_" + getAdPlacement(InterstitialAdWrapper.this) + "_InterstitialAd", "AdClicked", getAppPlacement(InterstitialAdWrapper.this));

                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();

                }
            });
        }
    }

    /**
     * These static accessors let the anonymous listeners above read wrapper state through
     * InterstitialAdWrapper.this.
     */
    public static String getAppPlacement(InterstitialAdWrapper wrapper) {
        return wrapper.appPlacement;
    }

    public static String getAdPlacement(InterstitialAdWrapper wrapper) {
        return wrapper.adPlacement;
    }

    public static AcbInterstitialAd getAcbAd(InterstitialAdWrapper wrapper) {
        return wrapper.acbAd;
    }

    public static boolean isDisplayed(InterstitialAdWrapper wrapper) {
        return wrapper.displayed;
    }

    /**
     * Returns the value it has just stored.
     */
    public static boolean setDisplayed(InterstitialAdWrapper wrapper, boolean displayed) {
        wrapper.displayed = displayed;
        return wrapper.displayed;
    }

    /**
     * The direct ad is shown with the given options. For the proxy, the show is only announced
     * through notifyPendingShow, and the activity's enter transition is taken from options with no
     * exit animation.
     */
    public void showWithAnimation(Activity activity, AcbInterstitialAd.ShowOptions options) throws RemoteException {
        if (acbAd != null) {
            acbAd.show(activity, options, "");

            // Logged as a pending status right after show is requested; the outcome arrives later
            // through the listener's display callbacks.
            AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "PendingToShow", adPlacement, "Vendor", this.acbAd.getVendor().getName());
        }

        if (proxyAd != null) {

            this.proxyAd.notifyPendingShow();

            String vendor = "unknown";
            try {
                vendor = proxyAd.getVendor();
            } catch (RemoteException ignored) {
            }
            activity.overridePendingTransition(options.getEnterAnim(), 0);

            AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "ProxyPendingToShow", adPlacement, "Vendor", vendor);
        }
    }

    /**
     * Follows the same flow as showWithAnimation, with no animation options and no transition
     * override.
     */
    public void show2(Activity activity) throws RemoteException {
        if (acbAd != null) {
            acbAd.show(activity, "");

            AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "PendingToShow", adPlacement, "Vendor", this.acbAd.getVendor().getName());
        }
        if (proxyAd != null) {

            this.proxyAd.notifyPendingShow();

            String vendor = "unknown";
            try {
                vendor = proxyAd.getVendor();
            } catch (RemoteException ignored) {
            }

            AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd_ShowStatus", "ProxyPendingToShow", adPlacement, "Vendor", vendor);
        }
    }


    /**
     * The wrapper forwards ad events to this callback set; onAdDisplayFailed2 receives the error
     * reported by the ad.
     */
    public interface InterstitialAdListener {

        void onAdDisplayed2();

        void onAdDisplayFailed2(AcbError acbError);

        void onAdClicked();

        void onAdClosed();
    }
}
