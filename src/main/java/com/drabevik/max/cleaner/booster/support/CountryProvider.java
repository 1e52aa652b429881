package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * The country of the device's IP address, as the config server reported it ("ip_locale").
 */
public final class CountryProvider {
    public interface Listener {
        void onDetected(boolean detected, CountryProvider provider);
    }

    public final Context context;

    public CountryProvider(Context context) {
        this.context = context;
    }

    public String getCountryCode() {
        return AutopilotPrefs.getIpLocale(context);
    }

    /**
     * Tells the listener, through the handler when one is given, whether a country is known.
     */
    public void requestCountry(final Listener listener, @Nullable Handler handler) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                listener.onDetected(!TextUtils.isEmpty(getCountryCode()), CountryProvider.this);
            }
        };
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
