/*
 * Holds an error code, a message and an optional map of extra values, and renders them as text.
 * The extras map stays null until getParams is called or the three-argument constructor supplies
 * one.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.HashMap;
import java.util.Map;

public class ErrorResult {
    public int code;
    public String message;
    public Map<String, Object> extras;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorResult(int code, String message, Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        // The given map is stored by reference, so later changes the caller makes to it show up in
        // getParams and toString.
        this.extras = extras;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Creates an empty HashMap on first call, so it never returns null, and entries put into the
     * returned map appear in toString.
     */
    public Map<String, Object> getParams() {
        if (this.extras == null) {
            this.extras = new HashMap<String, Object>();
        }
        return this.extras;
    }

    @Override
    public String toString() {
        // For code 404 and message "x" the first line reads "ErrorCode:[404] ErrorMessage:[x]";
        // each extra then adds a line such as "Key:[k]--->[v]".
        StringBuilder buffer = new StringBuilder(String.format("ErrorCode:[%s] ErrorMessage:[%s]", this.code, this.message));

        if (this.extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, Object> entry: extras.entrySet()) {
                buffer.append("\nKey:[");
                buffer.append(entry.getKey());
                buffer.append("]--->[");
                buffer.append(entry.getValue());
                buffer.append("]");
            }
        }
        return buffer.toString();
    }
}
