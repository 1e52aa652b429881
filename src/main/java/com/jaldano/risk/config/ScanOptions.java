package com.jaldano.risk.config;

/**
 * Which optional package details a scan collects; flag 1 is the signing certificate.
 */
public class ScanOptions {
    private final int flags;

    public ScanOptions(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
