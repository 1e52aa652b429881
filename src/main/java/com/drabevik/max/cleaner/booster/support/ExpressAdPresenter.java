package com.drabevik.max.cleaner.booster.support;

/**
 * Shows an express ad on a screen, told of its view, its click and the user closing it.
 */
public interface ExpressAdPresenter {
    interface AdListener {
        void onAdViewed();

        void onAdClicked();

        void onAdDismiss();
    }

    void setAdListener(AdListener listener);

    void show();

    void setAnimationEnabled(boolean enabled);

    void release();
}
