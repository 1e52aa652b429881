package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

import net.vallara.ads.adadapter.ToutiaomdNativeAdapter.ToutiaomdNativeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads of one placement through its vendor's adapter, one adapter load per ad asked
 * for. Each load's ads go to onAdReceived as they come, and onAdFinished follows once every load
 * has ended, with the last error when no ad came. A placement that is off or not configured
 * finishes at once with its error. After cancel nothing more is reported.
 */
public class NativeAdLoader {
    public interface Listener {
        void onAdReceived(NativeAdLoader adLoader, List<NativeAd> ads);

        void onAdFinished(NativeAdLoader adLoader, AcbError error);
    }

    public final String placement;
    private final List<BaseAdAdapter> adapters = new ArrayList<>();
    private boolean cancelled;

    public NativeAdLoader(String placement) {
        this.placement = placement;
    }

    public void load(final int count, final Listener listener) {
        cancelled = false;
        final AcbError error = FeatureSwitchManager.getInstance().checkPlacement(placement);
        if (error != null) {
            FeatureSwitchManager.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onAdFinished(NativeAdLoader.this, error);
                    }
                }
            });
            return;
        }
        // A placement that names ad placements behind it (ServiceRegistry) loads the first of them.
        List<String> adPlacements = ServiceRegistry.getItems(placement, 1);
        VendorConfig config = VendorConfig.forPlacement(adPlacements.isEmpty() ? placement : adPlacements.get(0));
        final int[] pending = {count};
        final boolean[] received = {false};
        for (int i = 0; i < count; i++) {
            BaseAdAdapter adapter = new ToutiaomdNativeAdapter(HSApplication.getContext(), config);
            adapters.add(adapter);
            adapter.load(new BaseAdAdapter.Listener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onLoaded(List<?> ads) {
                    received[0] = true;
                    listener.onAdReceived(NativeAdLoader.this, (List<NativeAd>) ads);
                    finishOne(null);
                }

                @Override
                public void onFailed(AcbError loadError) {
                    finishOne(loadError);
                }

                private void finishOne(AcbError lastError) {
                    if (--pending[0] == 0) {
                        listener.onAdFinished(NativeAdLoader.this, received[0] ? null : lastError);
                    }
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
        for (BaseAdAdapter adapter : adapters) {
            adapter.cancel();
        }
    }
}
