/*
 * Keeps the Autopilot user-property store in step with device, consent and usage data. initialize
 * opens a UserPropertyStore, registers with PresentListenerRegistry and runs updateDeviceInfo.
 * updateDeviceInfo writes install and upgrade flags, identifiers, consent, locale and device
 * fields, applies them, then requests the advertising id asynchronously. Every write follows one
 * pattern: take a builder from settingsStore.getState(), set fields, then apply(); reads go
 * through getPolicy(). Later callbacks add at most one activation day per calendar day, count
 * listed events, refresh country and time zone, and store remote config ids. All methods use
 * settingsStore, so initialize must succeed first.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.TimeZone;

import net.vallara.autopilot.AutopilotPublisherData;
import net.vallara.autopilot.annotation.Service;
import net.vallara.autopilot.core.AutopilotProvider;

@Service(initPriority = InitPriority.LEVEL_A)
public class AutopilotService extends AutopilotConfig implements TaskCallback, AutopilotConfig2 {
    /**
     * Assigned only in initialize, so it is null until then.
     */
    public ScanTask settingsStore;


    /**
     * Writes the id reported by AdvertisingIdProvider on ThreadPoolManager rather than inside the
     * callback itself.
     */
    public AdvertisingIdProvider.Callback userIdListener = new AdvertisingIdProvider.Callback() {
        @Override
        public void onAdvertisingId(final String userId) {
            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    AutopilotRecordBuilder autopilotSettings = settingsStore.getState();
                    autopilotSettings.setAdvertisingId(userId);
                    autopilotSettings.apply();

                    if (AutopilotEnv.isDebugEnv(AutopilotService.this.context)) {
                        DebugLog2.logDebugTagged("Autopilot-UserID", "Advertising_id = " + userId);
                    }
                }
            });
        }
    };

    /**
     * initialize passes AutopilotProvider.isAppUpgrade(context) as firstLaunch.
     */
    public final void updateDeviceInfo(boolean firstLaunch) {
        AutopilotRecordBuilder settings = settingsStore.getState();
        // Identity, install and consent fields are written only when the store is runnable; the
        // locale and device fields after this block are written in every case.
        if (settingsStore.isRunnable()) {
            Boolean isUpgradeFromAppVersionWithoutAutopilot = AutopilotPrefs.getIsUpgradeFromAppVersionWithoutAutopilot(context);
            if (isUpgradeFromAppVersionWithoutAutopilot == null) {
                // With no stored flag, the user counts as an upgrade without Autopilot only if
                // firstLaunch is true and the stored config version is 0.
                isUpgradeFromAppVersionWithoutAutopilot = firstLaunch && AutopilotPrefs.getAutoPilotConfigVersion(context) == 0;
            }
            settings.setUpgradeFromAppVersionWithoutAutopilot(isUpgradeFromAppVersionWithoutAutopilot);
            Boolean isSupportTotalAppActivationDay = AutopilotPrefs.getIsSupportTotalAppActivationDay(context);
            if (isSupportTotalAppActivationDay == null) {
                // A user with config version 0 who is not such an upgrade starts the
                // activation-day count at 0; everyone else with no stored flag gets support
                // disabled. A stored true flag restores the count and its update time from prefs.
                if (AutopilotPrefs.getAutoPilotConfigVersion(context) == 0 && !isUpgradeFromAppVersionWithoutAutopilot) {
                    settings.setSupportAppActivationDay(true);
                    settings.setTotalAppActivationDay(0);
                } else {
                    settings.setSupportAppActivationDay(false);
                }
            } else {
                if (isSupportTotalAppActivationDay) {
                    settings.setTotalAppActivationDay(AutopilotPrefs.getTotalAppActivationDay(context));
                    settings.setSupportAppActivationDay(true);
                    settings.setTotalAppActivationDayUpdateTime(AutopilotPrefs.getTotalAppActivationDayUpdateTime(context));
                } else {
                    settings.setSupportAppActivationDay(false);
                }
            }
            settings.setDeviceId(AutopilotPrefs.getInstallationUuid(context));
            settings.setBundleId(context.getPackageName());
            settings.setPlatform("android");
            settings.setDeviceType("Phone");
            settings.setApSegment(AutopilotPrefs.getApSegment(context));
            Boolean optInStatus = ConsentState.getOptIn(context);
            // 0 = unknown, 1 = opted in, 2 = opted out
            int optInStatusInt;
            if (optInStatus == null) {
                optInStatusInt = 0;
            } else if (optInStatus) {
                optInStatusInt = 1;
            } else {
                optInStatusInt = 2;
            }
            settings.setGdprConsentStatus(optInStatusInt);
            settings.setConsentDetail(ConsentState.getConsentDetail(context));
            String customerUserId = AutopilotPrefs.getCustomerUserId(context);
            // An empty customer id is skipped, so no empty value is written.
            if (!TextUtils.isEmpty(customerUserId)) {
                settings.setCustomerUserId(customerUserId);
            }
            settings.setAppVersion(AppInfoHelper.getAppInfo(context));

            boolean isNewInitialUser = AutopilotPrefs.isNewInitialUser(context);
            if (!isNewInitialUser) {
                AutopilotPrefs.recordInstallDay(context);
            } else {
                settings.markNotNewInitialUser(false);
            }

            // This reads the id synchronously; the request at the end of the method may later
            // write it again through userIdListener.
            settings.setAdvertisingId(AdvertisingIdProvider.getAdvertisingId(context));

            AutopilotPublisherData appChannelData = AutopilotPrefs.getAppChannelData(context);
            if (appChannelData != null) {
                settings.setPublisherData(appChannelData);
            }
        }

        settings.setCountryCode(JsonUtils.normalizeValue(CountryCodeDetector.getInstance().getCountryCode()));
        settings.setOsVersion(JsonUtils.normalizeValue(Build.VERSION.RELEASE));
        settings.setLanguage(AutopilotEnv.getLanguage());
        settings.setDeviceModel(JsonUtils.normalizeValue(Build.MODEL));
        settings.setDeviceBrand(JsonUtils.normalizeValue(Build.BRAND));
        settings.setRegion(AutopilotEnv.getRegion());
        settings.setTimeZoneId(AutopilotEnv.getTimeZoneId());
        // getRawOffset gives milliseconds without daylight saving, so this converts to seconds:
        // UTC+3 is 10,800,000 ms, which gives 10800.
        settings.setTimezone(TimeZone.getDefault().getRawOffset() / 1000);

        settings.apply();

        AdvertisingIdProvider.requestAdvertisingId(context, userIdListener);
    }

    @Override
    public boolean initialize() {
        settingsStore = new UserPropertyStore();
        // A failed open stops initialization before registering or writing anything.
        if (!settingsStore.open(context)) {
            return false;
        }

        PresentListenerRegistry lifecycleStrategy = getService(PresentListenerRegistry.class);
        // A missing registry also fails initialization, even though the store is already open at
        // this point.
        if (lifecycleStrategy == null) {
            return false;
        }
        lifecycleStrategy.register(this);
        updateDeviceInfo(AutopilotProvider.isAppUpgrade(context));
        return true;
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        AutopilotRecordBuilder autopilotSettings = settingsStore.getState();
        autopilotSettings.setAdvertisingId(advertisingId);
        autopilotSettings.apply();
    }

    @Override
    public void incrementLaunchCount() {
        SdkConfig autopilotState = settingsStore.getPolicy();
        Boolean isDataProcessingAllowed = autopilotState.isSupportAppActivationDay();
        // A null flag is treated as not supported.
        if (isDataProcessingAllowed == null || !isDataProcessingAllowed) {
            return;
        }
        long prevActiveTime = autopilotState.getTotalAppActivationDayUpdateTime();
        long curTime = System.currentTimeMillis();
        // Skips when the last update was on the same day as now. Two launches on one day therefore
        // add a single day.
        if (TimeUtils.isSameDay(prevActiveTime, curTime)) {
            return;
        }

        AutopilotRecordBuilder autopilotSettings = settingsStore.getState();
        // Only the count is set here; this method writes no update time.
        autopilotSettings.setTotalAppActivationDay(autopilotState.getTotalAppActivationDay() + 1);
        autopilotSettings.apply();
    }

    /**
     * Counts one more logging of an event that the config lists in user_behavior_app_events.
     */
    @Override
    public void recordEventName(String eventName) {
        AutopilotRecordBuilder autopilotSettings = settingsStore.getState();
        autopilotSettings.incrementEventCount(eventName);
        autopilotSettings.apply();
    }

    @Override
    public void onComplete() {
        AutopilotRecordBuilder autopilotSettings = settingsStore.getState();
        autopilotSettings.setCountryCode(JsonUtils.normalizeValue(CountryCodeDetector.getInstance().getCountryCode()));
        autopilotSettings.setTimeZoneId(AutopilotEnv.getTimeZoneId());
        autopilotSettings.setTimezone(TimeZone.getDefault().getRawOffset() / 1000);
        autopilotSettings.apply();
    }

    @Override
    @NonNull
    public AutopilotPublisherBuilder getPublisherStore() {
        AutopilotRecordBuilder builder = settingsStore.getState();
        return new ForwardingPublisherBuilder(builder);
    }

    @NonNull
    @Override
    public SdkConfig getLaunchState() {
        return settingsStore.getPolicy();
    }

    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        AutopilotConfig3 policy = config.getPolicy();
        if (policy == null) {
            return;
        }

        // Results are replaced only when the policy carries them.
        if (policy.getResults() != null) {
            settingsStore.setResults(policy.getResults());
        }

        AutopilotRecordBuilder apConfig = settingsStore.getState();
        apConfig.setJsonId(policy.getRemoteVersion());
        apConfig.setAutopilotId(policy.getRemoteTimestamp());

        // Event counts are rebuilt from the config topics only for users not flagged as upgraded
        // without Autopilot. isFirstTime is true when the stored config version is 0.
        if (!getLaunchState().isUpgradeFromAppVersionWithoutAutopilot()) {
            boolean isFirstTime = AutopilotPrefs.getAutoPilotConfigVersion(context) == 0;
            apConfig.updateEventCounts(policy.getTopics(), isFirstTime);
        }
        apConfig.apply();
    }
}
