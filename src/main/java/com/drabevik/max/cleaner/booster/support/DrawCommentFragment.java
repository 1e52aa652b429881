/*
 * Shows a slide-in comment panel for one feed item, hosting a DPWebView that loads a comment page
 * and talks to it through a JS bridge. The path runs from newInstance, which builds the URL and
 * stores it with the count as arguments, to onCreate, which reads them back, to onViewCreated,
 * which binds the views, wires the ways to close and calls setupWebView, and then to onLoadData,
 * which loads the page or shows the error view. Bridge calls from the page open a nested reply
 * panel, record like states, answer queries for liked comments and forward analytics events. The
 * fragment removes itself from whichever host fragment manager holds the tag dp_draw_comment_tag,
 * and it reports shown and dismissed through Listener.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.view.DPErrorView;
import com.bytedance.sdk.dp.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.web.DPWebView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawCommentFragment extends BaseFragment {

    /**
     * Nested reply-detail panel that is currently open. Its listener sets it when the panel is
     * shown and clears it when the panel is dismissed, and handleBack closes it before anything
     * else.
     */
    public CommentPanel commentFragment;
    public FeedItem item;
    public TextView titleView;
    public int commentCount;
    public int index;
    public int total;
    public ImageView closeButton;
    public DPDrawDragView dragView;
    public CommentScrollTracker helper;
    public DPSwipeBackLayout swipeBackLayout;
    public DPWebView webView;
    public JsBridge jsBridge;
    public DPDmtLoadingLayout loadingView;
    public DPErrorView errorView;
    public Listener listener;
    public String url;
    /**
     * Flips to true on the first web view scroll, so helper.onFirstScroll is reported once per
     * fragment instance.
     */
    public boolean loaded = false;
    /**
     * Passed to swipeBackLayout.setEnableGesture in onViewCreated, so it only has effect if set
     * before the view is created.
     */
    public boolean swipeEnabled = false;
    /**
     * Set by the first close click, so repeated taps on the close button or the outside area start
     * only one exit animation. Nothing in this class resets it.
     */
    public AtomicBoolean clickGuard = new AtomicBoolean(false);

    public DrawCommentFragment() {
        helper = new CommentScrollTracker();
    }

    /**
     * An empty or null url is replaced by one built for the draw-comment scene and commentId, and
     * appendParams is then applied to whichever URL is used. supportFragment selects which of
     * getFragment and getFragment2 is called on the new instance. Count and url go into the
     * arguments so that onCreate can read them back.
     */
    public static DrawCommentFragment newInstance(boolean supportFragment, int commentCount, String url,
                                                  long commentId) {
        if (TextUtils.isEmpty(url)) {
            url = CommentUrlFactory.build("hotsoon_video_detail_draw", commentId);
        }
        url = CommentUrlHelper.appendParams(url);
        DrawCommentFragment fragment = new DrawCommentFragment();

        if (supportFragment) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key_count", commentCount);
        bundle.putString("key_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With a reply panel open, back closes only that panel and returns false. Otherwise it
     * simulates a tap on the close button, which goes through closeClickListener and the exit
     * animation, and returns true.
     */
    public boolean handleBack() {
        if (commentFragment != null) {
            commentFragment.close();
            return false;
        }
        if (closeButton != null) {
            closeButton.performClick();
        }
        return true;
    }

    /**
     * clearAnimation stops any animation already running, and setFillAfter keeps the panel at the
     * last frame of the slide-in. The null check covers rootView being cleared in onDestroy.
     */
    public final void animateIn() {
        if (rootView != null) {
            rootView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_in);
            animation.setFillAfter(true);
            rootView.startAnimation(animation);
        }
    }

    /**
     * rootView must still exist when this runs. dismiss is called from onAnimationEnd, so the
     * fragment is removed only after the slide-out has finished.
     */
    public final void animateOut() {
        rootView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation);
    }

    /**
     * Reached from the end of the exit animation, from a finished swipe-back or from the drag view
     * callback. When web caching is on it first saves the web view state, then removes the tagged
     * fragment from both the host's manager and its child manager, because the panel may have been
     * added to either. A support-library host is checked before a platform host.
     * commitAllowingStateLoss lets the removal go through even after the host has saved its state,
     * and the listener is told last.
     */
    public final void dismiss() {
        if (AppConfig.getInstance().isWebCacheEnabled()) {
            CommentWebCache.save(getContext(), webView, item, commentCount);
        }

        if (supportFragment != null) {
            if (supportFragment.getFragmentManager() != null) {
                Fragment f = supportFragment.getFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f != null) {
                    supportFragment.getFragmentManager()
                            .beginTransaction()
                            .remove(f)
                            .commitAllowingStateLoss();
                }
            }

            if (supportFragment.getChildFragmentManager() != null) {
                Fragment f1 = supportFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f1 != null) {
                    supportFragment.getChildFragmentManager()
                            .beginTransaction()
                            .remove(f1)
                            .commitAllowingStateLoss();
                }
            }
        } else if (appFragment != null) {
            if (appFragment.getFragmentManager() != null) {
                android.app.Fragment f = appFragment.getFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f != null) {
                    appFragment.getFragmentManager()
                            .beginTransaction()
                            .remove(f)
                            .commitAllowingStateLoss();
                }
            }

            // Platform fragments only have getChildFragmentManager from API 17, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= 17 && appFragment.getChildFragmentManager() != null) {
                android.app.Fragment f1 = appFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (f1 != null) {
                    appFragment.getChildFragmentManager()
                            .beginTransaction()
                            .remove(f1)
                            .commitAllowingStateLoss();
                }
            }
        }
        if (listener != null) {
            listener.onCommentDismissed(this);
        }
    }

    /**
     * Must run after onViewCreated has bound webView. It turns off cache and zoom, attaches a
     * JsBridge that dispatches to bridgeHandler, and sends page and chrome client events to
     * pageCallback.
     */
    public final void setupWebView() {
        webView.setOnScrollListener(new DPWebView.a_2() {
            @Override
            public void OOo(int t, int oldT, int l, int oldL) {
                if (!loaded) {
                    loaded = true;
                    helper.onFirstScroll(item, index, total);
                }
            }
        });
        WebSettingsHelper webConfig = WebSettingsHelper.with(getHostContext());
        webConfig.setCacheEnabled(false);
        webConfig.setZoomEnabled(false);
        webConfig.apply(webView);

        // The bridge is kept in a field so that bridgeHandler can send replies through it and
        // onDestroy can destroy it.
        JsBridge jsBridge = JsBridge.create(webView);
        jsBridge.setHandler(bridgeHandler);
        this.jsBridge = jsBridge;
        webView.setWebViewClient(new BridgeWebViewClient(pageCallback));
        webView.setWebChromeClient(new BridgeWebChromeClient(pageCallback));
    }

    public PageCallback pageCallback = new PageCallback() {
        @Override
        public void onReceivedError(String url, int errorCode, String description) {
            super.onReceivedError(url, errorCode, description);
            DebugLog.e("DrawCommentFragment", "comment load error: " + errorCode + ", " + description);
            // Only a failure of the main comment URL shows the error view. Errors for other URLs
            // loaded by the page are logged and ignored.
            if (url != null
                    && url.equals(DrawCommentFragment.this.url)
                    && errorView != null) {
                loadingView.setVisibility(View.INVISIBLE);
                errorView.oo(true);
            }
        }

        @Override
        public void onPageStarted(String url) {
            super.onPageStarted(url);
            // Each page start hides any earlier error and makes the web view visible again, which
            // undoes the GONE set by onLoadData when a retry succeeds.
            errorView.oo(false);
            webView.setVisibility(View.VISIBLE);
        }


        @Override
        public void onPageFinished(String s) {
            super.onPageFinished(s);
            loadingView.setVisibility(View.INVISIBLE);
        }

    };

    /**
     * Dispatches asynchronous page calls by method name, and names it does not know are ignored.
     * Synchronous calls do nothing.
     */
    public BridgeHandler bridgeHandler = new BridgeHandler() {
        @Override
        public void onSyncCall(String method, BridgeMessage result) {
        }

        @Override
        public void onCall(String method, BridgeMessage result) {
            // Only the page name replyDetail is handled. It opens a CommentPanel for the given
            // reply url inside the comment container, with replyCount taken from pageMeta or 0
            // when pageMeta is missing. The panel's listener keeps commentFragment in step with it
            // so that handleBack can close it.
            if ("jumpToPage".equals(method)) {
                String pageName = result.params.optString("pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = result.params.optString("url");
                    JSONObject meta = result.params.optJSONObject("pageMeta");
                    int count = meta != null ? meta.optInt("replyCount") : 0;
                    CommentPanel fragment =
                            CommentPanel.newInstance(isSupportFragment(), item, "hotsoon_video_detail_draw", url, count);
                    fragment.setListener(new Listener() {
                        @Override
                        public void onCommentShown(BaseFragment fragment) {
                            if (fragment instanceof CommentPanel) {
                                commentFragment = (CommentPanel) fragment;
                            }
                        }

                        @Override
                        public void onCommentDismissed(BaseFragment fragment) {
                            if (fragment instanceof CommentPanel) {
                                if (commentFragment != null) {
                                    commentFragment = null;
                                }
                            }
                        }
                    });
                    fragment.show(getSupportFragmentManager(), getAppFragmentManager(),
                            R.id.ttdp_draw_comment_container_layout);
                }
            } else if ("commentUpdateStatus".equals(method)) {
                // params maps comment ids to liked flags. For each non-empty key the flag,
                // defaulting to false, is stored under the current item's group id, so item must
                // be set before the page sends this call.
                if (result.params != null) {
                    Iterator<String> iterator = result.params.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            boolean liked = JsonUtils.optBoolean(
                                    result.params, key, false);
                            DiggStore.getInstance().setDigged(
                                    String.valueOf(item.getGroupId()),
                                    key, liked);
                        }
                    }
                }
            } else if ("getDiggedCommentListFor".equals(method)) {
                // Replies with the liked ids for gid under diggedCommentList, or an empty array
                // when the store has none. The caller's callbackId is attached so the page can
                // match the reply to its request.
                String gid = JsonUtils.optString(result.params, "gid", null);
                List<String> digList = DiggStore.getInstance().getDiggedList(gid);
                JSONArray params = new JSONArray();
                if (digList != null) {
                    for (String id : digList) {
                        params.put(id);
                    }
                }
                BridgeResponse ret = BridgeResponse.create();
                ret.put("diggedCommentList", params);
                ret.setCallbackId(result.callbackId);
                ret.send(jsBridge);
            } else if ("trackEvent".equals(method)) {
                // A tracking call from the page also hides the loading view. An event with no name
                // is dropped, and otherwise every entry of its params object is copied onto the
                // event before it is sent.
                loadingView.setVisibility(View.INVISIBLE);
                if (result.params != null) {
                    String event = result.params.optString("event");
                    if (!TextUtils.isEmpty(event)) {
                        JSONObject params = JsonUtils.optJSONObject(
                                result.params, "params");
                        EventBuilder builder = EventBuilder.create("hotsoon_video_detail_draw", event);
                        if (params != null && params.length() > 0) {
                            Iterator<String> iterator = params.keys();
                            while (iterator.hasNext()) {
                                String k = iterator.next();
                                Object v = params.opt(k);
                                builder.put(k, v);
                            }
                        }
                        builder.send();
                    }
                }
            }
        }
    };


    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_draw_comment;
    }

    /**
     * Reads back the count and url stored by newInstance. Without arguments, commentCount stays 0
     * and url stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            commentCount = getArguments().getInt("key_count");
            url = getArguments().getString("key_url");
        }
    }

    /**
     * The slide-in starts before the views are bound. A finished swipe-back and the drag callback
     * call dismiss directly and skip the exit animation, while the close button and the outside
     * area go through closeClickListener. The title shows the comment count formatted by
     * FormatUtils.
     */
    @Override
    public void onViewCreated(View contentView) {
        animateIn();

        dragView = (DPDrawDragView) findViewById(R.id.ttdp_draw_comment_container);
        swipeBackLayout = (DPSwipeBackLayout) findViewById(R.id.ttdp_draw_comment_swipeback);
        webView = (DPWebView) findViewById(R.id.ttdp_draw_comment_web);
        loadingView = (DPDmtLoadingLayout) findViewById(R.id.ttdp_loading_view);
        errorView = (DPErrorView) findViewById(R.id.ttdp_draw_comment_error_view);
        titleView = (TextView) findViewById(R.id.ttdp_draw_comment_title);
        closeButton = (ImageView) findViewById(R.id.ttdp_draw_comment_close);

        String title = getResources()
                .getString(R.string.ttdp_str_comment_count, FormatUtils.formatCount(commentCount, 2));
        titleView.setText(title);
        swipeBackLayout.setEnableGesture(swipeEnabled);
        swipeBackLayout.setContentView(dragView);
        swipeBackLayout.setEnableShadow(false);
        swipeBackLayout.O0o(new DPSwipeBackLayout.c() {
            @Override
            public void a(int state) {

            }

            @Override
            public void o(int slideOffsetPixels, float slideOffsetPercent) {

            }

            @Override
            public void a() {
                dismiss();
            }

            @Override
            public void b() {

            }
        });

        dragView.setListener(new DPDrawDragView.b() {
            @Override
            public void a() {
                dismiss();
            }
        });

        closeButton.setOnClickListener(closeClickListener);
        findViewById(R.id.ttdp_draw_comment_out).setOnClickListener(closeClickListener);
        errorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        errorView.setTipText(getResources().getString(R.string.ttdp_str_draw_comment_error));
        errorView.setTipColor(
                getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setBtnTvColor(
                getResources().getColor(R.color.ttdp_draw_comment_error_btn_color));
        errorView.setBtnBackground(R.drawable.ttdp_shape_draw_error_btn_white_bg);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads the URL only when the network is connected and otherwise shows a
                // no-network toast, leaving the error view in place.
                if (NetworkUtils.isConnected(getContext())) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(getContext(), getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });
        // Loading stays visible until the page finishes loading, the main URL fails, or the page
        // sends trackEvent.
        setupWebView();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadData() {
        // When offline, the web view is hidden and the error view shown without any load, and
        // onCommentShown is not called. When online, the URL is loaded and the listener is told
        // the panel is shown.
        if (!NetworkUtils.isConnected(getContext())) {
            webView.setVisibility(View.GONE);
            errorView.oo(true);
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            webView.loadUrl(url);
            if (listener != null) {
                listener.onCommentShown(this);
            }
        }
    }

    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickGuard.get()) {
                return;
            }
            clickGuard.set(true);
            animateOut();
        }
    };

    /**
     * Destroys the bridge before the web view is detached and destroyed, then drops the view
     * references so the fragment no longer holds them.
     */
    @Override
    public void onDestroy() {
        if (jsBridge != null) {
            jsBridge.destroy();
        }
        WebViewUtils.detach(getContext(), webView);
        WebViewUtils.destroy(webView);
        webView = null;
        titleView = null;
        closeButton = null;
        rootView = null;
        super.onDestroy();
    }

    /**
     * Fluent setters that return this for chaining after newInstance. item is used by scroll
     * tracking, reply panels, like storage and the web cache save, and index and total are only
     * used for the first-scroll report.
     */
    public DrawCommentFragment setItem(FeedItem item) {
        this.item = item;
        return this;
    }

    public DrawCommentFragment setIndex(int index) {
        this.index = index;
        return this;
    }

    public DrawCommentFragment setTotal(int total) {
        this.total = total;
        return this;
    }

    public DrawCommentFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onCommentShown fires from onLoadData when online, and onCommentDismissed fires at the end of
     * dismiss. The same interface is reused to track the nested CommentPanel.
     */
    public interface Listener {

        void onCommentShown(BaseFragment fragment);

        void onCommentDismissed(BaseFragment fragment);
    }
}
