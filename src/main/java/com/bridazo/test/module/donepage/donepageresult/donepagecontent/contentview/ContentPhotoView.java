package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.cleaner.booster.support.ContentViewListener;
import com.drabevik.max.cleaner.booster.support.NativeAdView;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

/**
 * Native-ad content view for the photo layout, with the same contract as the app-lock view but no
 * entrance animation. The constructors inflate the layout and find its children, and the
 * NativeAdView methods fill in the text, ad view and click handler. initViews() starts the button
 * flash and calls the listener straight away, and release() stops the flash and turns later
 * initViews() calls into no-ops.
 */
public class ContentPhotoView extends RelativeLayout implements NativeAdView {

    public AppCompatImageView primaryView;
    public AppCompatImageView iconView;
    public TextView titleView;
    public TextView bodyView;
    public FlashButton actionButton;
    public FrameLayout primaryViewContainer;

    public ContentViewListener contentListener;
    /**
     * Set by release(); after that initViews() neither flashes the button nor calls the listener.
     */
    public boolean released;

    public ContentPhotoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public ContentPhotoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }


    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconView;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryView;
    }

    @Override
    public void initViews() {
        if (released) {
            return;
        }
        actionButton.setRepeatCount(10);
        actionButton.startFlash();
        if (contentListener != null) {
            contentListener.onAnimationEnd();
        }
    }

    @Override
    public void setAdView(View adView) {
        primaryViewContainer.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs from both constructors, inflating the photo layout into this view before the child
     * lookups.
     */
    public final void initViews(Context context) {
        View.inflate(context, R.layout.promote_content_photo_view, this);
        primaryView = findViewById(R.id.promote_primary_view);
        iconView = findViewById(R.id.promote_screen_icon);
        titleView = findViewById(R.id.promote_screen_title);
        bodyView = findViewById(R.id.promote_screen_body);
        actionButton = findViewById(R.id.promote_screen_button);
        primaryViewContainer = findViewById(R.id.primary_view_container);
        findViewById(R.id.promote_screen_tip);
    }

    @Override
    public void release() {
        released = true;
        actionButton.stopFlash();
    }

    @Override
    public void setActiveClickListener(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setContentAction(CharSequence content) {
        actionButton.setText(content);
    }

    @Override
    public void setContentBody(CharSequence content) {
        bodyView.setText(content);
    }

    public void setContentListener(ContentViewListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    public void setContentTitle(CharSequence content) {
        titleView.setText(content);
    }
}
