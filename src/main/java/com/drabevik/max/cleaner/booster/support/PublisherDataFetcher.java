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
			public boolean oo() {
				return true;
			}

			@Override
			public int o0() {
				return 1;
			}

			@Override
			public Bundle ooo(Bundle bundle) {
				if (bundle != null) {
					// The class loader must be set before getParcelable, or the Bundle cannot
					// unmarshal AutopilotPublisherData.
					bundle.setClassLoader(AutopilotPublisherData.class.getClassLoader());
					AutopilotPublisherData data = bundle.getParcelable("EXTRA_KEY_PUBLISHER_DATA");
					if (data != null) {
						AutopilotConfig autopilotConfig = AutopilotManager2.getInstance().get(AutopilotConfig.class);
						if (autopilotConfig == null) {
							return null;
						}
						// While the config is blocked, incoming publisher data is dropped rather
						// than queued.
						if (autopilotConfig.getState().isBlocked()) {
							return null;
						}
						AutopilotPublisherBuilder builder = autopilotConfig.getBuilder();
						builder.setPublisherData(data);
						builder.apply();
						ConfigNotifier notifier = AutopilotManager2.getInstance().get(ConfigNotifier.class);
						if (notifier != null) {
							notifier.notifyChange(1005);
						}
					} else {
						Logger2.d(o(), "AutopilotPublisherData should not be null");
					}

				}

				return null;
			}
		};
	}
}
