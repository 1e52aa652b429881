package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

import net.vallara.ads.adadapter.ToutiaomdInterstitialAdapter.ToutiaomdInterstitialAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitials of one placement through its vendor's adapter, one adapter load per ad
 * asked for. Each load's ads are reported as they come, and onAdsFinished once every load has
 * ended, with the last error when no ad came. A placement that is off or not configured fails at
 * once.
 */
public class AcbInterstitialAdLoader {
    public interface Callback {
        void onAdsLoaded(List<AcbInterstitialAd> ads);

        /** requested: the ads asked for; error: null when any ad came. */
        void onAdsFinished(int requested, AcbError error);
    }

    public final String adPlacement;
    private final List<BaseAdAdapter> adapters = new ArrayList<>();

    public AcbInterstitialAdLoader(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void load(final int count, final Callback callback) {
        final AcbError error = FeatureSwitchManager.getInstance().checkPlacement(adPlacement);
        if (error != null) {
            FeatureSwitchManager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdsFinished(count, error);
                }
            });
            return;
        }
        final int[] pending = {count};
        final boolean[] received = {false};
        for (int i = 0; i < count; i++) {
            BaseAdAdapter adapter = new ToutiaomdInterstitialAdapter(HSApplication.getContext(), VendorConfig.forPlacement(adPlacement));
            adapters.add(adapter);
            adapter.load(new BaseAdAdapter.Listener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onLoaded(List<?> ads) {
                    received[0] = true;
                    callback.onAdsLoaded((List<AcbInterstitialAd>) ads);
                    finishOne(null);
                }

                @Override
                public void onFailed(AcbError loadError) {
                    finishOne(loadError);
                }

                private void finishOne(AcbError lastError) {
                    if (--pending[0] == 0) {
                        callback.onAdsFinished(count, received[0] ? null : lastError);
                    }
                }
            });
        }
    }

    public void cancel() {
        for (BaseAdAdapter adapter : adapters) {
            adapter.cancel();
        }
    }
}
