package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries the feed's events, such as an ad having loaded, to the listeners registered for them.
 * Listeners of the home page's ad status hear, at each refresh, whether its interstitial is on.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public interface Listener {
        void onStatus(boolean success);
    }

    public final List<BusEventListener> busListeners = new ArrayList<>();
    public final List<Listener> statusListeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BusEventListener listener) {
        if (listener != null && !busListeners.contains(listener)) {
            busListeners.add(listener);
        }
    }

    public synchronized void unregister(BusEventListener listener) {
        busListeners.remove(listener);
    }

    public void addListener(Listener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Loads the home page's interstitial ahead and tells the listeners whether its placement is
     * on, so a ready ad may show.
     */
    public void refresh() {
        AdUtils.preloadInterstitialAds(1, ShowAdHelper.PLACEMENT);
        boolean enabled = FeatureSwitchManager.getInstance().isEnabled(AdUtils.getAdPlacement(ShowAdHelper.PLACEMENT));
        for (Listener listener : statusListeners) {
            listener.onStatus(enabled);
        }
    }
}
