package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * The done page's express ad: an express view of "DonePageExpress" when an ad of it is preloaded,
 * else none.
 */
public class AutoSwitchManager {
    public static final String PLACEMENT = "DonePageExpress";
    private static final AutoSwitchManager INSTANCE = new AutoSwitchManager();

    public static AutoSwitchManager getInstance() {
        return INSTANCE;
    }

    public AutoSwitchAd getAd() {
        if (AdPreloader2.getAvailableCount(PLACEMENT) == 0) {
            return null;
        }
        return new AutoSwitchAd(HSApplication.getContext(), PLACEMENT, true);
    }
}
