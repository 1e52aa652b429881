package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes the done pages' interstitial holders. A done page gets one for an app placement that is on
 * and has not shown its interstitial in this session; reset, at each session start, clears the
 * session's record.
 */
public class DonePageAdFactory {
    private static final Set<String> shownThisSession = new HashSet<>();

    public static AdHolder createAdHolder(Activity activity, String entrance, String contentName, String origin, final String appPlacement) {
        synchronized (shownThisSession) {
            if (shownThisSession.contains(appPlacement)
                    || !FeatureSwitchManager.getInstance().isEnabled(AdUtils.getAdPlacement(appPlacement))) {
                return null;
            }
        }
        return new AdHolder(activity, entrance, contentName, origin, appPlacement) {
            @Override
            public void show(InterstitialAdWrapper.InterstitialAdListener listener) {
                if (isReady()) {
                    synchronized (shownThisSession) {
                        shownThisSession.add(appPlacement);
                    }
                }
                super.show(listener);
            }
        };
    }

    public static void reset() {
        synchronized (shownThisSession) {
            shownThisSession.clear();
        }
    }
}
