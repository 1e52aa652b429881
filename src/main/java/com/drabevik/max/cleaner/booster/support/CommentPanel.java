/*
 * Shows a comment reply page as a fragment. newInstance fills the fields and calls getFragment or
 * getFragment2, depending on supportFragment, and show adds whichever host fragment is set to the
 * given container. getLayout builds a DPWebView, and onViewCreated applies web settings, loads url
 * and tells the listener. dismiss removes the fragment and tells the listener; onFragmentDestroy
 * destroys the web view. setVideoMode and setListener only take effect if called before the view
 * is built.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.core.web.DPWebView;

/**
 * A panel over a feed page showing one comment's replies: a web page shown in a container of the
 * page, in whichever host kind the page uses. The listener hears when it shows and when it goes.
 */
public class CommentPanel extends BaseFragment {
    public FeedItem item;
    public String category;
    public String url;
    public int replyCount;
    public boolean videoMode;
    public DPWebView webView;
    public DrawCommentFragment.Listener listener;

    public static CommentPanel newInstance(boolean supportFragment, FeedItem item, String category, String url, int replyCount) {
        CommentPanel panel = new CommentPanel();
        panel.item = item;
        panel.category = category;
        panel.url = url;
        panel.replyCount = replyCount;
        // The flag only picks which host getter runs here; show still checks which host fragment
        // field is set.
        if (supportFragment) {
            panel.getFragment();
        } else {
            panel.getFragment2();
        }
        return panel;
    }

    public void setListener(DrawCommentFragment.Listener listener) {
        this.listener = listener;
    }

    /** Dark page colors over a video. */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void show(FragmentManager supportManager, android.app.FragmentManager appManager, int containerId) {
        // Uses the support pair when both its fragment and manager exist, otherwise the platform
        // pair; with neither, nothing is added. commitAllowingStateLoss lets this run even after
        // the activity has saved its state.
        if (supportFragment != null && supportManager != null) {
            supportManager.beginTransaction().add(containerId, supportFragment).commitAllowingStateLoss();
        } else if (appFragment != null && appManager != null) {
            appManager.beginTransaction().add(containerId, appFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public Object getLayout() {
        webView = new DPWebView(getHostContext());
        // The background follows videoMode at this moment, so calling setVideoMode afterwards does
        // not change the color.
        webView.setBackgroundColor(videoMode ? Color.BLACK : Color.WHITE);
        return webView;
    }

    @Override
    public void onViewCreated(View contentView) {
        // The settings are applied before loadUrl so the page loads with them.
        WebSettingsHelper.with(getHostContext()).apply(webView);
        webView.loadUrl(url);
        if (listener != null) {
            listener.onCommentShown(this);
        }
    }

    public void close() {
        // Same as dismiss, including the listener call.
        dismiss();
    }

    public void dismiss() {
        // Removes the fragment through its own manager. The listener hears onCommentDismissed even
        // when no fragment was attached.
        if (supportFragment != null && supportFragment.getFragmentManager() != null) {
            supportFragment.getFragmentManager().beginTransaction().remove(supportFragment).commitAllowingStateLoss();
        } else if (appFragment != null && appFragment.getFragmentManager() != null) {
            appFragment.getFragmentManager().beginTransaction().remove(appFragment).commitAllowingStateLoss();
        }
        if (listener != null) {
            listener.onCommentDismissed(this);
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Destroys the web view when the fragment goes, and clears the field so nothing uses it
        // afterwards.
        WebViewUtils.destroy(webView);
        webView = null;
    }
}
