/*
 * One process-wide list guarded by the instance's monitor. Every method is synchronized, and
 * readers get a snapshot copy, so their iteration cannot race with add or remove.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The threats the last scan found that are not resolved yet; the result page reads them.
 */
public class SecurityThreatStore {
    private static final SecurityThreatStore INSTANCE = new SecurityThreatStore();
    private final List<HSSecurityInfo> threats = new ArrayList<>();

    public static SecurityThreatStore getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        threats.clear();
    }

    public synchronized void add(HSSecurityInfo info) {
        threats.add(info);
    }

    public synchronized void remove(HSSecurityInfo info) {
        // List.remove deletes only the first element equal to info, so a threat added twice needs
        // two removes.
        threats.remove(info);
    }

    public synchronized List<HSSecurityInfo> getThreats() {
        return new ArrayList<>(threats);
    }
}
