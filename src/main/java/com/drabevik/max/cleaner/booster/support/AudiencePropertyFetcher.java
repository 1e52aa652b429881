/*
 * Handles the CALL_AUDIENCE_STRING_PROPERTY call named in the @Fetcher annotation. It reads a
 * property name and value from the incoming Bundle and writes them into the publisher store of the
 * AutopilotConfig service, applying the change at once. The processor reports itself enabled with
 * thread mode 1 and always returns null. Nothing is written when the bundle or the config service
 * is missing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.annotation.Fetcher;
import net.vallara.autopilot.core.methodProcessor.Processor;

@Fetcher(methodName = "CALL_AUDIENCE_STRING_PROPERTY", extraNames = {"EXTRA_KEY_PROPERTY_NAME", "EXTRA_KEY_PROPERTY_VALUE"})
public class AudiencePropertyFetcher implements ProcessorFactory {
    @Override
    public Processor createProcessor(Context context) {
        return new Processor(context) {
            @Override
            public int getThreadMode() {
                return 1;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Bundle process(Bundle bundle) {
                if (bundle != null) {
                    // An absent key makes getString return null, and that null is passed to
                    // putString as is.
                    String name = bundle.getString("EXTRA_KEY_PROPERTY_NAME");
                    String value = bundle.getString("EXTRA_KEY_PROPERTY_VALUE");
                    AutopilotConfig config = AutopilotManager2.getInstance().getService(AutopilotConfig.class);
                    if (config != null) {
                        AutopilotPublisherBuilder builder = config.getPublisherStore();
                        builder.putString(name, value);
                        builder.apply();
                    }
                }
                return null;
            }
        };
    }
}
