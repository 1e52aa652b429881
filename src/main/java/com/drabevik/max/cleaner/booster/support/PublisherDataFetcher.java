package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.AutopilotPublisherData;
import net.vallara.autopilot.annotation.Fetcher;
import net.vallara.autopilot.core.methodProcessor.Processor;

/**
 * Registered as the handler for "CALL_SET_PUBLISHER_DATA"; the payload is read from the
 * "EXTRA_KEY_PUBLISHER_DATA" extra.
 */
@Fetcher(extraNames = "EXTRA_KEY_PUBLISHER_DATA", methodName = "CALL_SET_PUBLISHER_DATA")
public class PublisherDataFetcher implements ProcessorFactory {
	@Override
	public Processor createProcessor(final Context context) {
		return new Processor(context) {
			@Override
			public boolean isEnabled() {
				return true;
			}

			@Override
			public int getThreadMode() {
				return 1;
			}

			@Override
			public Bundle process(Bundle bundle) {
				if (bundle != null) {
					// The class loader must be set before getParcelable, or the Bundle cannot
					// unmarshal AutopilotPublisherData.
					bundle.setClassLoader(AutopilotPublisherData.class.getClassLoader());
					AutopilotPublisherData data = bundle.getParcelable("EXTRA_KEY_PUBLISHER_DATA");
					if (data != null) {
						AutopilotConfig autopilotConfig = AutopilotManager2.getInstance().getService(AutopilotConfig.class);
						if (autopilotConfig == null) {
							return null;
						}
						// Publisher data is stored once: once some is stored, incoming data is
						// dropped rather than queued.
						if (autopilotConfig.getLaunchState().hasStorePublisherData()) {
							return null;
						}
						AutopilotPublisherBuilder builder = autopilotConfig.getPublisherStore();
						builder.setPublisherData(data);
						builder.apply();
						ConfigNotifier notifier = AutopilotManager2.getInstance().getService(ConfigNotifier.class);
						if (notifier != null) {
							notifier.notifyChange(1005);
						}
					} else {
						Logger2.logWarn(getContext(), "AutopilotPublisherData should not be null");
					}

				}

				return null;
			}
		};
	}
}
