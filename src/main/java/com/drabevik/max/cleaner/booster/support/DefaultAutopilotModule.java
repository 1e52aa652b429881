/*
 * Subclass of RequestError that adds only constructors, one passing an optional Cache.Entry
 * through.
 */
package com.drabevik.max.cleaner.booster.support;

public class DefaultAutopilotModule extends RequestError {
    public DefaultAutopilotModule() {
    }

    public DefaultAutopilotModule(Cache.Entry configSource) {
        super(configSource);
    }
}
