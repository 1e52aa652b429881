package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads that were loaded but not taken, oldest first, for the next placement load to serve.
 */
public class AdCache {
    public static final List<NativeAd> cachedAds = new ArrayList<>();
}
