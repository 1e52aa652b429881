/*
 * Holds a set of trigger flags and an interval for the permanent background service and copies
 * them into static DaemonHelper fields. A PermanentServiceConfig is filled through ConfigBuilder,
 * the static setters or its public fields. configure then copies it and the listener into
 * DaemonHelper. configure itself neither starts nor stops anything; startService and stopService
 * delegate to DaemonHelper. In debug builds configure also checks the launcher icon's decoded
 * size.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.BitmapFactory;
import android.text.format.DateUtils;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentService;
import com.ihs.device.permanent.R;

public class PermanentServiceConfigurator {

    /**
     * Mutable holder whose flags all default to false. The static accessors take the instance as
     * an argument.
     */
    public static class PermanentServiceConfig {
        public boolean serviceEnabled;

        public boolean wifiEnabled;

        public boolean bootEnabled;

        public boolean screenOffEnabled;

        public boolean alarmEnabled;

        public boolean userPresentEnabled;

        public boolean networkEnabled;

        /**
         * 15 × 60,000 = 900,000 ms. Only a direct field assignment changes it.
         */
        public long intervalMillis = 15 * DateUtils.MINUTE_IN_MILLIS; // default 15 minutes

        public static boolean setAlarmEnabled(PermanentServiceConfig config, boolean enabled) {
            // Returns the value just assigned, so the result always equals enabled.
            return config.alarmEnabled = enabled;
        }

        /**
         * Covers wifi, boot, screen-off, service and alarm only. Network and user-present are
         * changed solely through their public fields.
         */
        public static class ConfigBuilder {
            /**
             * getConfig returns this same instance, not a copy, so builder calls after getConfig
             * still change the returned config.
             */
            public final PermanentServiceConfig config = new PermanentServiceConfig();

            public ConfigBuilder() {
            }

            public PermanentServiceConfig getConfig() {
                return config;
            }

            public ConfigBuilder withWifiEnabled(boolean enabled) {
                config.wifiEnabled = enabled;
                return this;
            }

            public ConfigBuilder withBootEnabled(boolean enabled) {
                config.bootEnabled = enabled;
                return this;
            }

            public ConfigBuilder withScreenOffEnabled(boolean enabled) {
                config.screenOffEnabled = enabled;
                return this;
            }

            public ConfigBuilder withServiceEnabled(boolean enabled) {
                config.serviceEnabled = enabled;
                return this;
            }

            public ConfigBuilder withAlarmEnabled(boolean enabled) {
                setAlarmEnabled(config, enabled);
                return this;
            }
        }

        public static boolean isAlarmEnabled(PermanentServiceConfig config) {
            return config.alarmEnabled;
        }

        public static boolean isNetworkEnabled(PermanentServiceConfig config) {
            return config.networkEnabled;
        }

        public static boolean isUserPresentEnabled(PermanentServiceConfig config) {
            return config.userPresentEnabled;
        }

        public static long getIntervalMillis(PermanentServiceConfig config) {
            return config.intervalMillis;
        }

        public static boolean isServiceEnabled(PermanentServiceConfig config) {
            return config.serviceEnabled;
        }

        public static boolean setServiceEnabled(PermanentServiceConfig config, boolean enabled) {
            return config.serviceEnabled = enabled;
        }

        public static boolean isWifiEnabled(PermanentServiceConfig config) {
            return config.wifiEnabled;
        }

        public static boolean isScreenOffEnabled(PermanentServiceConfig config) {
            return config.screenOffEnabled;
        }

        public static boolean isBootEnabled(PermanentServiceConfig config) {
            return config.bootEnabled;
        }

        public static boolean setWifiEnabled(PermanentServiceConfig config, boolean enabled) {
            return config.wifiEnabled = enabled;
        }

        public static boolean setScreenOffEnabled(PermanentServiceConfig config, boolean enabled) {
            return config.screenOffEnabled = enabled;
        }

        public static boolean setBootEnabled(PermanentServiceConfig config, boolean enabled) {
            return config.bootEnabled = enabled;
        }
    }

    public static void stopService() {
        DaemonHelper.stop();
    }

    public static void startService() {
        DaemonHelper.start();
    }

    public static void configure(PermanentServiceConfig config, PermanentService.Listener listener) {
        // A null config leaves DaemonHelper's earlier values unchanged, but the listener below is
        // still replaced, even with null.
        if (config != null) {
            DaemonHelper.serviceEnabled = PermanentServiceConfig.isServiceEnabled(config);
            DaemonHelper.bootEnabled = PermanentServiceConfig.isBootEnabled(config);
            DaemonHelper.wifiEnabled = PermanentServiceConfig.isWifiEnabled(config);
            DaemonHelper.alarmEnabled = PermanentServiceConfig.isAlarmEnabled(config);
            DaemonHelper.intervalMillis = PermanentServiceConfig.getIntervalMillis(config);
            DaemonHelper.screenOffEnabled = PermanentServiceConfig.isScreenOffEnabled(config);
            DaemonHelper.networkEnabled = PermanentServiceConfig.isNetworkEnabled(config);
            DaemonHelper.userPresentEnabled = PermanentServiceConfig.isUserPresentEnabled(config);
        }
        DaemonHelper.listener = listener;

        if (DebugUtils.isDebug()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(HSApplication.getContext().getResources(), R.mipmap.ic_launcher, options);

            final String s = "options.outHeight:" + options.outHeight + " options.outWidth :" + options.outWidth;
            // A dimension of 1 is treated as a missing icon, and configure fails with an
            // AssertionError. This happens in debug builds only.
            if (options.outHeight == 1 || options.outWidth == 1) {
                throw new AssertionError("PermanentService need ic_launcher.png in mipmap");
            }
        }
    }
}
