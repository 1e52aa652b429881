/*
 * Registers, through the Fetcher annotation, a handler for the CALL_GET_MICRO_LIFE_TIME_TOPIC_ID
 * method. Its processor is always enabled. It reads EXTRA_KEY_VARIATION_NAME from the request,
 * asks the TopicProvider service for that variation's topic and returns it under
 * EXTRA_KEY_TOPIC_ID.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.annotation.Fetcher;
import net.vallara.autopilot.core.methodProcessor.Processor;

@Fetcher(extraNames = {"EXTRA_KEY_VARIATION_NAME", "EXTRA_KEY_TOPIC_ID"},
		methodName = "CALL_GET_MICRO_LIFE_TIME_TOPIC_ID")
public class MicroLifeTimeTopicFetcher implements ProcessorFactory {

	@Override
	public Processor createProcessor(Context context) {
		return new Processor(context) {
			@Override
			public boolean isEnabled() {
				return true;
			}

			@Override
			public Bundle process(Bundle bundle) {
				Bundle ret = new Bundle();
				// A null request, or a missing TopicProvider, returns an empty Bundle rather than
				// null.
				if (null != bundle) {
					TopicProvider topicProvider;
					String variationName = bundle.getString("EXTRA_KEY_VARIATION_NAME");
					if ((null != (topicProvider = AutopilotManager2.getInstance().getService(TopicProvider.class)))) {
						String strTopicName = topicProvider.getTopicValue(variationName);
						ret.putString("EXTRA_KEY_TOPIC_ID", strTopicName);
					}
				}
				return ret;
			}

			@Override
			public int getThreadMode() {
				return 0;
			}
		};
	}
}
