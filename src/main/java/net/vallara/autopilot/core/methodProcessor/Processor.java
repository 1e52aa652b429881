package net.vallara.autopilot.core.methodProcessor;

import android.content.Context;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base class of processors that handle requests carried in a {@link Bundle}.
 */
public abstract class Processor {

    /**
     * Thread modes a {@link Processor} can run in.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessorThreadMode {
        /**
         * These are the values getThreadMode() returns. Source retention means only the constants
         * remain at runtime.
         */
        int SYNCHRONOUS = 0;
        int SERIAL = 1;
        int CONCURRENT = 2;
    }

    /**
     * Get this instance's thread mode.
     *
     * @return processor's thread mode.
     */
    public abstract int getThreadMode();

    /**
     * Set by the constructor, but the field is public, so callers can replace it later.
     */
    public Context context;

    /**
     * Processes the data of a request.
     *
     * @param data used to put arguments.
     * @return the result.
     */
    public abstract Bundle process(Bundle data);

    /**
     * @return processor is enabled or not.
     */
    public abstract boolean isEnabled();

    public Processor(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
