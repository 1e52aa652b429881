/*
 * A processor factory registered through the Fetcher annotation for
 * "CALL_REQUEST_REMOTE_CONFIG_FRAMEWORK". Each process call logs a message and returns null. Until
 * the persisted framework flag is set, a call checks whether the launch config has a JSON id, and
 * if so asks ConfigNotifier to notify change 1006 and marks the flag.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.vallara.autopilot.annotation.Fetcher;
import net.vallara.autopilot.core.methodProcessor.Processor;

@Fetcher(methodName = "CALL_REQUEST_REMOTE_CONFIG_FRAMEWORK")
public class RemoteConfigFetcher implements ProcessorFactory {

    @Override
    public Processor createProcessor(Context context) {
        return new Processor(context) {
            @Override
            public int getThreadMode() {
                return 1;
            }

            @Override
            public boolean isEnabled() {
                // Always enabled, so the check runs on every request until the flag is set.
                return true;
            }

            @Override
            public Bundle process(Bundle bundle) {
                DebugLog2.logDebugTagged("Autopilot-Fetch-FRAMEWORK", "CALL_REQUEST_REMOTE_CONFIG_FRAMEWORK GET ");

                // The flag is set only after a config with a json_id was applied and a notifier
                // exists. Until then every call retries; once it is set, calls do nothing.
                if (!AutopilotPrefs.isFrameworkGot(getContext())) {
                    AutopilotConfig autopilotConfig = AutopilotManager2.getInstance().getService(AutopilotConfig.class);

                    if (autopilotConfig == null) {
                        // Returns early without marking the flag, so a later call retries once the
                        // service is available.
                        return null;
                    }

                    String jsonData = autopilotConfig.getLaunchState().getJsonId();
                    if (!TextUtils.isEmpty(jsonData)) {
                        ConfigNotifier configNotifier = AutopilotManager2.getInstance().getService(ConfigNotifier.class);
                        if (configNotifier != null) {
                            configNotifier.notifyChange(1006);
                            // Marked only after notifyChange returns, so if the notifier call
                            // throws, the flag stays unset.
                            AutopilotPrefs.markFrameworkGot(getContext());
                        }
                    }
                }
                return null;
            }
        };
    }
}
