/*
 * Keeps the app's feature switches and a few numeric settings in one preference file, and serves
 * them through a content provider's call method rather than through direct file access. Client
 * helpers pack an argument into a Bundle, send a method name to the provider URI built from the
 * package name, and unpack the reply, mapping a null reply to a fixed fallback. On the provider
 * side, call switches on that method name, reads or writes one preference key, and for some writes
 * notifies observers on a per-setting path URI. A getter whose key was never written falls back to
 * a literal, remote configuration, a feature flag, the locale or the SDK level.
 */
package com.bridazo.test.module.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.FeatureFlagReader;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.SwitchDefaults;
import com.drabevik.max.cleaner.booster.support.ProviderClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * The standard query, getType, insert, delete and update entry points do nothing, so all state is
 * reached through call and lives only in the preference file named below.
 */
public class SettingProvider extends ContentProvider {

    private static final String AUTHORITY = ".setting";
    /**
     * Name of the single preference file that every case in call reads and writes. Changing it
     * leaves previously stored switch values behind in the old file, so every setting returns to
     * its default.
     */
    private static final String SETTING_PREF_FILE = "optimizer_setting";

    /**
     * Bundle key that carries an on/off value both in set requests and in get replies, so one key
     * serves most switches in both directions.
     */
    private static final String KEY_IS_OPEN = "KEY_IS_OPEN";
    /**
     * Bundle key for the int tagged with ModuleType, sent with the smart charging switch and
     * returned by the last-setting-module query.
     */
    private static final String KEY_MODULE_TYPE = "KEY_MODULE_TYPE";
    /**
     * Bundle key for the smart charging user-closed flag, used by both its setter request and its
     * getter reply.
     */
    private static final String KEY_IS_CLOSED = "KEY_IS_CLOSED";

    /**
     * Method names are matched by the switch in call; a helper and its case must refer to the same
     * constant, or the request falls through to the empty default reply.
     */
    private static final String METHOD_SET_SMART_CHARGING_SWITCH = "METHOD_SET_SMART_CHARGING_SWITCH";
    private static final String METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE = "METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String METHOD_SET_SMART_LOCKER_SWITCH = "METHOD_SET_SMART_LOCKER_SWITCH";

    /**
     * Sends the new smart charging state together with the module type that made the change; the
     * provider stores both and, unless the type is 9, notifies observers of the smart charging
     * path.
     */
    public static void setSmartChargingSwitch (final Context context, final boolean isOpen, @ModuleType final int source) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        bundle.putInt(KEY_MODULE_TYPE, source);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_SMART_CHARGING_SWITCH, null, bundle);
        // Closing also records that the user closed the feature, through a second provider call
        // after the switch write. Opening never clears that flag, so once it is true only an
        // explicit setSmartChargingUserClosedBefore(context, false) resets it.
        if (!isOpen) {
            setSmartChargingUserClosedBefore(context, true);
        }
    }

    /**
     * Writes the user-closed flag alone, without touching the switch or notifying observers;
     * setSmartChargingSwitch calls it with true whenever it closes the feature.
     */
    public static void setSmartChargingUserClosedBefore (Context context, final boolean isClosed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CLOSED, isClosed);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE, null, bundle);
    }

    /**
     * Sets the smart charging switch first and then, only when enabling, may turn on two related
     * features. Disabling leaves the charging report and smart locker switches as they were.
     */
    public static void setSmartChargingEnabled (Context context, boolean isEnabled, @ModuleType int source) {
        setSmartChargingSwitch(context, isEnabled, source);
        if (isEnabled) {
            // The charging report is turned on only when this remote configuration path yields
            // true; the call passes false as its first argument. Turning it on goes through
            // setChargingReportSwitch, so the report analytics event is logged too.
            if (RemoteConfig.getBoolean(false, "Application", "FeatureRelation", "Charging", "ChargingReport")) {
                setChargingReportSwitch(context, true);
            }
            // The smart locker is turned on only when this feature flag is true, with false given
            // as the flag's fallback argument; its setter notifies the smart lock path.
            if (FeatureFlagReader.getBoolean("topic-71spmlm7n", "smartlock_switch", false)) {
                setSmartLockerSwitch(context, true);
            }
        }
    }

    /**
     * Unlike smart charging, closing the smart locker also records the user-closed flag inside the
     * provider in the same call, so no second request is needed here.
     */
    public static void setSmartLockerSwitch (final Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_SMART_LOCKER_SWITCH, null, bundle);
    }

    /**
     * A null reply yields true here, while the provider itself defaults to Celsius for any locale
     * other than Locale.US. So with no stored value a device in Locale.UK reads true, a device in
     * Locale.US reads false, and a failed call reads true on both.
     */
    public static boolean isCelsiusTemperatureUnit (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_IS_CELSIUS_TEMPERATURE_UNIT, null, null);
        return bundle == null || bundle.getBoolean(KEY_IS_CELSIUS);
    }

    /**
     * The provider defaults this notice to on when nothing is stored, but a null reply here yields
     * false, so a failed call reads as off.
     */
    public static boolean isChargingFullPowerNoticeOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Same reply handling as the other switch getters: the provider falls back to true for an
     * unset key, while a null reply gives false.
     */
    public static boolean isCleanVibratorOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_CLEAN_VIBRATOR_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Reads the daily news switch through METHOD_IS_DAILY_NEWS_OPENED, whose case defaults to true
     * when the key was never written.
     */
    public static boolean isDailyNewsOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_IS_DAILY_NEWS_OPENED, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Game booster notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationGameBoosterOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * CPU notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationCpuOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_CPU_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Battery high temperature notice; the provider answers true until a value is stored, and a
     * null reply reads as false.
     */
    public static boolean isBatteryHighTemperatureNoticeOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    @ModuleType
    public static int getSmartChargingSwitchLastSettingModule (Context context) {
        // Returns -1 both when the reply is null and when the provider has never stored a module,
        // since the provider's own fallback is also -1; callers cannot tell those two cases apart.
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE, null, null);
        return bundle == null ? -1 : bundle.getInt(KEY_MODULE_TYPE);
    }

    /**
     * APK removal switch; an unset key reads true from the provider, a null reply false.
     */
    public static boolean isApkRemovalOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_APK_REMOVAL_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Junk notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationJunkOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_JUNK_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    public static boolean isNotificationToggleOpened (Context context) {
        // When the module toggle is disabled in remote configuration, this returns false without
        // asking the provider, whatever value the user stored.
        if (!isModuleToggleEnabled()) {
            return false;
        }
        // Only reached when the module is enabled; the provider then applies its SDK-dependent
        // default if no value was stored.
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_TOGGLE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Privacy consent uses KEY_IS_GRANTED rather than KEY_IS_OPEN in its reply; both the provider
     * default and a null reply give false, so consent is never assumed.
     */
    public static boolean isPrivacyPolicyGranted (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_PRIVACY_POLICY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_GRANTED);
    }

    /**
     * Residual junk switch; provider default true, null reply false.
     */
    public static boolean isResidualJunkOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_RESIDUAL_JUNK_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Shake boost switch; provider default false, so both an unset key and a null reply read as
     * off.
     */
    public static boolean isShakeBoostOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_SHAKE_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    public static boolean isSmartChargingOpened (Context context) {
        // The provider's fallback for an unset key comes from
        // SwitchDefaults.isSmartChargingDefaultOpen, evaluated on each query, so that default can
        // change until a value is stored.
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_SMART_CHARGING_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Reads the flag set when smart charging is closed; false when never written or when the reply
     * is null.
     */
    public static boolean isSmartChargingUserClosedBefore (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_CLOSED);
    }

    /**
     * Mirrors isSmartChargingOpened, with the provider taking its unset default from
     * SwitchDefaults.isSmartLockerDefaultOpen.
     */
    public static boolean isSmartLockerOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_SMART_LOCKER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Reads remote configuration directly without any provider call, with true as the first
     * argument; isNotificationToggleOpened consults it before querying the stored switch.
     */
    public static boolean isModuleToggleEnabled () {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "Toggle", "Enable");
    }

    /**
     * The provider notifies observers of the privacy policy path after storing, so listeners can
     * react to consent changes.
     */
    public static void setPrivacyPolicyGranted (Context context, final boolean isGranted) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_GRANTED, isGranted);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_PRIVACY_POLICY_SWITCH, null, bundle);
    }

    /**
     * Battery notification setter; the provider stores the value without notifying any path.
     */
    public static void setNotificationBatterySwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_BATTERY_SWITCH, null, bundle);
    }

    /**
     * Boost notification setter; stored without a change notification.
     */
    public static void setNotificationBoostSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_BOOST_SWITCH, null, bundle);
    }

    /**
     * Browsing history notification setter; stored without a change notification.
     */
    public static void setNotificationBrowsingHistorySwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH, null, bundle);
    }

    /**
     * Clip board notification setter; stored without a change notification.
     */
    public static void setNotificationClipBoardSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH, null, bundle);
    }

    /**
     * CPU notification setter; stored without a change notification.
     */
    public static void setNotificationCpuSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_CPU_SWITCH, null, bundle);
    }

    /**
     * Base URI that every client helper sends its call to; it carries no path, and the method name
     * alone selects the setting.
     */
    public static Uri buildSettingUri (Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY + "/");
    }

    public static Uri buildSettingPathUri (Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY + "/" + path);
    }

    /**
     * Browsing history notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationBrowsingHistoryOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Auto boost switch, stored under PREF_KEY_EXTERNAL_AUTO_BOOST; provider default true, null
     * reply false.
     */
    public static boolean isAutoBoostOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_AUTO_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The security switch is stored under the database-update preference key, so the getter and
     * setter for this method pair share that key.
     */
    public static boolean isNotificationSecurityOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_SECURITY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Battery notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationBatteryOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_BATTERY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Clip board notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationClipBoardOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    public static int getShakeBoostSensitivityIndex (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX, null, null);
        // Both a null reply and an unset key give 1, so the index reads the same whether the
        // provider failed or the value was never chosen. Any int can be stored; no range is
        // enforced on either side.
        return bundle == null ? 1 : bundle.getInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX);
    }

    /**
     * Boost notification switch; provider default true, null reply false.
     */
    public static boolean isNotificationBoostOpened (Context context) {
        Bundle bundle = ProviderClient.call(buildSettingUri(context), METHOD_GET_NOTIFICATION_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }


    /**
     * Game booster notification setter; stored without a change notification.
     */
    public static void setNotificationGameBoosterSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH, null, bundle);
    }

    /**
     * Junk notification setter; stored without a change notification.
     */
    public static void setNotificationJunkSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_JUNK_SWITCH, null, bundle);
    }

    /**
     * Writes under the database-update preference key, the same key isNotificationSecurityOpened
     * reads.
     */
    public static void setNotificationSecuritySwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_SECURITY_SWITCH, null, bundle);
    }

    /**
     * Stores the index and notifies observers of the sensitivity path; the value is passed through
     * unchecked.
     */
    public static void setShakeBoostSensitivityIndex (Context context, final int sensitivityLevel) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX, sensitivityLevel);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX, null, bundle);
    }

    /**
     * APK removal setter; stored without a change notification.
     */
    public static void setApkRemovalSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_APK_REMOVAL_SWITCH, null, bundle);
    }

    /**
     * Auto boost setter; stored without a change notification.
     */
    public static void setAutoBoostSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_AUTO_BOOST_SWITCH, null, bundle);
    }

    /**
     * The analytics event is chosen from the new state and logged before the request is sent to
     * the provider, which then notifies the charging report path.
     */
    public static void setChargingReportSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        AnalyticsTracker.logEvent(isOpen ? "charging_report_on" : "charging_report_off");
        ProviderClient.call(buildSettingUri(context), METHOD_SET_CHARGING_REPORT_SWITCH, null, bundle);
    }

    /**
     * Sent as METHOD_SWITCH_DAILY_NEWS, whose case stores the value and notifies the daily news
     * path.
     */
    public static void setDailyNewsSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SWITCH_DAILY_NEWS, null, bundle);
    }

    /**
     * Stores the value even when the module toggle is disabled remotely; the getter, not this
     * setter, applies that gate.
     */
    public static void setNotificationToggleSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_NOTIFICATION_TOGGLE_SWITCH, null, bundle);
    }

    public static void setResidualJunkSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_RESIDUAL_JUNK_SWITCH, null, bundle);
    }

    /**
     * Stores the shake boost switch and notifies observers of its path.
     */
    public static void setShakeBoostSwitch (Context context, final boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderClient.call(buildSettingUri(context), METHOD_SET_SHAKE_BOOST_SWITCH, null, bundle);
    }

    /**
     * Nothing is prepared at creation; the preference store is fetched on every call instead.
     */
    @Override
    public boolean onCreate () {
        return true;
    }

    @Nullable
    @Override
    public Cursor query (@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType (@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert (@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete (@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update (@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call (@NonNull String method, String arg, Bundle extras) {
        // A fresh reply is built for every request. Set cases and unknown names return it empty,
        // not null, so a client reading it gets false from getBoolean and 0 from getInt.
        Bundle bundle = new Bundle();
        Context context = HSApplication.o0();
        // All cases share this one store; the context comes from the application rather than the
        // provider instance.
        PreferenceStore prefs = PreferenceStore.getInstance(context, SETTING_PREF_FILE);

        switch (method) {
            case METHOD_SET_SMART_CHARGING_SWITCH:
                // Set cases read extras without a null check, so each set request must carry a
                // bundle; every helper in this class sends one.
                prefs.putBoolean(PREF_KEY_CHARGING_SCREEN_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                // The module type is stored on every change, including type 9, so the
                // last-setting-module query reports 9 even though no notification went out.
                prefs.putInt(PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE, extras.getInt(KEY_MODULE_TYPE));
                // Changes made from module type 9 are not broadcast to observers
                if (extras.getInt(KEY_MODULE_TYPE) != 9) {
                    context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_SMART_CHARGING_SWITCH), null);
                }
                break;
            case METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE:
                // False until setSmartChargingUserClosedBefore or a close through
                // setSmartChargingSwitch has written it.
                bundle.putBoolean(KEY_IS_CLOSED, prefs.getBoolean(PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE, false));
                break;
            case METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE:
                prefs.putBoolean(PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE, extras.getBoolean(KEY_IS_CLOSED));
                break;
            case METHOD_GET_SMART_CHARGING_SWITCH:
                // Returns the stored value when present, otherwise the current SwitchDefaults
                // answer, which is not written back.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_CHARGING_SCREEN_SWITCH, SwitchDefaults.isSmartChargingDefaultOpen()));
                break;
            case METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE:
                bundle.putInt(KEY_MODULE_TYPE, prefs.getInt(PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE, -1));
                break;
            case METHOD_GET_SMART_CHARGING_OPENED_BEFORE:
                // Reports whether the switch key exists at all, not its value: it becomes true
                // after any write, even a write of false.
                bundle.putBoolean(KEY_IS_OPENED, prefs.contains(PREF_KEY_CHARGING_SCREEN_SWITCH));
                break;
            case METHOD_GET_PRIVACY_POLICY_SWITCH:
                // Privacy consent stays false until explicitly granted.
                bundle.putBoolean(KEY_IS_GRANTED, prefs.getBoolean(PREF_KEY_PRIVACY_POLICY_SWITCH, false));
                break;
            case METHOD_SET_PRIVACY_POLICY_SWITCH:
                prefs.putBoolean(PREF_KEY_PRIVACY_POLICY_SWITCH, extras.getBoolean(KEY_IS_GRANTED));
                // Notifies only after the value is written, so an observer reading on change sees
                // the new value.
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_PRIVACY_POLICY_SWITCH), null);
                break;
            case METHOD_GET_CHARGING_REPORT_SWITCH:
                // The charging report reads as off until something turns it on, for example
                // setSmartChargingEnabled when the remote configuration allows it.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_CHARGING_REPORT_SWITCH, false));
                break;
            case METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH:
                // The full power notice defaults to on when the key is unset.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH, true));
                break;
            case METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH:
                // Stored without a change notification.
                prefs.putBoolean(PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH:
                // The high temperature notice defaults to on when the key is unset.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, true));
                break;
            case METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH:
                prefs.putBoolean(PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_SET_CHARGING_REPORT_SWITCH:
                // Writes the charging report switch; the client helper has already logged the
                // matching analytics event.
                prefs.putBoolean(PREF_KEY_CHARGING_REPORT_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_CHARGING_REPORT_SWITCH), null);
                break;
            case METHOD_SWITCH_DAILY_NEWS:
                // Daily news writes go through this differently named method and notify the daily
                // news path.
                prefs.putBoolean(PREF_KEY_SWITCH_DAILY_NEWS, extras.getBoolean(KEY_IS_OPEN));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_DAILY_NEWS_SWITCH), null);
                break;
            case METHOD_IS_DAILY_NEWS_OPENED:
                // Daily news defaults to on when the key is unset.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_SWITCH_DAILY_NEWS, true));
                break;

            case METHOD_GET_NOTIFICATION_JUNK_SWITCH:
                // Each notification switch pair below defaults to on and stores without notifying
                // any path.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_JUNK_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_JUNK_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_JUNK_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_SET_NOTIFICATION_BATTERY_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_BATTERY_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_BATTERY_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_BATTERY_SWITCH, true));
                break;

            case METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH, true));
                break;

            case METHOD_GET_NOTIFICATION_BOOST_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_BOOST_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_BOOST_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_BOOST_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH, true));
                break;

            case METHOD_SET_NOTIFICATION_CPU_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_CPU_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_CPU_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_CPU_SWITCH, true));
                break;

            case METHOD_GET_NOTIFICATION_TOGGLE_SWITCH:
                // The default switch state is configured per Android version range
                int sdkVersion = Build.VERSION.SDK_INT;
                String subconfigName;
                // N is SDK 24 and O_MR1 is SDK 27. For example SDK 24 selects Android4To7, SDK 26
                // selects Android71To8, and SDK 28 or later selects Android9.
                if (sdkVersion <= Build.VERSION_CODES.N) {
                    subconfigName = "Android4To7";
                } else if (sdkVersion <= Build.VERSION_CODES.O_MR1) {
                    subconfigName = "Android71To8";
                } else {
                    subconfigName = "Android9";
                }

                // The default for the chosen SDK range comes from remote configuration, with true
                // as the first argument.
                boolean canUseNotificationToggle = RemoteConfig.getBoolean(true, "Application", "Modules", "Toggle", "DefaultSwitchState", subconfigName);
                // A stored value always wins. With nothing stored, the switch is on only if both
                // the feature flag, given true as its fallback, and the SDK-range configuration
                // are true; if either is false, the default is off.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_TOGGLE_SWITCH, FeatureFlagReader.getBoolean("topic-71spn6jco", "switch", true) && canUseNotificationToggle));
                break;
            case METHOD_SET_NOTIFICATION_TOGGLE_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_TOGGLE_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                // Notifies the toggle path so listeners pick up the new value.
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_NOTIFICATION_TOGGLE_SWITCH), null);
                break;

            case METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_GET_NOTIFICATION_SECURITY_SWITCH:
                // Read from the database-update key, which is also the key the security setter
                // writes.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_SECURITY_SWITCH:
                prefs.putBoolean(PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH:
                // The shortcut center switch defaults to off and is stored without notification.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED, false));
                break;
            case METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH:
                prefs.putBoolean(PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_SET_WEATHER_TOGGLE_SWITCH:
                prefs.putBoolean(PREF_KEY_WEATHER_TOGGLE, extras.getBoolean(KEY_IS_OPEN));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_WEATHER_TOGGLE_SWITCH), null);
                break;
            case METHOD_GET_WEATHER_TOGGLE_SWITCH:
                // With nothing stored, the weather toggle default comes from remote configuration
                // on each read, with false as the first argument.
                boolean isToggledOnReflectWeatherRemoteConfig = RemoteConfig.getBoolean(false, "Application", "Modules", "Weather", "IfToggleSettingOpen");
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_WEATHER_TOGGLE, isToggledOnReflectWeatherRemoteConfig));
                break;
            case METHOD_SET_WEATHER_REMINDER_SWITCH:
                prefs.putBoolean(PREF_KEY_WEATHER_REMINDER, extras.getBoolean(KEY_IS_OPEN));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_WEATHER_REMINDER_SWITCH), null);
                break;
            case METHOD_GET_WEATHER_REMINDER_SWITCH:
                // The weather reminder default is read the same way from its own configuration
                // entry.
                boolean isNotificationReflectWeatherRemoteConfig = RemoteConfig.getBoolean(false, "Application", "Modules", "Weather", "IfNotificationSettingOpen");
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_WEATHER_REMINDER, isNotificationReflectWeatherRemoteConfig));
                break;

            case METHOD_SET_SMART_LOCKER_SWITCH:
                prefs.putBoolean(PREF_KEY_SMART_LOCKER_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                // Closing the locker also records that the user closed it; opening leaves that
                // record untouched, so it stays true after any close.
                if (!extras.getBoolean(KEY_IS_OPEN)) {
                    prefs.putBoolean(PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE, true);
                }
                // Observers are notified on both opening and closing, after both preference
                // writes.
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_SMART_LOCK_SWITCH), null);
                break;
            case METHOD_GET_SMART_LOCKER_SWITCH:
                // An unset key falls back to SwitchDefaults.isSmartLockerDefaultOpen at read time.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_SMART_LOCKER_SWITCH, SwitchDefaults.isSmartLockerDefaultOpen()));
                break;
            case METHOD_GET_SMART_LOCKER_OPENED_BEFORE:
                // True once the switch key has been written with any value.
                bundle.putBoolean(KEY_IS_OPENED, prefs.contains(PREF_KEY_SMART_LOCKER_SWITCH));
                break;
            case METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE:
                // False until a close has been stored through METHOD_SET_SMART_LOCKER_SWITCH.
                bundle.putBoolean(KEY_IS_CLOSED, prefs.getBoolean(PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE, false));
                break;

            case METHOD_SET_SHAKE_BOOST_SWITCH:
                prefs.putBoolean(PREF_KEY_SHAKE_BOOST_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_SHAKE_BOOST_SWITCH), null);
                break;
            case METHOD_GET_SHAKE_BOOST_SWITCH:
                // Shake boost defaults to off.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_SHAKE_BOOST_SWITCH, false));
                break;
            case METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX:
                // The sensitivity index defaults to 1, matching the client's fallback for a null
                // reply.
                bundle.putInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX, prefs.getInt(PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX, 1));
                break;
            case METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX:
                prefs.putInt(PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX, extras.getInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_SHAKE_BOOST_SENSITIVITY_INDEX), null);
                break;

            case METHOD_GET_CLEAN_VIBRATOR_SWITCH:
                // Clean vibration defaults to on and is stored without notification.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_CLEAN_VIBRATOR_SWITCH, true));
                break;
            case METHOD_SET_CLEAN_VIBRATOR_SWITCH:
                prefs.putBoolean(PREF_KEY_CLEAN_VIBRATOR_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_SET_AUTO_BOOST_SWITCH:
                prefs.putBoolean(PREF_KEY_EXTERNAL_AUTO_BOOST, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_AUTO_BOOST_SWITCH:
                // Auto boost defaults to on.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_EXTERNAL_AUTO_BOOST, true));
                break;

            case METHOD_SET_RESIDUAL_JUNK_SWITCH:
                prefs.putBoolean(PREF_KEY_RESIDUAL_JUNK_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_RESIDUAL_JUNK_SWITCH:
                // Residual junk defaults to on.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_RESIDUAL_JUNK_SWITCH, true));
                break;

            case METHOD_GET_APK_REMOVAL_SWITCH:
                // APK removal defaults to on.
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_APK_REMOVAL_SWITCH, true));
                break;
            case METHOD_SET_APK_REMOVAL_SWITCH:
                prefs.putBoolean(PREF_KEY_APK_REMOVAL_SWITCH, extras.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_IS_CELSIUS_TEMPERATURE_UNIT:
                // With nothing stored, only an exact Locale.US default yields false; any other
                // locale, including en_GB or es_US, yields true.
                bundle.putBoolean(KEY_IS_CELSIUS, prefs.getBoolean(PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS, !Locale.getDefault().equals(Locale.US)));
                break;
            case METHOD_SET_TEMPERATURE_UNIT_FLAG:
                // Stored under KEY_IS_CELSIUS and announced on the temperature unit path.
                prefs.putBoolean(PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS, extras.getBoolean(KEY_IS_CELSIUS));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_TEMPERATURE_UNIT_SWITCH), null);
                break;
            case METHOD_SET_BLOCKER_REMINDER_SWITCH:
                // The blocker, message and call reminder switches each default to off and are
                // stored without notification.
                prefs.putBoolean(PREF_KEY_BLOCKER_REMINDER_OPENED, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_BLOCKER_REMINDER_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_BLOCKER_REMINDER_OPENED, false));
                break;
            case METHOD_SET_MESSAGE_REMINDER_SWITCH:
                prefs.putBoolean(PREF_KEY_MESSAGE_REMINDER_OPENED, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_MESSAGE_REMINDER_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_MESSAGE_REMINDER_OPENED, false));
                break;
            case METHOD_SET_CALL_REMINDER_SWITCH:
                prefs.putBoolean(PREF_KEY_CALL_REMINDER_OPENED, extras.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_CALL_REMINDER_SWITCH:
                bundle.putBoolean(KEY_IS_OPEN, prefs.getBoolean(PREF_KEY_CALL_REMINDER_OPENED, false));
                break;
            case METHOD_SET_SCHEDULED_SCAN_FLAG:
                // Stores the scan mode as a plain int with no range check, then notifies the
                // scheduled scan path.
                prefs.putInt(PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE, extras.getInt(KEY_SCHEDULED_MODE_TYPE));
                context.getContentResolver().notifyChange(buildSettingPathUri(context, PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH), null);
                break;
            case METHOD_GET_SCHEDULED_SCAN_FLAG:
                // An unset scan mode reads as 0.
                bundle.putInt(KEY_SCHEDULED_MODE_TYPE, prefs.getInt(PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE, 0));
                break;
            // An unrecognised method name changes nothing and falls through to the empty reply.
            default:
                break;
        }
        // Get cases return the filled bundle; everything else returns it empty.
        return bundle;
    }

    /**
     * Method names for the get side and for setters whose helpers appear earlier; each must match
     * the case label that handles it.
     */
    private static final String METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE = "METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE";
    private static final String METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE = "METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String METHOD_GET_SMART_CHARGING_SWITCH = "METHOD_GET_SMART_CHARGING_SWITCH";
    private static final String METHOD_GET_SMART_CHARGING_OPENED_BEFORE = "METHOD_GET_SMART_CHARGING_OPENED_BEFORE";
    private static final String METHOD_GET_PRIVACY_POLICY_SWITCH = "METHOD_GET_PRIVACY_POLICY_SWITCH";
    private static final String METHOD_SET_PRIVACY_POLICY_SWITCH = "METHOD_SET_PRIVACY_POLICY_SWITCH";
    private static final String METHOD_GET_CHARGING_REPORT_SWITCH = "METHOD_GET_CHARGING_REPORT_SWITCH";
    private static final String METHOD_SET_CHARGING_REPORT_SWITCH = "METHOD_SET_CHARGING_REPORT_SWITCH";
    private static final String METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH = "METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH = "METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String METHOD_SWITCH_DAILY_NEWS = "METHOD_SWITCH_DAILY_NEWS";
    private static final String METHOD_IS_DAILY_NEWS_OPENED = "METHOD_IS_DAILY_NEWS_OPENED";
    private static final String METHOD_GET_NOTIFICATION_JUNK_SWITCH = "METHOD_GET_NOTIFICATION_JUNK_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_JUNK_SWITCH = "METHOD_SET_NOTIFICATION_JUNK_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_BATTERY_SWITCH = "METHOD_SET_NOTIFICATION_BATTERY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BATTERY_SWITCH = "METHOD_GET_NOTIFICATION_BATTERY_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH = "METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH = "METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BOOST_SWITCH = "METHOD_GET_NOTIFICATION_BOOST_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_BOOST_SWITCH = "METHOD_SET_NOTIFICATION_BOOST_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH = "METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH = "METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_CPU_SWITCH = "METHOD_SET_NOTIFICATION_CPU_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_CPU_SWITCH = "METHOD_GET_NOTIFICATION_CPU_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_TOGGLE_SWITCH = "METHOD_GET_NOTIFICATION_TOGGLE_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_TOGGLE_SWITCH = "METHOD_SET_NOTIFICATION_TOGGLE_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH = "METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH = "METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_SECURITY_SWITCH = "METHOD_GET_NOTIFICATION_SECURITY_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_SECURITY_SWITCH = "METHOD_SET_NOTIFICATION_SECURITY_SWITCH";
    private static final String METHOD_GET_WEATHER_TOGGLE_SWITCH = "METHOD_GET_WEATHER_TOGGLE_SWITCH";
    private static final String METHOD_SET_WEATHER_TOGGLE_SWITCH = "METHOD_SET_WEATHER_TOGGLE_SWITCH";
    private static final String METHOD_SET_WEATHER_REMINDER_SWITCH = "METHOD_SET_WEATHER_REMINDER_SWITCH";
    private static final String METHOD_GET_WEATHER_REMINDER_SWITCH = "METHOD_GET_WEATHER_REMINDER_SWITCH";
    private static final String METHOD_GET_SMART_LOCKER_SWITCH = "METHOD_GET_SMART_LOCKER_SWITCH";
    private static final String METHOD_GET_SMART_LOCKER_OPENED_BEFORE = "METHOD_GET_SMART_LOCKER_OPENED_BEFORE";
    private static final String METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE = "METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE";
    private static final String METHOD_SET_SHAKE_BOOST_SWITCH = "METHOD_SET_SHAKE_BOOST_SWITCH";
    private static final String METHOD_GET_SHAKE_BOOST_SWITCH = "METHOD_GET_SHAKE_BOOST_SWITCH";
    private static final String METHOD_GET_CLEAN_VIBRATOR_SWITCH = "METHOD_GET_CLEAN_VIBRATOR_SWITCH";
    private static final String METHOD_SET_CLEAN_VIBRATOR_SWITCH = "METHOD_SET_CLEAN_VIBRATOR_SWITCH";
    private static final String METHOD_SET_AUTO_BOOST_SWITCH = "METHOD_SET_AUTO_BOOST_SWITCH";
    private static final String METHOD_GET_AUTO_BOOST_SWITCH = "METHOD_GET_AUTO_BOOST_SWITCH";
    private static final String METHOD_SET_RESIDUAL_JUNK_SWITCH = "METHOD_SET_RESIDUAL_JUNK_SWITCH";
    private static final String METHOD_GET_RESIDUAL_JUNK_SWITCH = "METHOD_GET_RESIDUAL_JUNK_SWITCH";
    private static final String METHOD_GET_APK_REMOVAL_SWITCH = "METHOD_GET_APK_REMOVAL_SWITCH";
    private static final String METHOD_SET_APK_REMOVAL_SWITCH = "METHOD_SET_APK_REMOVAL_SWITCH";
    private static final String METHOD_IS_CELSIUS_TEMPERATURE_UNIT = "METHOD_IS_CELSIUS_TEMPERATURE_UNIT";
    private static final String METHOD_SET_TEMPERATURE_UNIT_FLAG = "METHOD_SET_TEMPERATURE_UNIT_FLAG";
    private static final String METHOD_SET_BLOCKER_REMINDER_SWITCH = "METHOD_SET_BLOCKER_REMINDER_SWITCH";
    private static final String METHOD_GET_BLOCKER_REMINDER_SWITCH = "METHOD_GET_BLOCKER_REMINDER_SWITCH";
    private static final String METHOD_SET_MESSAGE_REMINDER_SWITCH = "METHOD_SET_MESSAGE_REMINDER_SWITCH";
    private static final String METHOD_GET_MESSAGE_REMINDER_SWITCH = "METHOD_GET_MESSAGE_REMINDER_SWITCH";
    private static final String METHOD_SET_CALL_REMINDER_SWITCH = "METHOD_SET_CALL_REMINDER_SWITCH";
    private static final String METHOD_GET_CALL_REMINDER_SWITCH = "METHOD_GET_CALL_REMINDER_SWITCH";
    private static final String METHOD_SET_SCHEDULED_SCAN_FLAG = "METHOD_SET_SCHEDULED_SCAN_FLAG";
    private static final String METHOD_GET_SCHEDULED_SCAN_FLAG = "METHOD_GET_SCHEDULED_SCAN_FLAG";
    private static final String METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH = "METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH";
    private static final String METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH = "METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH";
    private static final String METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX = "METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX = "METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX";

    /**
     * Reply key for privacy consent, used in place of KEY_IS_OPEN by both its getter and setter.
     */
    private static final String KEY_IS_GRANTED = "KEY_IS_GRANTED";

    /**
     * Reply key for the opened-before queries, which report whether a switch key exists.
     */
    private static final String KEY_IS_OPENED = "KEY_IS_OPENED";

    /**
     * Bundle key for the Celsius flag in both the unit query reply and the unit set request.
     */
    private static final String KEY_IS_CELSIUS = "KEY_IS_CELSIUS";

    /**
     * Bundle key for the shake boost sensitivity index in both directions.
     */
    private static final String KEY_SHAKE_BOOST_SENSITIVITY_INDEX = "KEY_SHAKE_BOOST_SENSITIVITY_INDEX";

    /**
     * Bundle key for the scheduled scan mode int in both directions.
     */
    private static final String KEY_SCHEDULED_MODE_TYPE = "KEY_SCHEDULED_MODE_TYPE";

    /**
     * Preference key names are persisted in the settings file; renaming one makes previously
     * stored values unreachable, so that setting returns to its default.
     */
    private static final String PREF_KEY_CHARGING_SCREEN_SWITCH = "PREF_KEY_CHARGING_SCREEN_SWITCH";
    private static final String PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE = "PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE";
    private static final String PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE = "PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE";
    private static final String PREF_KEY_PRIVACY_POLICY_SWITCH = "PREF_KEY_PRIVACY_POLICY_SWITCH";
    private static final String PREF_KEY_CHARGING_REPORT_SWITCH = "PREF_KEY_CHARGING_REPORT_SWITCH";
    private static final String PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH = "PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String PREF_KEY_SWITCH_DAILY_NEWS = "PREF_KEY_SWITCH_DAILY_NEWS";
    private static final String PREF_KEY_NOTIFICATION_JUNK_SWITCH = "PREF_KEY_NOTIFICATION_JUNK_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_BATTERY_SWITCH = "PREF_KEY_NOTIFICATION_BATTERY_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH = "PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_BOOST_SWITCH = "PREF_KEY_NOTIFICATION_BOOST_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH = "PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_CPU_SWITCH = "PREF_KEY_NOTIFICATION_CPU_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_TOGGLE_SWITCH = "PREF_KEY_NOTIFICATION_TOGGLE_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH = "PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    /**
     * Backs the security notification switch despite its name, for both reading and writing.
     */
    private static final String PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH = "PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH";
    private static final String PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED = "PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED";
    private static final String PREF_KEY_WEATHER_TOGGLE = "PREF_KEY_WEATHER_TOGGLE";
    private static final String PREF_KEY_WEATHER_REMINDER = "PREF_KEY_WEATHER_REMINDER";
    private static final String PREF_KEY_SMART_LOCKER_SWITCH = "PREF_KEY_SMART_LOCKER_SWITCH";
    private static final String PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE = "PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE";
    private static final String PREF_KEY_SHAKE_BOOST_SWITCH = "PREF_KEY_SHAKE_BOOST_SWITCH";
    private static final String PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX = "PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String PREF_KEY_CLEAN_VIBRATOR_SWITCH = "PREF_KEY_CLEAN_VIBRATOR_SWITCH";
    private static final String PREF_KEY_EXTERNAL_AUTO_BOOST = "PREF_KEY_EXTERNAL_AUTO_BOOST";
    private static final String PREF_KEY_RESIDUAL_JUNK_SWITCH = "PREF_KEY_RESIDUAL_JUNK_SWITCH";
    private static final String PREF_KEY_APK_REMOVAL_SWITCH = "PREF_KEY_APK_REMOVAL_SWITCH";
    private static final String PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS = "PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS";
    private static final String PREF_KEY_BLOCKER_REMINDER_OPENED = "PREF_KEY_BLOCKER_REMINDER_OPENED";
    private static final String PREF_KEY_MESSAGE_REMINDER_OPENED = "PREF_KEY_MESSAGE_REMINDER_OPENED";
    private static final String PREF_KEY_CALL_REMINDER_OPENED = "PREF_KEY_CALL_REMINDER_OPENED";
    private static final String PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE = "PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE";

    /**
     * Path segments appended by buildSettingPathUri for change notifications; observers must use
     * the same segment as the set case that notifies.
     */
    private static final String PATH_SMART_CHARGING_SWITCH = "PATH_SMART_CHARGING_SWITCH";
    private static final String PATH_PRIVACY_POLICY_SWITCH = "PATH_PRIVACY_POLICY_SWITCH";
    private static final String PATH_CHARGING_REPORT_SWITCH = "PATH_CHARGING_REPORT_SWITCH";
    private static final String PATH_DAILY_NEWS_SWITCH = "PATH_DAILY_NEWS_SWITCH";
    private static final String PATH_NOTIFICATION_TOGGLE_SWITCH = "PATH_NOTIFICATION_TOGGLE_SWITCH";
    private static final String PATH_WEATHER_TOGGLE_SWITCH = "PATH_WEATHER_TOGGLE_SWITCH";
    private static final String PATH_WEATHER_REMINDER_SWITCH = "PATH_WEATHER_REMINDER_SWITCH";
    private static final String PATH_SMART_LOCK_SWITCH = "PATH_SMART_LOCK_SWITCH";
    private static final String PATH_SHAKE_BOOST_SWITCH = "PATH_SHAKE_BOOST_SWITCH";
    private static final String PATH_SHAKE_BOOST_SENSITIVITY_INDEX = "PATH_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String PATH_TEMPERATURE_UNIT_SWITCH = "PATH_TEMPERATURE_UNIT_SWITCH";
    private static final String PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH = "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH";

    /**
     * Source-retained marker annotation with no members; it is dropped at compile time and has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SecurityScheduledScanMode {
    }

    /**
     * Source-retained marker placed on the int module type passed to the smart charging setters
     * and on the last-setting-module getter's return; it does not check values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {
    }
}
