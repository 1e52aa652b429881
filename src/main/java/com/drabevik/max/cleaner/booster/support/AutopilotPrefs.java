/*
 * Persists Autopilot-related state in one private SharedPreferences file: day markers, install
 * time, session counters, region and ad identifiers, cached JSON, a server clock offset and a
 * publisher record. Each static accessor opens the file through getPrefs and writes with apply, so
 * a write is visible to later reads at once and reaches disk afterwards. Day checks store local
 * midnight as epoch millis, built from the current year, month and day, and compare it with
 * today's midnight. The server offset is also cached in a static field so repeated reads skip the
 * file. Two getters, getApSegment and getInstallationUuid, return a fresh random value when
 * nothing is stored and do not save it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.UUID;

import net.vallara.autopilot.AutopilotPublisherData;

public class AutopilotPrefs {

    /**
     * Cached local-minus-server clock difference in milliseconds, shared by the three offset
     * methods. A value of 0 means not yet loaded, so a stored offset of exactly 0 makes every read
     * go back to the file and still return 0.
     */
    public static long serverTimeOffset = 0;

    /* 保存以天为单位的最后启动时间 */
    public static void setLogActiveToday(Context context) {
        Date now = new Date();
        // The three-argument Date drops the time of day. Calls at 09:00 and 22:30 on the same
        // local day give the same midnight, while 23:59 and 00:01 the next day give different
        // ones.
        long currentTimestamp = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();

        getPrefs(context).edit()
                .putLong(PREFS_KEY_HAS_LOG_ACTIVE_TODAY, currentTimestamp)
                .apply();
    }

    public static boolean isLogActiveToday(Context context) {
        // The default 0 never equals a present-day midnight, so an unset key reads as not active
        // today.
        long lastStartupDay = getPrefs(context).getLong(PREFS_KEY_HAS_LOG_ACTIVE_TODAY, 0);

        Date now = new Date();
        long nowTime = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();

        return nowTime == lastStartupDay;
    }

    public static void markFrameworkGot(Context context) {
        getPrefs(context).edit()
                .putBoolean(PREFS_KEY_HAS_FRAMEWORK_GET, true)
                .apply();
    }

    public static boolean isFrameworkGot(Context context) {
        return getPrefs(context).getBoolean(PREFS_KEY_HAS_FRAMEWORK_GET, false);
    }

    public static void markInstallDayRecorded(Context context) {
        getPrefs(context).edit()
                .putBoolean(PREFS_KEY_HAS_RECORD_INSTALL_DAY, true)
                .apply();

    }

    public static boolean isInstallDayRecorded(Context context) {
        return getPrefs(context).getBoolean(PREFS_KEY_HAS_RECORD_INSTALL_DAY, false);
    }

    /**
     * Stores the day's midnight, not the exact time, under the key getLastRequestTimestamp reads.
     * That getter therefore also returns a midnight value, or -1 when nothing was stored.
     */
    public static void setLastRequestDate(Context context) {
        Date now = new Date();
        long currentTimestamp = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();

        getPrefs(context).edit()
                .putLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, currentTimestamp)
                .apply();
    }

    public static boolean isRequestedToday(Context context) {
        long lastStartupDay = getPrefs(context).getLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, 0);

        Date now = new Date();
        // Same midnight comparison as isLogActiveToday: any earlier stored day, or the unset
        // default 0, gives false.
        long nowTime = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();

        return nowTime == lastStartupDay;
    }


    public static void setIpLocale(Context context, String iplocale) {
        getPrefs(context).edit().putString(KEY_IP_LOCALE, iplocale).apply();
    }

    public static String getIpLocale(Context context) {
        return getPrefs(context).getString(KEY_IP_LOCALE, "");
    }

    public static boolean isInstalledToday(Context context) {
        long installDay = getPrefs(context).getLong(PREFS_KEY_INSTALL_DAY, 0);
        // An unset install day gives false either way. This branch only skips the date work for
        // new initial users, because for any other user the comparison with 0 is false as well.
        if (isNewInitialUser(context) && 0 == installDay) {
            return false;
        }
        Date now = new Date();
        long nowTime = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();

        return nowTime == installDay;
    }

    /**
     * Runs at most once: after the recorded flag is set, later calls return at once, so this
     * method never overwrites the install time. The exact millis go under the install-time key
     * read by getDaysSinceInstall, and the day's midnight goes under the install-day key read by
     * isInstalledToday.
     */
    public static void recordInstallDay(Context context) {
        if (isInstallDayRecorded(context)) {
            return;
        }

        long installDayTime = System.currentTimeMillis();
        getPrefs(context).edit().putLong(PREFS_KEY_INSTALL_DAY_TIME, installDayTime).apply();

        Date installDate = new Date(installDayTime);
        long installDay = new Date(installDate.getYear(), installDate.getMonth(), installDate.getDate()).getTime();
        getPrefs(context).edit().putLong(PREFS_KEY_INSTALL_DAY, installDay).apply();

        // The flag is written last. If the process stops before this point, the next call records
        // the install again instead of leaving a half-written record marked as done.
        AutopilotPrefs.markInstallDayRecorded(context);
    }

    public static int getApSegment(Context context) {
        // -1 marks an unset segment. The fallback is a random integer from 0 to 99, because
        // Math.random() stays below 1 and 99.99 truncates to 99. It is not stored, so repeated
        // calls can differ until the key is written.
        int apSegment = getPrefs(context).getInt(Prefs_Key_ApSegment, -1);
        if (-1 == apSegment) {
            apSegment = (int) (Math.random() * 100);
        }
        return apSegment;
    }

    public static void setAutoPilotConfigVersion(Context context, int versionCode) {
        getPrefs(context).edit().putInt(Prefs_Key_AutoPilotConfigVersion, versionCode).apply();
    }

    public static int getAutoPilotConfigVersion(Context context) {
        return getPrefs(context).getInt(Prefs_Key_AutoPilotConfigVersion, 0);
    }

    public static JsonObject getAudienceProperty(Context context) {
        String audiencePropertyStr = getPrefs(context).getString(Prefs_Key_Audience_Property, "");

        JsonObject audienceProperty;
        // An empty string, JSON that fails to parse, or a non-object result all end in a new empty
        // JsonObject, so callers never receive null.
        if (!TextUtils.isEmpty(audiencePropertyStr)) {
            audienceProperty = JsonUtils.parseJsonObject(audiencePropertyStr);
        } else {
            audienceProperty = null;
        }

        if (audienceProperty == null || !audienceProperty.isJsonObject()) {
            // 兜底默认
            audienceProperty = new JsonObject();
        }

        return audienceProperty;
    }

    @NonNull
    public static String getGoogleAdId(Context context) {
        return getPrefs(context).getString(Prefs_key_Google_Ad_Id, "");
    }

    public static void setGoogleAdId(Context context, String adId) {
        getPrefs(context).edit().putString(Prefs_key_Google_Ad_Id, adId).apply();
    }

    public static int getAudiencePropertyVersion(Context context) {
        return getPrefs(context).getInt(Key_Audience_Property_Version, 0);
    }

    public static void setSdkVersionOfFirstLaunch(Context context, String value) {
        getPrefs(context).edit().putString(PREFS_KEY_SDK_VERSION_OF_FIRST_LAUNCH, value).apply();
    }


    public static void setSdkVersionOfLastLaunch(Context context, String value) {
        getPrefs(context).edit().putString(PREFS_KEY_SDK_VERSION_OF_LAST_LAUNCH, value).apply();
    }


    public static void setServerTimeOffset(Context context, long serverTimestamp) {
        // Non-positive server timestamps are ignored and leave both the field and the stored value
        // unchanged.
        if (serverTimestamp <= 0) {
            return;
        }
        // Offset is local minus server time. For example, a local 1,000,500 against a server
        // 1,000,000 stores 500.
        serverTimeOffset = System.currentTimeMillis() - serverTimestamp;

        getPrefs(context).edit()
                .putLong(PREFS_KEY_SERVER_TIME_OFFSET, serverTimeOffset)
                .apply();
    }

    public static long getServerTimeOffset(Context context) {
        // Lazily loads the stored offset into the static field on the first read after the process
        // starts.
        if (0 == serverTimeOffset) {
            serverTimeOffset = getPrefs(context).getLong(PREFS_KEY_SERVER_TIME_OFFSET, 0);
        }
        return serverTimeOffset;
    }

    public static long getServerTime(Context context) {
        if (0 == serverTimeOffset) {
            serverTimeOffset = getPrefs(context).getLong(PREFS_KEY_SERVER_TIME_OFFSET, 0);
        }
        // With offset 500 and a local clock of 2,000,500 this returns 2,000,000. If no offset was
        // ever stored, the local time comes back unchanged.
        return System.currentTimeMillis() - serverTimeOffset;
    }

    public static void setFirstSessionStartTime(Context context, long firstSessionStartTime) {

        long currentSessionStartTime = getPrefs(context).getLong(Key_Session_First_Session_Start_Time, 0);
        // Writes only while the stored value is 0 or below, so the first positive start time
        // sticks and later calls leave it alone.
        if (currentSessionStartTime <= 0) {
            getPrefs(context).edit()
                    .putLong(Key_Session_First_Session_Start_Time, firstSessionStartTime)
                    .apply();
        }
    }

    public static long getFirstSessionStartTime(Context context) {
        return getPrefs(context).getLong(Key_Session_First_Session_Start_Time, 0);
    }

    public static void setTotalSessionCount(Context context, int count) {
        getPrefs(context).edit().putInt(Key_Session_Total_Session_Count, count).apply();

    }

    public static int getTotalSessionCount(Context context) {
        return getPrefs(context).getInt(Key_Session_Total_Session_Count, 0);
    }

    public static void setTotalUsageSeconds(Context context, float seconds) {
        // Total usage is kept as a float of seconds, so fractional seconds survive between
        // sessions.
        getPrefs(context).edit().putFloat(Key_Session_Total_Usage_Seconds, seconds).apply();

    }

    public static float getTotalUsageSeconds(Context context) {
        return getPrefs(context).getFloat(Key_Session_Total_Usage_Seconds, 0.0f);
    }

    public static void setLastSessionEndTime(Context context, long timestamp) {

        getPrefs(context).edit()
                .putLong(Key_Session_Last_Session_End_Time, timestamp)
                .apply();
    }

    public static long getLastSessionEndTime(Context context) {
        return getPrefs(context).getLong(Key_Session_Last_Session_End_Time, 0);
    }

    public static void setLastSessionStartDayTime(Context context, long timestamp) {

        getPrefs(context).edit()
                .putLong(Key_Session_Last_Session_Start_Day_Time, timestamp)
                .apply();
    }

    public static long getLastSessionStartDayTime(Context context) {
        return getPrefs(context).getLong(Key_Session_Last_Session_Start_Day_Time, 0);
    }

    public static void setSequenceIdInCurrentDay(Context context, int sequenceId) {
        getPrefs(context).edit().putInt(Key_Session_Sequence_Id_In_Current_Day, sequenceId).apply();
    }

    public static int getSequenceIdInCurrentDay(Context context) {
        return getPrefs(context).getInt(Key_Session_Sequence_Id_In_Current_Day, 0);
    }


    public static String getCountryCode(Context context) {
        return getPrefs(context).getString(Prefs_Key_CountryCode, "");
    }

    public static void setCountryCode(Context context, String countryCode) {
        getPrefs(context).edit().putString(Prefs_Key_CountryCode, countryCode).apply();
    }

    @Nullable
    public static AutopilotPublisherData getAppChannelData(Context context) {
        // The stored flag gates the read. Without it the method returns null rather than an object
        // whose fields are all null. With it each field is read separately and may still be null
        // when its own key is absent.
        boolean hasStoredAppChannel = getPrefs(context).getBoolean(PREFS_KEY_HAS_STORE_APP_CHANNEL, false);
        if (!hasStoredAppChannel) {
            return null;
        }

        AutopilotPublisherData.Builder appChannelBuilder = new AutopilotPublisherData.Builder();
        appChannelBuilder.setPublisherId(getPrefs(context).getString(PREFS_KEY_APP_CHANNEL_STORE, null));
        appChannelBuilder.setPublisherName(getPrefs(context).getString(PREFS_KEY_APP_CHANNEL_MEDIA, null));
        appChannelBuilder.setAdPlacement(getPrefs(context).getString(PREFS_KEY_APP_CHANNEL_CHANNEL, null));
        appChannelBuilder.setAdType(getPrefs(context).getString(PREFS_KEY_APP_CHANNEL_AGENCY, null));
        appChannelBuilder.setExtraData(getPrefs(context).getString(PREFS_KEY_APP_CHANNEL_CUSTOM, null));
        return appChannelBuilder.build();
    }

    public static String getCustomerUserId(Context context) {
        return (getPrefs(context).getString(Prefs_Key_Customer_UserId, ""));
    }

    public static boolean isNewInitialUser(Context context) {
        return (getPrefs(context).getBoolean(Prefs_Key_Is_New_Initial_User, false));
    }

    public static long getLastRequestTimestamp(Context context) {
        return (getPrefs(context).getLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, -1));
    }

    public static void markConnectivityChanged(Context context) {
        // Stores the current wall-clock millis. getConnectivityChangedTriggerTime returns 0 until
        // this first runs.
        getPrefs(context).edit().putLong(Prefs_Key_Connectivity_Changed_Trigger_Time, System.currentTimeMillis()).apply();
    }

    public static long getConnectivityChangedTriggerTime(Context context) {
        return (getPrefs(context).getLong(Prefs_Key_Connectivity_Changed_Trigger_Time, 0L));
    }

    /**
     * Returns elapsed milliseconds in days, e.g. 172,800,000 ms gives 2. With no install time
     * stored, the base is 0 and the result counts from the epoch.
     */
    public static double getDaysSinceInstall(Context context) {
        long installTimestamp = getPrefs(context).getLong(PREFS_KEY_INSTALL_DAY_TIME, 0);
        double deltaTime = System.currentTimeMillis() - installTimestamp;
        // The result is fractional: 36 hours after install gives 1.5.
        return (deltaTime / DateUtils.DAY_IN_MILLIS);
    }

    public static String getInstallationUuid(Context context) {
        String uuid = getPrefs(context).getString(PREFS_KEY_APP_INSTALLATION_INSTALLATION_UUID, "");
        // When no UUID is stored, a random one is returned but not saved here. Repeated calls
        // therefore return different values for as long as the key stays empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }


    public static void markCustomAudienceChanged(Context context) {
        // Same pattern as markConnectivityChanged: current millis stored, 0 read back until the
        // first mark.
        getPrefs(context).edit().putLong(Prefs_Key_Custom_Audience_Changed_Trigger_Time, System.currentTimeMillis()).apply();
    }

    public static long getCustomAudienceChangedTriggerTime(Context context) {
        return (getPrefs(context).getLong(Prefs_Key_Custom_Audience_Changed_Trigger_Time, 0L));
    }

    public static void setCachedFakeMainAppClose(Context context, JsonObject report) {
        // A null report is stored as an empty string, which is also the getter's default. Cleared
        // and never-set therefore look the same to getCachedFakeMainAppClose.
        getPrefs(context).edit().putString(Prefs_Key_cache_fake_main_app_close, report == null ? "" : report.toString()).apply();
    }

    @Nullable
    public static JsonObject getCachedFakeMainAppClose(Context context) {
        String value = getPrefs(context).getString(Prefs_Key_cache_fake_main_app_close, "");
        // Parsing, including of the empty string, is left to JsonUtils. The result may be null, as
        // the annotation states.
        return JsonUtils.parseJsonObject(value);
    }

    public static void setResourceLastCleanDate(Context context, long date) {
        getPrefs(context).edit().putLong(PREFS_KEY_RESOURCE_LAST_CLEAN_DATE, date).apply();
    }

    @Nullable
    public static Boolean getIsSupportTotalAppActivationDay(Context context) {
        // Tri-state: null when the key was never written, so callers can tell an unknown value
        // from an explicit false.
        if (!getPrefs(context).contains(PREFS_KEY_IS_SUPPORT_TOTAL_APP_ACTIVATION_DAY)) {
            return null;
        }
        return getPrefs(context).getBoolean(PREFS_KEY_IS_SUPPORT_TOTAL_APP_ACTIVATION_DAY, false);
    }

    public static int getTotalAppActivationDay(Context context) {
        // -1 when unset, which separates no count from a count of 0.
        return getPrefs(context).getInt(PREFS_KEY_TOTAL_APP_ACTIVATION_DAY, -1);
    }

    public static long getTotalAppActivationDayUpdateTime(Context context) {
        return getPrefs(context).getLong(PREFS_KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME, 0);
    }

    @Nullable
    public static Boolean getIsUpgradeFromAppVersionWithoutAutopilot(Context context) {
        // Same tri-state pattern: an absent key gives null, not false.
        if (!getPrefs(context).contains(PREFS_KEY_IS_UPGRADE_FROM_APP_VERSION_WITHOUT_AUTOPILOT)) {
            return null;
        }
        return getPrefs(context).getBoolean(PREFS_KEY_IS_UPGRADE_FROM_APP_VERSION_WITHOUT_AUTOPILOT, false);
    }

    public static void setRtotShown(Context context, boolean isRtotShown) {
        getPrefs(context).edit().putBoolean(PREFS_KEY_RTOT_SHOWN, isRtotShown).apply();
    }

    public static boolean isRtotShown(Context context) {
        return getPrefs(context).getBoolean(PREFS_KEY_RTOT_SHOWN, false);
    }

    /**
     * 返回当前的 life_time_topic 的 case_sequence_id，并将保存的值加一
     */
    public static int nextLifeTimeTopicCaseSequenceId(Context context) {
        int caseSequenceId = getPrefs(context).getInt(PREFS_KEY_LOCAL_LIFE_TIME_TOPIC_CASE_SEQUENCE_ID, 0);
        // Read then write: a stored 4 returns 4 and leaves 5, and a fresh install first returns 0.
        getPrefs(context).edit().putInt(PREFS_KEY_LOCAL_LIFE_TIME_TOPIC_CASE_SEQUENCE_ID, caseSequenceId + 1).apply();
        return caseSequenceId;
    }

    public static long getResourceLastCleanDate(Context context, long today) {
        // The caller's today is the default, so with no stored clean date the answer equals today.
        return getPrefs(context).getLong(PREFS_KEY_RESOURCE_LAST_CLEAN_DATE, today);
    }

    public static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through here. MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(Prefs_Name_AutoPilot, Context.MODE_PRIVATE);
    }

    /**
     * The file that holds every key below. Renaming it, or changing any key string, leaves
     * previously saved values unreadable under the new name.
     */
    private static final String Prefs_Name_AutoPilot = "PREFS_AUTO_PILOT";

    private static final String PREFS_KEY_HAS_LOG_ACTIVE_TODAY = "prefs_key_has_log_active_today";
    private static final String PREFS_KEY_HAS_FRAMEWORK_GET = "prefs_key_has_framework_get";
    private static final String PREFS_KEY_HAS_RECORD_INSTALL_DAY = "prefs_key_has_record_install_day";
    private static final String PREFS_KEY_LAST_REQUEST_TIMESTAMP = "prefs_key_last_request_timestamp";
    private static final String PREFS_KEY_INSTALL_DAY_TIME = "prefs_key_install_day_time";

    private static final String Prefs_Key_AutoPilotConfigVersion = "prefs_key_auto_pilot_config_version";
    /* 用于缓存记录相关的 user property */

    private static final String Prefs_Key_Customer_UserId = "Prefs_key.Customer.UserId";
    private static final String Prefs_Key_Is_New_Initial_User = "prefs_key_is_new_initial_user";

    private static final String Prefs_Key_ApSegment = "prefs_key_ap_segment";
    private static final String PREFS_KEY_INSTALL_DAY = "prefs_key_install_day";

    private static final String PREFS_KEY_RESOURCE_LAST_CLEAN_DATE = "prefs_key_resource_last_clean_date";
    private static final String Prefs_Key_Connectivity_Changed_Trigger_Time = "prefs_key_connectivity_changed_trigger_time";
    private static final String Prefs_Key_Custom_Audience_Changed_Trigger_Time = "prefs_key_custom_audience_changed_trigger_time";
    public static final String Prefs_Key_cache_fake_main_app_close = "prefs_key_cache_fake_main_app_close";

    private static final String Key_Audience_Property_Version = "config.audience_property_version";
    private static final String Prefs_Key_Audience_Property = "config.audience_property";

    private static final String Prefs_key_Google_Ad_Id = "prefs_key_google_ad_id";
    private static final String PREFS_KEY_SDK_VERSION_OF_FIRST_LAUNCH = "prefs_key_sdk_version_of_first_launch";
    private static final String PREFS_KEY_SDK_VERSION_OF_LAST_LAUNCH = "prefs_key_sdk_version_of_last_launch";

    private static final String PREFS_KEY_SERVER_TIME_OFFSET = "prefs_key_server_time_offset";

    private static final String Key_Session_First_Session_Start_Time = "session.first_session_start_time";     // 第一次会话开始的时间点
    private static final String Key_Session_Total_Session_Count = "session.total_session_count";                // 总开启的会话数
    private static final String Key_Session_Total_Usage_Seconds = "session.total_usage_seconds";              // 总会话时长
    private static final String Key_Session_Last_Session_End_Time = "session.last_session_end_time";            // the end time of last session
    private static final String Key_Session_Last_Session_Start_Day_Time = "session.last_session_start_day_time";  // 上一个会话是哪天开始的
    private static final String Key_Session_Sequence_Id_In_Current_Day = "session.sequence_id_in_current_day";   // 当天会话的 Sequence Id

    private static final String Prefs_Key_CountryCode = "region.countrycode";
    private static final String KEY_IP_LOCALE = "region.iplocale";

    private static final String PREFS_KEY_APP_CHANNEL_STORE = "prefs_key_app_channel_store";
    private static final String PREFS_KEY_APP_CHANNEL_MEDIA = "prefs_key_app_channel_media";
    private static final String PREFS_KEY_APP_CHANNEL_CHANNEL = "prefs_key_app_channel_channel";
    private static final String PREFS_KEY_APP_CHANNEL_AGENCY = "prefs_key_app_channel_agency";
    private static final String PREFS_KEY_APP_CHANNEL_CUSTOM = "prefs_key_app_channel_custom";
    private static final String PREFS_KEY_HAS_STORE_APP_CHANNEL = "prefs_key_has_store_app_channel";

    private static final String PREFS_KEY_TOTAL_APP_ACTIVATION_DAY = "prefs_key_total_app_activation_day";
    private static final String PREFS_KEY_IS_SUPPORT_TOTAL_APP_ACTIVATION_DAY = "prefs_key_is_support_total_app_activation_day";
    private static final String PREFS_KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME = "prefs_key_total_app_activation_day_update_time";

    private static final String PREFS_KEY_IS_UPGRADE_FROM_APP_VERSION_WITHOUT_AUTOPILOT = "prefs_key_is_upgrade_from_app_version_without_autopilot";

    private static final String PREFS_KEY_RTOT_SHOWN = "prefs_key_rtot_shown";
    private static final String PREFS_KEY_LOCAL_LIFE_TIME_TOPIC_CASE_SEQUENCE_ID = "prefs_key_local_life_time_topic_case_sequence_id";

    private static final String PREFS_KEY_APP_INSTALLATION_INSTALLATION_UUID = "app.installation.uuid";

}
