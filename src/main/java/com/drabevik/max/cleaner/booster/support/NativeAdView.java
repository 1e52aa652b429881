/*
 * Contract for a view that renders a native ad. It sets up its views, exposes the content view and
 * the primary and icon images, and takes the title, body, action text, click listener and the
 * network's ad view. It can also be released.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public interface NativeAdView {

    void initViews();

    View getContentView();

    void setActiveClickListener(final View.OnClickListener listener);

    void setContentTitle(final CharSequence title);

    void setContentAction(final CharSequence action);

    void setContentBody(final CharSequence body);

    void setAdView(final View adView);

    AppCompatImageView getPrimaryView();

    AppCompatImageView getIconView();


    void release();
}
