package com.bridazo.test;

import com.drabevik.max.cleaner.booster.support.AccessibilityContentRule;
import com.drabevik.max.cleaner.booster.support.ActivityLifecycleTracker;
import com.drabevik.max.cleaner.booster.support.AdSwitchManager;
import com.drabevik.max.cleaner.booster.support.AppSession;
import com.drabevik.max.cleaner.booster.support.AutoBoostManager;
import com.drabevik.max.cleaner.booster.support.AutoBoostManager2;
import com.drabevik.max.cleaner.booster.support.AutopilotManager2;
import com.drabevik.max.cleaner.booster.support.BatteryExternalContentManager;
import com.drabevik.max.cleaner.booster.support.BatteryTooLowPromo;
import com.drabevik.max.cleaner.booster.support.DataThievesExternalPromotion;
import com.drabevik.max.cleaner.booster.support.ExternalBigFilesNotifier;
import com.drabevik.max.cleaner.booster.support.ExternalContentController;
import com.drabevik.max.cleaner.booster.support.ExternalJunkContent;
import com.drabevik.max.cleaner.booster.support.ExternalJunkFoundManager;
import com.drabevik.max.cleaner.booster.support.InstallTracker;
import com.drabevik.max.cleaner.booster.support.LongTimeNoCleanJunkContent;
import com.drabevik.max.cleaner.booster.support.NormalBoostContent;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerPromotion;
import com.drabevik.max.cleaner.booster.support.OrganizerSpecificPeriodNotifier;
import com.drabevik.max.cleaner.booster.support.PromoManager;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.ShakeBoostFeature;
import com.drabevik.max.cleaner.booster.support.ShakeBoostPromotion;
import com.drabevik.max.cleaner.booster.support.SmartLockPromoteRule;
import com.drabevik.max.cleaner.booster.support.UsageAccessPromotion;
import com.drabevik.max.cleaner.booster.support.UserPresentPlacement;
import com.bridazo.test.module.appinstallationmonitor.AppActionMonitorManager;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryOverConsumedExternalContent;
import com.bridazo.test.module.notificationtoggle.NotificationToolbar;
import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContent;
import com.bridazo.test.module.smartlocker.SmartLockerActivity;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerExternalContent;
import com.bridazo.test.module.wifi.wifispeedmonitor.WiFiSpeedMonitorConnectReceiver;
import com.ihs.app.framework.HSApplication;

/** The app's Application: the framework's base, reachable from anywhere through getInstance(). */
public class OptimizerApplication extends HSApplication {
    private static OptimizerApplication instance;

    public static OptimizerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Page visits go to the event log; the install day and the first active days are reported.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(null));
        // The sessions and launches that the main page reads.
        AppSession.getInstance().start(this);
        InstallTracker.recordInstallTime();
        InstallTracker.logActiveDay();
        // The remote config and A/B topics framework, which also uploads the topic events.
        AutopilotManager2.getInstance().init(this);
        // Shake to boost listens while its setting is on.
        ShakeBoostFeature.apply(this);
        // The ad library starts with the app; each process then applies its own placement switches.
        AdSwitchManager adSwitchManager = AdSwitchManager.getInstance();
        adSwitchManager.initAds(this);
        if (O0o()) {
            adSwitchManager.initAdOnMainProcess(this);
        } else {
            adSwitchManager.registerListeners(this);
        }
        // The config server's config replaces the bundled one; its CONFIG_CHANGED reaches the
        // switches above.
        RemoteConfig.fetch(this);
        if (O0o()) {
            // The reminders shown when the user comes back to the phone, the notification toolbar
            // and the smart locker's screen.
            UserPresentPlacement userPresent = UserPresentPlacement.getInstance();
            // The smart manager's reminders come first: the user switched them on.
            userPresent.addContentCallback(new SmartManagerExternalContent());
            ExternalJunkContent junkContent = new ExternalJunkContent();
            userPresent.addContentCallback(junkContent);
            userPresent.addContentCallback(new OrganizerSpecificPeriodNotifier());
            // Auto boost is one of them; its interstitial is preloaded as the user comes back.
            userPresent.addContentCallback(new AutoBoostManager2());
            AutoBoostManager.INSTANCE.registerUserPresent();
            // The reminders shown a while after the user came back.
            ExternalContentController delayed = ExternalContentController.getInstance();
            delayed.addContent(new ExternalBigFilesNotifier());
            // The battery over-use notification: a while after the user comes back, and when the
            // charger is plugged in or out or the battery passes 20% or 50%; then the junk ones,
            // which the charger's plugging in or out offers too.
            BatteryOverConsumedExternalContent batteryContent = new BatteryOverConsumedExternalContent();
            delayed.addContent(batteryContent);
            ExternalJunkFoundManager junkFound = new ExternalJunkFoundManager();
            delayed.addContent(junkFound);
            LongTimeNoCleanJunkContent longTimeNoClean = new LongTimeNoCleanJunkContent();
            delayed.addContent(longTimeNoClean);
            delayed.addContent(new DataThievesExternalPromotion());
            BatteryExternalContentManager.start(this, batteryContent, junkFound, longTimeNoClean, junkContent);
            // What the main page may offer as the app launches, back from a done page, as the
            // user leaves it and while it is idle, each as the config enables it.
            AccessibilityContentRule accessibility = new AccessibilityContentRule();
            UsageAccessPromotion usageAccess = new UsageAccessPromotion();
            NotificationOrganizerPromotion organizer = new NotificationOrganizerPromotion();
            BatteryTooLowPromo batteryTooLow = new BatteryTooLowPromo();
            NormalBoostContent normalBoost = new NormalBoostContent();
            SmartLockPromoteRule smartLock = new SmartLockPromoteRule();
            PromoManager launch = PromoManager.getInstance();
            launch.addContent(accessibility);
            launch.addContent(usageAccess);
            launch.addContent(organizer);
            launch.addContent(batteryTooLow);
            launch.addContent(normalBoost);
            PromoManager doneBack = PromoManager.DONE_BACK_MAIN;
            doneBack.addContent(accessibility);
            doneBack.addContent(usageAccess);
            doneBack.addContent(organizer);
            doneBack.addContent(batteryTooLow);
            doneBack.addContent(normalBoost);
            doneBack.addContent(new ShakeBoostPromotion());
            doneBack.addContent(smartLock);
            PromoManager mainBack = PromoManager.MAIN_BACK_LAUNCHER;
            mainBack.addContent(accessibility);
            mainBack.addContent(usageAccess);
            mainBack.addContent(batteryTooLow);
            mainBack.addContent(normalBoost);
            mainBack.addContent(smartLock);
            mainBack.addContent(new InternalSecurityPromoteContent());
            PromoManager.MAIN_IDLE.addContent(batteryTooLow);
            PromoManager.MAIN_IDLE.addContent(normalBoost);
            NotificationToolbar.start(this);
            SmartLockerActivity.start(this);
            // Installs, uninstalls and updates of other apps (the virus check on install).
            AppActionMonitorManager.getInstance();
            // The Wi-Fi speed monitor's alert, asked for when the phone joins a Wi-Fi network.
            WiFiSpeedMonitorConnectReceiver.register(this);
        }
    }
}
