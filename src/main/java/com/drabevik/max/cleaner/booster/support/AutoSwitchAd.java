package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import java.util.List;

/**
 * The express ad view of a placement: it draws a native ad in its layout (the default express
 * layout unless setCustomLayout gives another). loadAd loads an ad and reports it; the view shows
 * its ad once it is attached to a window or show() is called, loading first when it has none. A
 * preloaded ad of the placement is taken before a new one is asked for; a view made to use
 * preloaded ads only fails when there is none. After a click the view switches to a new ad, as
 * many times as setAutoSwitchAd allows. A placement that is off loads nothing.
 */
public class AutoSwitchAd extends NativeAdContainerView implements AdError2 {

    public interface Listener {
        void onAdLoaded(AutoSwitchAd ad, float ecpm);

        void onAdFailed(AutoSwitchAd ad, AcbError error);
    }

    public interface ExpressAdViewListener {
        void onAdViewed();

        void onAdClicked();
    }

    public final String placement;
    private final boolean preloadedOnly;
    private AdLayoutConfig layoutConfig = AdLayoutConfig.createDefault();
    private int switchesLeft;
    private Listener listener;
    private ExpressAdViewListener viewListener;
    private NativeAdLoader loader;
    private NativeAd ad;
    private NativeAd shownAd;
    private boolean showRequested;
    private boolean released;

    public AutoSwitchAd(Context context, String placement, boolean preloadedOnly) {
        super(context);
        this.placement = placement;
        this.preloadedOnly = preloadedOnly;
    }

    public void setCustomLayout(AdLayoutConfig layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    /** How many times the view switches to a new ad after its ad is clicked; 0 never. */
    public void setAutoSwitchAd(int switchCount) {
        switchesLeft = switchCount;
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        viewListener = listener;
    }

    public void loadAd(Listener listener) {
        this.listener = listener;
        load();
    }

    /** loadAd for a listener that knows the view as an AdError2. */
    public void loadAd(AdError2.AdLoadListener listener) {
        loadAd(new Listener() {
            @Override
            public void onAdLoaded(AutoSwitchAd ad, float ecpm) {
                listener.onAdLoaded(ad, ecpm);
            }

            @Override
            public void onAdFailed(AutoSwitchAd ad, AcbError error) {
                listener.onAdFailed(ad, error);
            }
        });
    }

    public void showAd() {
        show();
    }

    public void show() {
        showRequested = true;
        if (ad != null) {
            display();
        } else {
            load();
        }
    }

    /** Drops the ad shown and shows a new one. */
    public void refresh() {
        if (released) {
            return;
        }
        if (ad != null) {
            ad.release();
            ad = null;
        }
        show();
    }

    public void refreshIfExpired() {
        if (shownAd != null && shownAd == ad && ad.isExpired()) {
            refresh();
        }
    }

    public void release() {
        released = true;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (ad != null) {
            ad.release();
            ad = null;
        }
        removeAllViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!released) {
            show();
        }
    }

    private void load() {
        if (released || loader != null || ad != null) {
            return;
        }
        NativeAd preloaded = AdPreloader2.take(placement);
        if (preloaded != null) {
            onLoaded(preloaded);
            return;
        }
        if (preloadedOnly) {
            onFailed(AdErrors.fromCode(AdErrors.NO_PRELOADED_AD));
            return;
        }
        loader = AdManager.getInstance().createNativeAdLoader(placement);
        loader.load(1, new NativeAdLoader.Listener() {
            @Override
            public void onAdReceived(NativeAdLoader adLoader, List<NativeAd> ads) {
                onLoaded(ads.get(0));
            }

            @Override
            public void onAdFinished(NativeAdLoader adLoader, AcbError error) {
                loader = null;
                if (ad == null) {
                    onFailed(error);
                }
            }
        });
    }

    private void onLoaded(NativeAd loaded) {
        ad = loaded;
        if (listener != null) {
            listener.onAdLoaded(this, loaded.getCpmInfo());
        }
        if (showRequested) {
            display();
        }
    }

    private void onFailed(AcbError error) {
        if (listener != null) {
            listener.onAdFailed(this, error);
        }
    }

    private void display() {
        if (ad == shownAd || released) {
            return;
        }
        shownAd = ad;
        removeAllViews();
        clickableViews = layoutConfig.bind(this, ad);
        NativeAdWrapper wrapper = new NativeAdWrapper(placement, placement, ad);
        wrapper.setClickListener(new NativeAdWrapper.ClickListener() {
            @Override
            public void onAdClick() {
                if (viewListener != null) {
                    viewListener.onAdClicked();
                }
                if (switchesLeft > 0) {
                    switchesLeft--;
                    post(AutoSwitchAd.this::refresh);
                }
            }
        });
        AdChanceRecorder.record(1, placement);
        fillNativeAd2(wrapper);
        if (viewListener != null) {
            viewListener.onAdViewed();
        }
    }
}
