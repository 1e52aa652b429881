/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: video
 * options of a full-screen video load.
 */
package com.bytedance.msdk.api;

public class TTVideoOption {
    public final boolean muted;

    public TTVideoOption(boolean muted) {
        this.muted = muted;
    }
}
