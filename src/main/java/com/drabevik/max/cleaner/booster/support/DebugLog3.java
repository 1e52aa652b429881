package com.drabevik.max.cleaner.booster.support;

/**
 * DebugLog2 under the name the traffic sampler uses: the same switch, with a tagged debug line.
 */
public class DebugLog3 extends DebugLog2 {

    public static void log(String tag, String msg) {
        logDebugTagged(tag, msg);
    }
}
