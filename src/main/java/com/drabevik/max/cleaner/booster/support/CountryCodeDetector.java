/*
 * Works out the device's country code and keeps it in AutopilotPrefs. Sources are tried in order:
 * the SIM country, then the network country, then a CountryProvider lookup, and finally the
 * default locale. `init` must run first. It stores the Context, seeds `countryCode` from the saved
 * value, then starts detection on a pool thread. The listener callbacks and the thread-pool task
 * all write the shared `countryCode` field, so later reads can see a newer value than an earlier
 * call returned.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeDetector {

    /**
     * A single eager instance that keeps the Context handed to `init`, which is why the
     * static-field lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static CountryCodeDetector instance = new CountryCodeDetector();

    /**
     * Volatile because the pool task, the listener's thread and callers of `getCountryCode` read
     * and write it from different threads.
     */
    public volatile String countryCode;
    public Context context;
    public TelephonyManager telephonyManager;
    public CountryProvider countryProvider;

    public static synchronized CountryCodeDetector getInstance() {
        return instance;
    }

    /**
     * CountryProvider calls this after `requestCountry`. A failed detection is ignored, and the
     * rest of the work runs on a new thread.
     */
    public CountryProvider.Listener countryListener = new CountryProvider.Listener() {

        @Override
        public void onDetected(boolean detected, CountryProvider provider) {
            if (!detected) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    String countryNetwork = provider.getCountryCode();
                    if (TextUtils.isEmpty(countryNetwork)) {
                        return;
                    }
                    if (TextUtils.equals(countryNetwork, countryCode)) {
                        return;
                    }
                    countryCode = countryNetwork.toUpperCase();
                    // A SIM or network code, when one exists, replaces the provider's value before
                    // the result is saved.
                    String active = detectSimOrNetworkCountry();
                    if (!TextUtils.isEmpty(active)) {
                        countryCode = active;
                    }
                    persistCountry(countryCode);
                }
            }.start();
        }

    };

    /**
     * Fills an empty code from telephony, then falls back to the locale. For example, with no SIM
     * or network ISO and locale en_US, the result is "US".
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = detectSimOrNetworkCountry();
        }
        return (TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().trim() : countryCode).toUpperCase();
    }

    /**
     * Empty values are never written, so a saved country is not wiped by a failed lookup.
     */
    public final void persistCountry(String value) {
        if (!TextUtils.isEmpty(value)) {
            AutopilotPrefs.setCountryCode(context, value);
        }
    }

    /**
     * Prefers the SIM ISO over the network ISO. It returns "" when there is no TelephonyManager or
     * neither ISO is set. A non-empty result is also saved.
     */
    public final String detectSimOrNetworkCountry() {
        String countryCode = "";
        if (telephonyManager == null) {
            return countryCode;
        }
        if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
            countryCode = telephonyManager.getSimCountryIso().trim();
        } else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
            countryCode = telephonyManager.getNetworkCountryIso().trim();
        }
        persistCountry(countryCode);
        return countryCode;
    }

    public final String readStoredCountry() {
        return AutopilotPrefs.getCountryCode(context);
    }

    /**
     * Only the first call takes effect, because `context` stays non-null after it. Later contexts
     * are ignored.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }

        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        countryProvider = new CountryProvider(this.context);

        // The saved value gives callers an answer straight away, while fresh detection runs in the
        // background.
        countryCode = readStoredCountry();

        // The telephony lookup runs off the caller's thread. If it finds nothing, the provider is
        // asked instead and answers through `countryListener`.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                String detected = detectSimOrNetworkCountry();
                if (!TextUtils.isEmpty(detected)) {
                    countryCode = detected;
                } else {
                    countryProvider.requestCountry(countryListener, null);
                }
            }
        });
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
        }

        // While no code is known, each presence event retries the provider. If no registry service
        // exists, there are no retries.
        PresentListenerRegistry registry = AutopilotManager2.getInstance().getService(PresentListenerRegistry.class);
        if (registry != null) {
            registry.addListener(new PresentListener() {

                @Override
                public void onPresent() {
                    if (TextUtils.isEmpty(countryCode)) {
                        countryProvider.requestCountry(countryListener, null);
                    }
                }
            });
        }
    }
}
