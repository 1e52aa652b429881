package com.drabevik.max.cleaner.booster.support;

/**
 * Resource state of a topic case, stored as its value in TOPIC_CASE.RES_STATUS. Only a case whose
 * resources are still downloading (NOT_COMPLETE) is unavailable.
 */
public enum ResStatus {
    UNKNOWN(0), NOT_INCLUDE(1), COMPLETE(2), NOT_COMPLETE(3);

    public final int value;

    ResStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isAvailable() {
        return this != NOT_COMPLETE;
    }

    public static ResStatus fromValue(int value) {
        for (ResStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
