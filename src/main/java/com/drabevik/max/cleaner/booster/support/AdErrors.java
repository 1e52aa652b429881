/*
 * Maps ad error codes to AcbError values with fixed messages: fromCode covers the library's own
 * failures, and create wraps a vendor's failure under VENDOR_ERROR.
 */
package com.drabevik.max.cleaner.booster.support;

/**
 * The ad errors by code. A vendor's own error gets VENDOR_ERROR with the vendor's text.
 */
public class AdErrors {
    /**
     * Codes run from 10 to 18, then jump to 23. fromCode has no case for this one, so fromCode(10)
     * gives "Unknown error", and vendor errors come only from create.
     */
    public static final int VENDOR_ERROR = 10;
    public static final int LOAD_TIMEOUT = 11;
    public static final int SDK_NOT_INITIALIZED = 12;
    public static final int NOT_CONFIGURED = 13;
    public static final int REQUIREMENTS_NOT_SATISFIED = 14;
    public static final int NO_PLACEMENT_ID = 15;
    public static final int PLACEMENT_DISABLED = 16;
    public static final int AD_EXPIRED = 17;
    public static final int NO_PRELOADED_AD = 18;
    public static final int NO_ACTIVITY = 23;

    /**
     * Prefixes the vendor's name, so create("Proxy", "timeout") gives code 10 with the message
     * "Proxy: timeout".
     */
    public static AcbError create(String vendor, String message) {
        return new AcbError(VENDOR_ERROR, vendor + ": " + message);
    }

    public static AcbError fromCode(int code) {
        switch (code) {
            case LOAD_TIMEOUT:
                return new AcbError(code, "Load timeout");
            case SDK_NOT_INITIALIZED:
                return new AcbError(code, "Ad SDK not initialized");
            case NOT_CONFIGURED:
                return new AcbError(code, "Placement not configured");
            case REQUIREMENTS_NOT_SATISFIED:
                return new AcbError(code, "Requirements not satisfied");
            case NO_PLACEMENT_ID:
                return new AcbError(code, "No placement id");
            case PLACEMENT_DISABLED:
                return new AcbError(code, "Placement disabled");
            case AD_EXPIRED:
                return new AcbError(code, "Ad expired or released");
            case NO_PRELOADED_AD:
                return new AcbError(code, "No preloaded ad");
            case NO_ACTIVITY:
                return new AcbError(code, "No activity to load with");
            // Any code not listed, such as 10 or 19, still yields an AcbError carrying that code,
            // with the message "Unknown error".
            default:
                return new AcbError(code, "Unknown error");
        }
    }
}
