package net.vallara.autopilot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface for logging app events.
 */
public interface AutopilotAppEventLogger {
    /**
     * Source retention only, so the annotation is dropped at compile time and cannot be read
     * through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdType {
    }

    /**
     * Log an app event with the specified name and value.
     *
     * @param eventName  name of the event.
     * @param valueToSum value of the event, may be null.
     */
    void logEvent(@NonNull String eventName, @Nullable Double valueToSum);

    void flush();

    void close();
}
