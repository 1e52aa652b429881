/*
 * Decides which ad placements and ad-related feature switches are turned on, using the purchase
 * state and remote config read by isAdsEnabled(). There are two entry points.
 * initAdOnMainProcess() registers receivers and a content observer that recompute the main-process
 * set. registerListeners() does the same for the work-process set and also listens to locker and
 * smart-manager settings. Each update method creates fresh NativeAppLockerFeature /
 * ExpressAppLockerFeature objects, calls enable or disable on them, then calls apply(). Both entry
 * points share the registered flag, so on a single instance only the first of them to run
 * registers anything.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;

import net.vallara.AcbAds;
import net.vallara.AcbAdsProvider;
import net.vallara.ads.adserver.model.AttributionInfo;

public class AdSwitchManager {

    /**
     * Holds the shared instance, created when the holder class is first loaded. The public
     * constructor can still create other instances, and each of those has its own registered flag.
     */
    public static class SingletonHolder {
        public static final AdSwitchManager INSTANCE = new AdSwitchManager();

        public static AdSwitchManager getInstance() {
            return INSTANCE;
        }
    }

    public AdSwitchManager() {
    }

    public static AdSwitchManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Used as the master switch by every update method below.
     */
    public static boolean isAdsEnabled() {
        // A purchase short-circuits the check to true, so the remote config lookup is reached only
        // when IapManager reports no purchase.
        if (IapManager.isPurchased()) {
            return true;
        }
        // The remote path includes the channel string from AdConfigValues, so each channel can
        // carry its own AdsEnable value. true is passed as the first argument.
        return RemoteConfig.getBoolean(true, "Application", "ChannelInfo",
                "Store", AdConfigValues.getChannelInfo(HSApplication.o0()), "AdsEnable");
    }

    /**
     * Main-process setup. It computes the switches once right away, then keeps them current when
     * config changes, an attribution result arrives, or the blocked-notification provider changes.
     */
    public void initAdOnMainProcess(Context context) {
        // registered is shared with registerListeners(), so calling either method first on this
        // instance makes both later calls return here without registering again.
        if (registered) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        // Runs before any receiver is registered, so the placements are correct even if no
        // broadcast ever arrives.
        updateMainProcessAdSwitch();
        IntentFilter iapFilter = new IntentFilter();
        iapFilter.addAction("hs.commons.config.CONFIG_CHANGED");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-runs updateMainProcessAdSwitch() on every config-changed broadcast.
                refreshMainProcessSwitch(AdSwitchManager.this);
            }
        }, iapFilter);

        IntentFilter appsFlyerFilter = new IntentFilter();
        appsFlyerFilter.addAction("hs.app.appsflyer.result");
        // SESSION_START is in the filter, but the check below ignores it, so only the attribution
        // result triggers a refresh.
        appsFlyerFilter.addAction("hs.app.session.SESSION_START");
        BroadcastReceiver appsFlyerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    refreshMainProcessSwitch(AdSwitchManager.this);
                }
            }
        };
        context.registerReceiver(appsFlyerReceiver, appsFlyerFilter);

        // new Handler() with no Looper argument binds to the calling thread's Looper, so this
        // method must run on a thread that has one, and onChange is delivered on that thread.
        ContentObserver oppoNotificationObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // A change under the blocked-notification URI re-evaluates only the two placements
                // that depend on it, not the whole main-process set.
                refreshOrganizerSwitch(AdSwitchManager.this);
                refreshPrivateMessageSwitch(AdSwitchManager.this);
            }
        };
        // notifyForDescendants is true, so changes to any URI below the provider's base URI also
        // trigger the observer.
        context.getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.o0()),
                true,
                oppoNotificationObserver);

        // Set only after all registrations have returned, so an exception partway through leaves
        // the flag false.
        registered = true;
        String spent = "initAdOnMainProcess spent: " + (SystemClock.uptimeMillis() - start);
    }

    /**
     * Ad SDK startup. Adapters are registered first, then the AcbAds call is made with a callback
     * that does nothing. Attribution tracking is then started, and ad preloading is switched off
     * last.
     */
    public void initAds(Application application) {
        registerAdapters();
        AcbAds.getInstance().m(application, new AcbAds.f() {
            @Override
            public void o() {
            }
        });
        AttributionTracker attributionTracker = new AttributionTracker(application);
        attributionTracker.setCallback(new AttributionCallback() {
            @Override
            public void onSuccess(AttributionInfo attributionInfo) {
                // A successful attribution forwards the campaign and ad set IDs from
                // AttributionInfo.
                setAttribution(attributionInfo.campaign_id, attributionInfo.adset_id);
            }

            @Override
            public void onFailed(AttributionError error) {
                // On failure the literal "none" is sent for both IDs, so the SDK still receives
                // the channel values in setAttribution.
                setAttribution("none", "none");
            }

            // Combines the five AdConfigValues read from the application with the two attribution
            // IDs into a single AcbAds call.
            public final void setAttribution(String acbAttributionId, String acbAdgroupId) {
                AcbAds.getInstance().v(AdConfigValues.getMediaSource(application), AdConfigValues.getChannelInfo(application),
                        AdConfigValues.getSubChannel(application), AdConfigValues.getAgency(application),
                        AdConfigValues.getCampaign(application), acbAttributionId, acbAdgroupId);
            }
        });
        attributionTracker.start();
        // The user-ID callback is registered only when HSApplication.O0o() returns true. Each user
        // ID it receives is passed to AcbAdsProvider.OOo.
        if (HSApplication.O0o()) {
            HSApplication.ooo(new HSApplication.b() {
                @Override
                public void o(String userID) {
                    AcbAdsProvider.OOo(userID);
                }
            });
        }
        final AdPreloadManager adPreloadManager = AdPreloadManager.getInstance();
        // Preloading is disabled regardless of the attribution outcome, since this line runs right
        // after the tracker starts rather than in its callbacks.
        adPreloadManager.setPreloadEnabled(false);
    }

    /**
     * Guard shared by initAdOnMainProcess() and registerListeners(). It is never reset, so
     * registration happens at most once per instance.
     */
    public boolean registered;

    /**
     * Work-process setup. It registers receivers, a lifecycle callback and three settings
     * observers, then computes the work-process switches once at the end.
     */
    public void registerListeners(Context context) {
        if (registered) {
            return;
        }
        // Set before any registration here, unlike the main-process path, so a failure midway
        // still blocks later calls.
        registered = true;
        BroadcastReceiver appsFlyerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the attribution result and the config-changed broadcast lead to a full
                // work-process recompute.
                refreshWorkProcessSwitch(AdSwitchManager.this);
            }
        };
        IntentFilter appsFlyerFilter = new IntentFilter("hs.app.appsflyer.result");
        context.registerReceiver(appsFlyerReceiver, appsFlyerFilter);

        IntentFilter configFilter = new IntentFilter();
        configFilter.addAction("hs.commons.config.CONFIG_CHANGED");
        BroadcastReceiver configReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshWorkProcessSwitch(AdSwitchManager.this);
            }
        };
        context.registerReceiver(configReceiver, configFilter);

        // The callback toggles only the two app-locker placements. The rest of the work-process
        // set is left to updateWorkProcessAdSwitch().
        MainThreadRunner.getInstance().addListener(new MainThreadRunner.LifecycleCallback() {
            @Override
            public void onDisabled() {
                // Disabling happens unconditionally, with no ads or availability check, so both
                // placements go off whenever the runner reports disabled.
                NativeAppLockerFeature appLockerNative = new NativeAppLockerFeature();
                ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
                appLockerNative.disable("AppLockerNative");
                appLockerExpress.disable("AppLockerExpress");
                appLockerNative.apply();
                appLockerExpress.apply();
            }

            @Override
            public void onEnabled() {
                // Enabling requires both ads and locker availability. If either is false, nothing
                // is changed and the previous state stays.
                if (isAdsEnabled() && LockerAvailability.isAvailable()) {
                    final NativeAppLockerFeature appLockerNative = new NativeAppLockerFeature();
                    final ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
                    // Exactly one of the two locker placements is enabled, and the other is
                    // explicitly disabled, so the two never end up on together from this callback.
                    if (AppLockerChecker.useExpressAd()) {
                        appLockerExpress.enable("AppLockerExpress");
                        appLockerNative.disable("AppLockerNative");
                    } else {
                        appLockerExpress.disable("AppLockerExpress");
                        appLockerNative.enable("AppLockerNative");
                    }
                    appLockerExpress.apply();
                    appLockerNative.apply();
                }
            }
        });

        // The smart-charging and smart-lock settings both feed the same SmartLocker decision, so
        // either change refreshes it. Descendant URIs are included.
        context.getContentResolver().registerContentObserver(SettingProvider.buildSettingPathUri(HSApplication.o0(), "PATH_SMART_CHARGING_SWITCH"), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshSmartLockerSwitch(AdSwitchManager.this);
            }
        });
        context.getContentResolver().registerContentObserver(SettingProvider.buildSettingPathUri(HSApplication.o0(), "PATH_SMART_LOCK_SWITCH"), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshSmartLockerSwitch(AdSwitchManager.this);
            }
        });
        // notifyForDescendants is false here, so only a change to this exact URI triggers the
        // refresh.
        context.getContentResolver().registerContentObserver(SmartManagerProvider.getUri(context, "PATH_SMART_MANAGER_SWITCH"), false, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshSmartManagerSwitch(AdSwitchManager.this);
            }
        });

        // Initial computation so the work-process placements reflect current state before any
        // broadcast or settings change.
        updateWorkProcessAdSwitch();
    }

    /**
     * Static forwarders used by the receivers and observers. Each one calls the matching update
     * method on the instance passed in.
     */
    public static void refreshOrganizerSwitch(AdSwitchManager adSwitchManager) {
        adSwitchManager.updateOrganizerBlockedSwitch();
    }

    public static void refreshPrivateMessageSwitch(AdSwitchManager adSwitchManager) {
        adSwitchManager.updatePrivateMessageSwitch();
    }

    public static void refreshMainProcessSwitch(AdSwitchManager adSwitchManager) {
        adSwitchManager.updateMainProcessAdSwitch();
    }

    public static void refreshWorkProcessSwitch(AdSwitchManager adSwitchManager) {
        adSwitchManager.updateWorkProcessAdSwitch();
    }

    public static void refreshSmartLockerSwitch(AdSwitchManager adSwitchManager) {
        adSwitchManager.updateSmartLockerSwitch();
    }

    public static void refreshSmartManagerSwitch(AdSwitchManager adSwitchManager) {
        adSwitchManager.updateSmartManagerSwitch();
    }

    /**
     * Called by initAds() before the AcbAds call, so these providers are in place when the SDK
     * starts.
     */
    public final void registerAdapters() {
        ModuleRegistry.register(new EmptyStringListProvider());
        ServiceRegistry.register(new AdPlacementProvider());
        ChannelRegistry.register(new ChannelRegistryAdapter());
        ConfigRegistry.setProvider(new HandlerRegistryAdapter());
    }

    /**
     * Main-process recompute. It switches the page-level express placements and the Wire/DoneBack
     * feature switches together according to isAdsEnabled(), then refreshes the two
     * blocked-notification placements.
     */
    public final void updateMainProcessAdSwitch() {
        long start = SystemClock.uptimeMillis();
        boolean iapPurchased = isAdsEnabled();
        String purchaseState = "updateMainProcessAdSwitch, iapPurchased = " + iapPurchased;
        NativeAppLockerFeature appLockerNative = new NativeAppLockerFeature();
        ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
        // iapPurchased holds the result of isAdsEnabled(), not the raw purchase state.
        if (!iapPurchased) {
            appLockerExpress.disable("BrowsingMainPage", "FreeUpSpace", "DownloadsClean",
                    "BrowserBookmarks", "SecurityReport", "BrowserHistory",
                    "BrowserMainPage", "SimilarPhotos", "UninstallFragment",
                    "ScreenShot", "PhotoManagerMain", "CachePhoto",
                    "CallAssistantBlackList",
                    "BigFileHome", "BigFileDetail", "BlurryPhoto",
                    "DonePageExpress", "SafeBrowsing", "DailyNewsFeed");
            FeatureSwitchManager.getInstance().disable("WireNew1", "WireExitNew", "DoneBackNew");
        } else {
            // The enable list matches the disable list above except BrowsingMainPage, which is
            // enabled by the separate call that follows.
            appLockerExpress.enable("FreeUpSpace", "BrowserBookmarks",
                    "SecurityReport", "BrowserHistory",
                    "BrowserMainPage", "DownloadsClean",
                    "UninstallFragment", "SimilarPhotos", "ScreenShot",
                    "PhotoManagerMain", "CachePhoto",
                    "CallAssistantBlackList", "BigFileHome", "BigFileDetail",
                    "BlurryPhoto", "DonePageExpress", "SafeBrowsing", "DailyNewsFeed");
            appLockerExpress.enable("BrowsingMainPage");
            FeatureSwitchManager.getInstance().enable("WireExitNew", "DoneBackNew");
            // WireNew1 needs the extra OpenInterstitial remote flag as well. If that flag is
            // false, WireNew1 keeps whatever state it already had.
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
                FeatureSwitchManager.getInstance().enable("WireNew1");
            }
        }
        appLockerNative.apply();
        appLockerExpress.apply();

        // These two run after apply() and each creates and applies its own feature object and
        // re-reads isAdsEnabled().
        updateOrganizerBlockedSwitch();
        updatePrivateMessageSwitch();
        String spent = "updateMainProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - start);
    }

    /**
     * OrganizerBlocked is on only when ads are enabled and the blocked-notification feature is
     * enabled. Otherwise it is disabled.
     */
    public final void updateOrganizerBlockedSwitch() {
        ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
        if (isAdsEnabled() && BlockedNotificationProvider.isBlockedNotificationEnabled()) {
            appLockerExpress.enable("OrganizerBlocked");
        } else {
            appLockerExpress.disable("OrganizerBlocked");
        }
        appLockerExpress.apply();
    }

    /**
     * Same rule as the organizer placement, gated on the private-message setting instead.
     */
    public final void updatePrivateMessageSwitch() {
        ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
        if (isAdsEnabled() && BlockedNotificationProvider.isPrivateMessageEnabled()) {
            appLockerExpress.enable("PrivateMessage");
        } else {
            appLockerExpress.disable("PrivateMessage");
        }
        appLockerExpress.apply();
    }

    /**
     * Work-process recompute. It sets the interstitial feature switches, then the locker and
     * promotion placements, then refreshes the smart-locker and smart-manager placements.
     */
    public final void updateWorkProcessAdSwitch() {
        long start = SystemClock.uptimeMillis();
        boolean iapPurchased = isAdsEnabled();
        final NativeAppLockerFeature appLockerNative = new NativeAppLockerFeature();
        final ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
        if (!iapPurchased) {
            // These five feature switches follow isAdsEnabled() alone, with no locker-availability
            // check.
            FeatureSwitchManager.getInstance().disable("OpenScreenNew", "WireSplashNew", "AutoBoostInterstitialPreNew",
                    "AutoBoostInterstitialAPPNew", "AutoBoostInterstitialNew");
        } else {
            FeatureSwitchManager.getInstance().enable("OpenScreenNew", "WireSplashNew", "AutoBoostInterstitialPreNew",
                    "AutoBoostInterstitialAPPNew", "AutoBoostInterstitialNew");
        }
        // Every placement in this branch also requires locker availability. If either condition is
        // false, the else branch disables the whole group.
        if (iapPurchased && LockerAvailability.isAvailable()) {
            // With the runner enabled, only the chosen locker placement is enabled and the other
            // gets no call here. With it disabled, both are disabled.
            if (MainThreadRunner.getInstance().isEnabled()) {
                if (AppLockerChecker.useExpressAd()) {
                    appLockerExpress.enable("AppLockerExpress");
                } else {
                    appLockerNative.enable("AppLockerNative");
                }
            } else {
                appLockerNative.disable("AppLockerNative");
                appLockerExpress.disable("AppLockerExpress");
            }
            if (AlertPolicy.isWifiSpeedMonitorEnabled()) {
                appLockerExpress.enable("WifiSpeedMonitor");
            } else {
                appLockerExpress.disable("WifiSpeedMonitor");
            }
            // ChargingImprover reads its remote flag with false as the first argument, unlike the
            // other RemoteConfig calls, which pass true.
            if (RemoteConfig.getBoolean(false, "Application", "Modules", "ChargingImprover", "WhetherCleanType")) {
                appLockerExpress.enable("ChargingImprover");
            } else {
                appLockerExpress.disable("ChargingImprover");
            }
            if (ScheduleScanSwitch.isEnabled()) {
                appLockerExpress.enable("ScheduleScan");
            } else {
                appLockerExpress.disable("ScheduleScan");
            }
            // These seven placements have no per-feature setting and are on whenever this branch
            // is taken.
            appLockerExpress.enable(
                    "InternalBoostPromote",
                    "InternalCpuPromote",
                    "InternalOrganizerPromote",
                    "InternalSecurityPromote",
                    "BoostWidget",
                    "AutoBoost",
                    "AutoBoostApp"
            );
        } else {
            // The disable list covers every placement this branch's counterpart can enable, so
            // turning ads off clears them all.
            appLockerNative.disable("AppLockerNative");
            appLockerExpress.disable(
                    "AppLockerExpress",
                    "ChargingImprover",
                    "WifiSpeedMonitor",
                    "InternalBoostPromote",
                    "InternalCpuPromote",
                    "InternalOrganizerPromote",
                    "InternalSecurityPromote",
                    "ScheduleScan",
                    "BoostWidget",
                    "AutoBoost",
                    "AutoBoostApp"
            );
        }
        appLockerNative.apply();
        appLockerExpress.apply();

        // Each runs its own isAdsEnabled() and availability checks after the main apply() calls.
        updateSmartLockerSwitch();
        updateSmartManagerSwitch();
        String spent = "updateWorkProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - start);
    }

    /**
     * SmartLocker and SmartLockerFeed2 are enabled together only when ads are enabled, the locker
     * is available, and either smart charging or smart lock is turned on.
     */
    public final void updateSmartLockerSwitch() {
        ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
        if (isAdsEnabled() && LockerAvailability.isAvailable() &&
                (SettingProvider.isSmartChargingOpened(HSApplication.o0()) || SettingProvider.isSmartLockerOpened(HSApplication.o0()))) {
            appLockerExpress.enable("SmartLocker", "SmartLockerFeed2");

        } else {
            appLockerExpress.disable("SmartLocker", "SmartLockerFeed2");
        }
        appLockerExpress.apply();
    }

    /**
     * SmartManagerExternalExpress needs four conditions: ads enabled, smart manager enabled, the
     * remote flag if_guard_open (default false), and locker availability.
     */
    public final void updateSmartManagerSwitch() {
        ExpressAppLockerFeature appLockerExpress = new ExpressAppLockerFeature();
        if (isAdsEnabled() && SmartManagerProvider.isSmartManagerEnabled(HSApplication.o0()) && FeatureFlagReader.getBoolean("topic-7hmqsc3s9", "if_guard_open", false)
                && LockerAvailability.isAvailable()) {
            appLockerExpress.enable("SmartManagerExternalExpress");
        } else {
            appLockerExpress.disable("SmartManagerExternalExpress");
        }
        appLockerExpress.apply();
    }
}
