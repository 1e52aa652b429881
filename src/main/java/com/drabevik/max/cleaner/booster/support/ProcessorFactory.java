package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import net.vallara.autopilot.core.methodProcessor.Processor;

/**
 * Makes the processor for the method its @Fetcher names.
 */
public interface ProcessorFactory {
    Processor createProcessor(Context context);
}
