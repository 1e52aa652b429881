/*
 * Shows a news video detail page: it plays the item's video in a player view, loads a comment web
 * page wired to a JavaScript bridge, lists related items, and places two native ads, one over the
 * player and one in the page body. initData builds the VideoStats object, reports entry, registers
 * for bus events and starts three ad requests through AdManager, and initView binds the views,
 * sets up the player and web view and tries to show both ads at once. When a ContentEvent arrives
 * for one of the ad code ids, that ad is shown. The flags firstAdShown, secondAdShown,
 * videoCompleted, isFullScreen and exiting are shared by the player, ad, bus and lifecycle
 * callbacks to decide which views are visible and what gets reported. The lifecycle methods pause
 * and resume playback, add up time on the page in playedDuration, and send play, pause, continue,
 * over and exit reports to the host listeners held in DetailParams.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsRelatedView;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.core.view.DPCircleImage;
import com.bytedance.sdk.dp.core.view.DPDetailVideoLayout;
import com.bytedance.sdk.dp.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.web.DPWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsDetailVideoFragment extends BaseFragment implements DetailVideoContract {
    /**
     * Set when a reply panel reports it is shown and cleared when it is dismissed; canBackPress
     * dismisses it first while it is set.
     */
    public CommentPanel commentFragment;
    public DPCircleImage avatarImage;
    public DetailParams detailParams;
    /**
     * Kept after the first take from AdManager so later showSecondAd calls reuse it; destroyed and
     * nulled in onFragmentDestroy.
     */
    public NativeAd secondNativeAd;
    public ImageView adLogoView;
    public TextView adButtonView;
    public DPNewsStatusView statusView;
    public ImageView adBackView;
    public JsBridge jsBridge;
    public DPDetailVideoLayout videoLayout;
    public TextView lookMoreView;
    /**
     * Request built in loadAds; showFirstAd passes it to AdManager.takeAd, and AdReporter gets it
     * for every first-ad event.
     */
    public AdRequest firstAd;
    public TextView adTitleView;
    public String secondAdCodeId;
    public DPNewsRelatedView relatedView;
    public DPWebView webView;
    /**
     * Set once the second ad is attached; together with firstAdShown it lets the bus listener
     * unregister itself.
     */
    public boolean secondAdShown;
    public FrameLayout adLayout;
    public TextView adCloseButton;
    public ImageView videoCloseView;
    public FrameLayout adContainer2;
    public FrameLayout adContainer1;
    public DPScrollerLayout scrollerLayout;
    public DPPlayerView playerView;
    public TextView nameView;
    public NativeAd firstNativeAd;
    public AdRequest secondAd;
    public AdRequest relatedAd;
    public TextView publishTimeView;
    public TextView titleView;
    public VideoStats videoStats;
    public String firstAdCodeId;
    public boolean firstAdShown;
    /**
     * Switched only by player layer events 31 and 32; it decides whether the ad title is shown and
     * whether back or close leaves the page.
     */
    public boolean isFullScreen;
    /**
     * Milliseconds spent on the page while resumed, added up across pause, resume and destroy and
     * passed to needReportExit.
     */
    public long playedDuration;
    /**
     * Wall-clock start of the current resumed period; 0 means no period is open, so nothing is
     * added twice.
     */
    public long playResumeTime;
    /**
     * Set when the comment URL itself fails; while set, progress and finish callbacks leave the
     * status view alone so the error stays visible.
     */
    public boolean commentLoadError;
    /**
     * Records in onFragmentPause whether the player was playing, so onFragmentResume restarts only
     * playback that the pause interrupted.
     */
    public boolean pausedWhilePlaying;
    /**
     * Set by info event -42 so that a following -41 sends a continue report only after a pause was
     * reported.
     */
    public boolean videoPaused;
    public boolean videoCompleted;
    /**
     * Set by closePage and by a back press that leaves, so a -42 info event sent while leaving
     * does not produce a pause report.
     */
    public boolean exiting;
    /**
     * System UI visibility flags saved on pause and put back on resume; -1 means nothing was
     * saved.
     */
    public int savedUiVisibility;
    /**
     * Counts source-error retries; with one retry done, the next source error ends playback with
     * an over report.
     */
    public int errorCount;
    public VideoPlayerListener videoListener;
    public WifiStateListener wifiListener;
    public BusEventListener eventListener;
    public BridgeHandler bridgeCallback;
    public PageCallback webViewCallback;

    public NewsDetailVideoFragment() {
        this.isFullScreen = false;
        this.firstAdShown = false;
        this.secondAdShown = false;
        this.playedDuration = 0L;
        this.playResumeTime = 0L;
        this.commentLoadError = false;
        this.pausedWhilePlaying = false;
        this.videoPaused = false;
        this.exiting = false;
        this.errorCount = 0;
        // Player callbacks: they keep videoPaused and videoCompleted in step with playback and
        // send the matching reports.
        this.videoListener = new VideoPlayerListener() {
            @Override
            public void onProgress(long position) {
            }

            @Override
            public void onInfo(int what, int extra) {
                // Uses !exiting so that leaving the page does not count as a user pause, and
                // videoPaused so that a continue report always follows a reported pause.
                if (what == -42 && !exiting) {
                    reportVideoPause();
                    videoPaused = true;
                } else if (what == -41 && videoPaused) {
                    reportVideoContinue();
                }
            }

            @Override
            public void onVideoStart() {
                // A new start clears both flags and hides the first ad container, which may have
                // been shown after an earlier completion.
                videoPaused = false;
                videoCompleted = false;
                adContainer1.setVisibility(8);
                reportVideoPlay();
            }

            @Override
            public void onVideoComplete() {
                // The flag must be set before showFirstAd, because showFirstAd shows the container
                // only when videoCompleted is true.
                videoCompleted = true;
                showFirstAd();
            }

            @Override
            public void onVideoReady() {
                videoCompleted = false;
                // Hides the container so an ad shown after an earlier completion does not cover a
                // replay.
                adContainer1.setVisibility(8);
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void onError(int code, String message, Throwable error) {
                // Example: code -9999 with errorCount 0 raises errorCount to 1 and calls
                // refreshVideoInfo; a second -9999 finds errorCount 1 and goes on to
                // reportVideoOver(false). Any other code reports at once without a retry.
                boolean firstFailure = true;
                boolean sourceError = code == -9999 || code == -9959;
                if (errorCount >= 1) {
                    firstFailure = false;
                }
                // On the first source failure, refresh the video info once and play again
                if (sourceError && firstFailure) {
                    errorCount++;
                    refreshVideoInfo();
                    return;
                }
                reportVideoOver(false);
            }
        };
        this.wifiListener = new WifiStateListener() {
            @Override
            public void onNetworkChanged(int oldType, int newType) {
                // onViewReady calls this once with the current type as both arguments, so the tip
                // also shows when the page opens, not only when the network changes; any type
                // other than 0 or 1 shows it.
                if (newType != 1 && newType != 0) {
                    ToastUtils.show(NewsDetailVideoFragment.this.getHostActivity(), NewsDetailVideoFragment.this.getHostResources().getString(R.string.ttdp_str_no_wifi_tip));
                }
            }
        };
        this.eventListener = new BusEventListener() {
            @Override
            public void onBusEvent(BusEvent busEvent) {
                if (busEvent instanceof ContentEvent) {
                    ContentEvent contentEvent = (ContentEvent) busEvent;
                    // The event is matched by ad code id, so each slot tries to show its ad only
                    // when its own ad becomes available; a null id never matches.
                    if (firstAdCodeId != null && firstAdCodeId.equals(contentEvent.getAdCodeId())) {
                        showFirstAd();
                    } else if (secondAdCodeId != null && secondAdCodeId.equals(contentEvent.getAdCodeId())) {
                        showSecondAd();
                    }
                    // The non-short-circuit & still needs both flags; once both ads are attached
                    // there is nothing more to wait for, and this listener is the same object as
                    // eventListener, which onFragmentDestroy also unregisters.
                    if (firstAdShown & secondAdShown) {
                        EventBus.getInstance().unregister(this);
                    }
                }
            }
        };
        this.videoCompleted = false;
        // -1 tells onFragmentResume that there are no saved UI flags to put back yet.
        this.savedUiVisibility = -1;
        this.bridgeCallback = new BridgeHandler() {
            @Override
            public void onSyncCall(String method, BridgeMessage jsMessage) {
            }

            @Override
            public void onCall(String method, BridgeMessage jsMessage) {
                // Only a jumpToPage call for the replyDetail page opens a reply panel; other page
                // names are ignored.
                if ("jumpToPage".equals(method)) {
                    if ("replyDetail".equals(jsMessage.params.optString("pageName"))) {
                        String url = jsMessage.params.optString("url");
                        JSONObject meta = jsMessage.params.optJSONObject("pageMeta");
                        // A missing pageMeta object gives a reply count of 0, and optInt gives 0
                        // for a missing key as well.
                        int replyCount = meta != null ? meta.optInt("replyCount") : 0;
                        // The panel is built from the same news item and category as this page and
                        // is placed into the video container by the show call below.
                        CommentPanel fe = CommentPanel.newInstance(NewsDetailVideoFragment.this.isSupportMode(), detailParams.newsItem, detailParams.category, url, replyCount);
                        fe.setVideoMode(true);
                        fe.setListener(new DrawCommentFragment.Listener() {
                            @Override
                            public void onCommentDismissed(BaseFragment yd) {
                                // The field is cleared only while it is set, so a dismiss that
                                // comes late does no harm.
                                if (yd instanceof CommentPanel && commentFragment != null) {
                                    commentFragment = null;
                                }
                                if (NewsDetailVideoFragment.this.getHostActivity() instanceof DPNewsDetailActivity) {
                                    ((DPNewsDetailActivity) NewsDetailVideoFragment.this.getHostActivity()).OOO(true);
                                }
                            }

                            @Override
                            public void onCommentShown(BaseFragment yd) {
                                if (yd instanceof CommentPanel) {
                                    commentFragment = (CommentPanel) yd;
                                }
                                if (NewsDetailVideoFragment.this.getHostActivity() instanceof DPNewsDetailActivity) {
                                    ((DPNewsDetailActivity) NewsDetailVideoFragment.this.getHostActivity()).OOO(false);
                                }
                            }
                        });
                        fe.show(NewsDetailVideoFragment.this.getSupportManager(), NewsDetailVideoFragment.this.getFrameworkManager(), R.id.ttdp_detail_video_container);
                    }
                } else if ("refreshWebviewHeight".equals(method)) {
                    // The web page asks for this after its content height changes, so the scroller
                    // can measure it again.
                    scrollerLayout.OOO();
                }
            }
        };
        this.webViewCallback = new PageCallback() {
            @Override
            public void onProgressChanged(int progress) {
                super.onProgressChanged(progress);
                // Above 90 percent the comment page counts as loaded, unless the comment URL has
                // already failed.
                if (progress > 90 && !commentLoadError && statusView != null) {
                    statusView.o00();
                    scrollerLayout.OOO();
                }
            }

            @Override
            public void onReceivedError(String url, int code, String message) {
                super.onReceivedError(url, code, message);
                DebugLog.e("DPNewsDetailVideoFrag", "comment load error: " + code + ", " + message);
                // Only a failure of the comment URL itself changes the page; errors for other
                // resources are just logged.
                if (url != null && url.equals(detailParams.getCommentUrl())) {
                    commentLoadError = true;
                    if (statusView != null) {
                        statusView.ooo();
                    }
                    scrollerLayout.OOO();
                }
            }

            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                // Finishing can follow a failed load, so the error flag keeps the status view in
                // its error state.
                if (!commentLoadError && statusView != null) {
                    statusView.o00();
                }
                scrollerLayout.OOO();
            }
        };
    }

    /**
     * Called when full screen changes: the ad title shows only in full screen, cut by
     * StringUtils.ellipsize to a length of 40, and is cleared otherwise.
     */
    public final void refreshAdTitle() {
        if (isFullScreen && firstNativeAd != null) {
            adTitleView.setText(StringUtils.ellipsize(firstNativeAd.getTitle(), 40));
        } else {
            adTitleView.setText("");
        }
        if (firstAdShown) {
            NativeAd nativeAd = firstNativeAd;
            if (nativeAd == null) {
                return;
            }
            // The ad view is taken out of adLayout and put back, so adLayout keeps exactly that
            // view after the switch.
            View adView = nativeAd.getAdView();
            if (adView != null) {
                adLayout.removeAllViews();
                // After removeAllViews, a view that sat in adLayout has no parent and is added
                // again; a view held by some other parent is left where it is, since addView would
                // fail on a child that already has a parent.
                if (adView.getParent() == null) {
                    adLayout.addView(adView);
                }
            }
        }
    }

    /**
     * A local video path wins over the remote URL; refreshVideoInfo calls this again after it
     * swaps in new video info.
     */
    public final void playVideo() {
        if (detailParams.getVideoPath() != null) {
            playerView.setUrl(detailParams.getVideoPath());
        } else {
            playerView.setUrl(detailParams.getVideoUrl());
        }
        playerView.f();
    }

    /**
     * Builds and loads three ad requests: the first (over-the-player) ad, the second (in-page) ad
     * and the related-list ad.
     */
    public final void loadAds() {
        DetailParams videoDetailParams = this.detailParams;
        // Without params the request fields keep their current values, null on the first call, and
        // are still registered and loaded, with a null ad listener.
        if (!(videoDetailParams == null || videoDetailParams.params == null)) {
            this.firstAdCodeId = videoDetailParams.params.mVideoFirstAdCodeId;
            firstAd = new AdRequest(this.firstAdCodeId, videoDetailParams.category, videoDetailParams.params.hashCode());
        }
        AdManager.getInstance().registerAd(3, firstAd, videoDetailParams != null && videoDetailParams.params != null ? videoDetailParams.params.mAdListener : null);
        AdManager.getInstance().loadAd(firstAd, 0);
        DetailParams videoDetailParams2 = this.detailParams;
        if (!(videoDetailParams2 == null || videoDetailParams2.params == null)) {
            this.secondAdCodeId = videoDetailParams2.params.mVideoSecondAdCodeId;
            // Width is the screen width converted to dp minus 8; for example, if the conversion
            // gives 360, the ad is requested 352 wide.
            secondAd = new AdRequest(this.secondAdCodeId, ScreenUtils.px2dp(ScreenUtils.getScreenWidth(AppContextHolder.getAppContext())) - 8, 0, videoDetailParams2.category, videoDetailParams2.params.hashCode());
        }
        AdManager.getInstance().registerAd(2, secondAd, videoDetailParams2 != null && videoDetailParams2.params != null ? videoDetailParams2.params.mAdListener : null);
        AdManager.getInstance().loadAd(secondAd, 0);
        DetailParams videoDetailParams3 = this.detailParams;
        if (!(videoDetailParams3 == null || videoDetailParams3.params == null)) {
            // Same width rule as the second ad; the code id comes from mRelatedAdCodeId, the same
            // value the related view's listener reports.
            this.relatedAd = new AdRequest(videoDetailParams3.params.mRelatedAdCodeId, ScreenUtils.px2dp(ScreenUtils.getScreenWidth(AppContextHolder.getAppContext())) - 8, 0, videoDetailParams3.category, videoDetailParams3.params.hashCode());
        }
        AdManager.getInstance().registerAd(2, relatedAd, videoDetailParams3 != null && videoDetailParams3.params != null ? videoDetailParams3.params.mAdListener : null);
        AdManager.getInstance().loadAd(relatedAd, 0);
    }

    /**
     * Zoom and cache are turned off before the settings are applied to the web view.
     */
    public final void initWebView() {
        WebSettingsHelper configurator = WebSettingsHelper.with(getHostActivity());
        configurator.setZoomEnabled(false);
        configurator.setCacheEnabled(false);
        configurator.apply(webView);
        // The same PageCallback serves both clients, so progress, errors and page finish all reach
        // webViewCallback.
        webView.setWebViewClient(new BridgeWebViewClient(this.webViewCallback));
        webView.setWebChromeClient(new BridgeWebChromeClient(this.webViewCallback));
        JsBridge bridge = JsBridge.create(webView);
        bridge.setHandler(this.bridgeCallback);
        // Kept so onFragmentDestroy can destroy the bridge before the web view is taken down.
        jsBridge = bridge;
    }

    /**
     * Fills the ad panel over the player from the native ad and hooks up its clicks; a null ad
     * does nothing.
     */
    public final void bindFirstAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        Drawable drawable = getHostResources().getDrawable(R.drawable.ttdp_close);
        // Bounds run from -6dp to 8dp wide and 14dp tall, and the icon is drawn to the right of
        // the close text.
        drawable.setBounds(-ScreenUtils.dp(6.0f), 0, ScreenUtils.dp(8.0f), ScreenUtils.dp(14.0f));
        adCloseButton.setCompoundDrawables(null, null, drawable, null);
        if (isFullScreen) {
            // The title shows only in full screen, to match refreshAdTitle.
            adTitleView.setText(StringUtils.ellipsize(nativeAd.getTitle(), 40));
        }
        adButtonView.setText(nativeAd.getDescription());
        adLogoView.setImageBitmap(nativeAd.getImage());
        View adView = nativeAd.getAdView();
        // Unlike refreshAdTitle, the layout is cleared only when the ad view has no parent, so a
        // view already in adLayout is left as it is.
        if (adView != null && adView.getParent() == null) {
            adLayout.removeAllViews();
            adLayout.addView(adView);
        }
        registerAdListeners(nativeAd);
    }

    /**
     * Any throw while the listeners are set up is swallowed, so binding a broken ad cannot crash
     * the page.
     */
    public final void registerAdListeners(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        try {
            adCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adContainer1.setVisibility(8);
                    // After the ad is closed, the video close button comes back only outside full
                    // screen.
                    videoCloseView.setVisibility(!isFullScreen ? 0 : 8);
                }
            });
            adBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            // adLayout is the clickable area and adButtonView the creative view; the SDK sends
            // clicks on each to a different callback below.
            ArrayList clickViews = new ArrayList();
            clickViews.add(adLayout);
            ArrayList creativeViews = new ArrayList();
            creativeViews.add(adButtonView);
            nativeAd.registerView(adLayout, clickViews, creativeViews, new NativeAd.ShowListener() {
                @Override
                public void onAdShow(NativeAd ad) {
                    // Each ad event goes to the host's ad listener with ad_id and, when the ad is
                    // known, request_id, and then to AdReporter for the first ad request.
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdShow(hashMap);
                    }
                    AdReporter.getInstance().reportShow(firstAd);
                }

                @Override
                public void onAdCreativeClicked(View v, NativeAd ad) {
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdClicked(hashMap);
                    }
                    AdReporter.getInstance().reportClick(firstAd);
                }

                @Override
                public void onAdClicked(View v, NativeAd ad) {
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdClicked(hashMap);
                    }
                    AdReporter.getInstance().reportClick(firstAd);
                }
            });
            nativeAd.setVideoListener(new NativeAd.VideoListener() {
                @Override
                public void onVideoLoad(NativeAd ad) {
                }

                @Override
                public void onVideoStart(NativeAd ad) {
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdPlayStart(hashMap);
                    }
                    AdReporter.getInstance().reportPlayStart(firstAd);
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }

                @Override
                public void onVideoError(int code, int extra) {
                }

                @Override
                public void onVideoComplete(NativeAd ad) {
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdPlayComplete(hashMap);
                    }
                    AdReporter.getInstance().reportPlayComplete(firstAd);
                }

                @Override
                public void onVideoPause(NativeAd ad) {
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdPlayPause(hashMap);
                    }
                    AdReporter.getInstance().reportPlayPause(firstAd);
                }

                @Override
                public void onVideoContinue(NativeAd ad) {
                    if (!(detailParams == null || detailParams.params == null || detailParams.params.mAdListener == null)) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("ad_id", firstAdCodeId);
                        if (ad != null) {
                            hashMap.put("request_id", ad.getRequestId());
                        }
                        detailParams.params.mAdListener.onDPAdPlayContinue(hashMap);
                    }
                    AdReporter.getInstance().reportPlayContinue(firstAd);
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Makes the first child wrap its content and centers it (gravity 17). With no child,
     * getChildAt gives null and the resulting exception is swallowed.
     */
    public final void centerAdView(FrameLayout frameLayout) {
        if (frameLayout != null) {
            try {
                View childAt = frameLayout.getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                layoutParams.gravity = 17;
                childAt.setLayoutParams(layoutParams);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Marks the page as exiting first, so any pause info the player sends while closing is not
     * reported.
     */
    public final void closePage() {
        this.exiting = true;
        // In full screen the player gets event 5001, the same one canBackPress sends, and the page
        // stays open.
        if (!isFullScreen || playerView == null) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        } else {
            playerView.ooo(PlayerEvent.create(5001));
        }
    }

    /**
     * Asks NewsApi again for the item's video by its video key; without a key nothing happens, and
     * a failed request does nothing further.
     */
    public final void refreshVideoInfo() {
        DetailParams params = this.detailParams;
        if (params != null) {
            FeedItem feedItem = params.newsItem;
            if (feedItem != null && feedItem.getVideoKey() != null) {
                NewsApi.getInstance().requestVideoDetail("hotsoon_video_detail_draw", detailParams.newsItem.getVideoKey(), new ApiCallback<VideoDetailResponse>() {
                    @Override
                    public void onFailure(int code, String message, VideoDetailResponse response) {
                    }

                    @Override
                    public void onSuccess(VideoDetailResponse response) {
                        // A reply that arrives after the activity began finishing is dropped; a
                        // null host activity does not stop the update.
                        if (NewsDetailVideoFragment.this.getHostActivity() != null && NewsDetailVideoFragment.this.getHostActivity().isFinishing()) {
                            return;
                        }
                        try {
                            // Any exception while applying the reply, for example an item that is
                            // null by now, is swallowed and playback is not started again.
                            VideoInfo video = response.getVideoInfo();
                            // Only take the new video when it belongs to the current item
                            if (video != null && video.getVideoId() != null && video.getPlayUrl() != null && (detailParams.newsItem.getVideo() == null
                                    || TextUtils.isEmpty(detailParams.newsItem.getVideo().getVideoId())
                                    || video.getVideoId().equals(detailParams.newsItem.getVideo().getVideoId()))) {
                                detailParams.newsItem.setVideo(video);
                                playVideo();
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets up the player and starts playback; initView calls it before most other views are looked
     * up.
     */
    public final void initPlayer() {
        if (playerView != null) {
            playerView.setVideoListener(videoListener);
            playerView.setLooping(false);
            playerView.setLayerListener(new PlayerLayerListener() {
                @Override
                public void onLayerEvent(PlayerEvent playerEvent) {
                    // Event 31 sets full screen: the layout switches, the close button hides and
                    // the ad title is refreshed.
                    if (playerEvent.getCode() == 31) {
                        isFullScreen = true;
                        videoLayout.o0(true);
                        videoCloseView.setVisibility(8);
                        refreshAdTitle();
                        if (NewsDetailVideoFragment.this.getHostActivity() instanceof DPNewsDetailActivity) {
                            ((DPNewsDetailActivity) NewsDetailVideoFragment.this.getHostActivity()).OOO(false);
                        }
                    } else if (playerEvent.getCode() == 32) {
                        isFullScreen = false;
                        videoLayout.o0(false);
                        // Leaving full screen shows the close button again only if the video has
                        // not completed, since after completion showFirstAd hides it while the ad
                        // panel is up.
                        if (!videoCompleted) {
                            videoCloseView.setVisibility(0);
                        }
                        refreshAdTitle();
                        if (NewsDetailVideoFragment.this.getHostActivity() instanceof DPNewsDetailActivity) {
                            ((DPNewsDetailActivity) NewsDetailVideoFragment.this.getHostActivity()).OOO(true);
                        }
                    }
                }
            });
            // Layers are added in this order: loading, title, pause, control, then error.
            playerView.oo(new PlayerLoadingLayer(getHostContext()));
            PlayerTitleLayer videoTitleLayout = new PlayerTitleLayer(getHostContext());
            videoTitleLayout.setTitle(detailParams.getTitle());
            playerView.oo(videoTitleLayout);
            playerView.oo(new PlayerPauseLayer(getHostContext()));
            playerView.oo(new PlayerControlLayer(getHostContext()));
            PlayerErrorLayer playerErrorLayer = new PlayerErrorLayer(getHostContext());
            playerView.oo(playerErrorLayer);
            playerErrorLayer.setOnClickRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context appContext = AppContextHolder.getAppContext();
                    // Retry checks the network first and shows a toast instead of loading when
                    // offline.
                    if (!NetworkUtils.isConnected(appContext)) {
                        ToastUtils.show(appContext, appContext.getString(R.string.ttdp_str_no_network_tip));
                    } else {
                        playVideo();
                    }
                }
            });
            playerErrorLayer.setOnClickRePlay(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerView.o0();
                    playVideo();
                }
            });
            // Playback starts at once, so the listeners above must be set before this call.
            playVideo();
        }
    }

    /**
     * Works out how much of the video was watched and sends the over report; onExit adds one more
     * report that is sent only when leaving.
     */
    public final void reportVideoOver(boolean onExit) {
        long duration;
        float ratio;
        long watchedDuration;
        long reportedDuration;
        int percent;
        DPPlayerView dPPlayerView = this.playerView;
        if (dPPlayerView != null) {
            duration = dPPlayerView.getDuration();
        } else {
            duration = 0;
        }
        DPPlayerView dPPlayerView2 = this.playerView;
        if (dPPlayerView2 != null) {
            watchedDuration = dPPlayerView2.getWatchedDuration();
        } else {
            watchedDuration = 0;
        }
        // A zero duration, for example with no player, gives 0 percent and 0 duration and avoids
        // dividing by zero.
        if (duration == 0) {
            ratio = 0.0f;
            reportedDuration = 0;
        } else {
            ratio = ((float) watchedDuration) / ((float) duration);
            reportedDuration = watchedDuration;
        }
        // Example: 50000 watched of 200000 gives 0.25, so percent is 25; a watched time past the
        // duration gives more than 100 and is capped at 100.
        int intValue = Float.valueOf(ratio * 100.0f).intValue();
        if (intValue > 100) {
            percent = 100;
        } else {
            percent = intValue;
        }
        // Only a call made while leaving sends onDPNewsOtherB, with enter_from empty when there is
        // no VideoStats.
        if (onExit && detailParams != null) {
            DetailParams newsDetailParams = this.detailParams;
            if (newsDetailParams.params != null && newsDetailParams.params.mListener != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("group_id", Long.valueOf(this.detailParams.newsItem.getGroupId()));
                hashMap.put("percent", Integer.valueOf(percent));
                hashMap.put("category_name", this.detailParams.category);
                hashMap.put("enter_from", this.videoStats != null ? this.videoStats.getEnterFrom() : "");
                this.detailParams.params.mListener.onDPNewsOtherB(hashMap);
            }
        }
        // VideoStats decides from the duration and watched time whether an over report is due;
        // without it, none is sent.
        if (this.videoStats != null && this.videoStats.needReportOver(duration, watchedDuration) && detailParams != null) {
            DetailParams newsDetailParams2 = this.detailParams;
            if (newsDetailParams2.params != null && newsDetailParams2.params.mListener != null) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("group_id", Long.valueOf(this.detailParams.newsItem.getGroupId()));
                hashMap2.put("category_name", this.detailParams.category);
                hashMap2.put("enter_from", this.videoStats.getEnterFrom());
                hashMap2.put("percent", Integer.valueOf(percent));
                hashMap2.put("duration", Long.valueOf(reportedDuration));
                this.detailParams.params.mListener.onDPVideoOver(hashMap2);
            }
        }
    }

    /**
     * updatePlayTime runs before enter_from is read, so the stats are updated even when no host
     * listener is set.
     */
    public final void reportVideoContinue() {
        String str;
        if (this.videoStats != null) {
            this.videoStats.updatePlayTime();
            str = this.videoStats.getEnterFrom();
        } else {
            str = "";
        }
        if (detailParams != null && detailParams.params != null && detailParams.params.mListener != null && detailParams.newsItem != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("group_id", Long.valueOf(detailParams.newsItem.getGroupId()));
            hashMap.put("category_name", detailParams.category);
            hashMap.put("enter_from", str);
            detailParams.params.mListener.onDPVideoContinue(hashMap);
        }
    }

    public final void reportVideoPause() {
        String str;
        if (this.videoStats != null) {
            this.videoStats.updatePlayTime();
            str = this.videoStats.getEnterFrom();
        } else {
            str = "";
        }
        // The report needs params, a listener and a news item; the duration sent is the player's
        // current position, or 0 without a player.
        if (detailParams != null && detailParams.params != null && detailParams.params.mListener != null && detailParams.newsItem != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("group_id", Long.valueOf(detailParams.newsItem.getGroupId()));
            hashMap.put("category_name", detailParams.category);
            hashMap.put("enter_from", str);
            hashMap.put("duration", Long.valueOf(playerView != null ? playerView.getCurrentPosition() : 0L));
            detailParams.params.mListener.onDPVideoPause(hashMap);
        }
    }

    /**
     * Sent only when VideoStats says a play report is due, which lets VideoStats keep restarts
     * from repeating it.
     */
    public final void reportVideoPlay() {
        if (this.videoStats != null && this.videoStats.needReportPlay() && detailParams != null) {
            DetailParams newsDetailParams = this.detailParams;
            if (newsDetailParams.params != null && newsDetailParams.params.mListener != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("group_id", Long.valueOf(this.detailParams.newsItem.getGroupId()));
                hashMap.put("category_name", this.detailParams.category);
                hashMap.put("enter_from", this.videoStats.getEnterFrom());
                this.detailParams.params.mListener.onDPVideoPlay(hashMap);
            }
        }
    }

    /**
     * Returns at once after the first success; the ad is taken from AdManager at most once and
     * kept in secondNativeAd.
     */
    public final void showSecondAd() {
        if (this.secondAdShown) {
            return;
        }
        NativeAd nativeAd = this.secondNativeAd;
        // With no ad loaded yet the call returns without setting the flag, so a later ContentEvent
        // or a retry can try again.
        if (nativeAd == null) {
            nativeAd = AdManager.getInstance().takeAd(secondAd);
            if (nativeAd == null) {
                return;
            }
            this.secondNativeAd = nativeAd;
        }
        this.secondAdShown = true;
        View adView = nativeAd.getAdView();
        if (adView != null) {
            adContainer2.removeAllViews();
            adContainer2.addView(adView);
        }
        // Centering runs after the ad view is put in the container, because centerAdView changes
        // its first child.
        centerAdView(adContainer2);
        nativeAd.render(getHostActivity(), new NativeAd.ActionListener() {
            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(int code, String message) {
                // A render failure hides the whole in-page ad container.
                adContainer2.setVisibility(8);
            }
        });
    }

    /**
     * Example: called at startup with videoCompleted false, it hides the container and binds the
     * ad if one is ready but leaves it hidden; called from onVideoComplete after that, it shows
     * the container and hides the video close button.
     */
    public final void showFirstAd() {
        if (videoCompleted) {
            if (firstAdShown) {
                adContainer1.setVisibility(0);
                videoCloseView.setVisibility(8);
            }
        } else {
            adContainer1.setVisibility(8);
        }
        if (!firstAdShown) {
            NativeAd nativeAd = firstNativeAd;
            // A cached ad is reused; otherwise one is taken from AdManager, and with none
            // available the method returns with firstAdShown still false.
            if (nativeAd == null && (nativeAd = AdManager.getInstance().takeAd(firstAd)) == null) {
                return;
            }
            this.firstNativeAd = nativeAd;
            this.firstAdShown = true;
            bindFirstAd(nativeAd);
            centerAdView(adContainer1);
            // Covers an ad that arrives after completion: it is bound here and shown at once.
            if (videoCompleted && firstAdShown) {
                adContainer1.setVisibility(0);
            }
        }
    }

    /**
     * Must be called before the fragment is set up: initView and initData dereference
     * detailParams, and initView calls its getters without a null check.
     */
    public final NewsDetailVideoFragment setDetailParams(@NonNull DetailParams videoDetailParams) {
        this.detailParams = videoDetailParams;
        return this;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_detail_video;
    }

    @Override
    public void initView(View view) {
        // Found first because initPlayer's layer events and closePage depend on it.
        videoCloseView = (ImageView) findById(R.id.ttdp_detail_video_close);
        videoCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        scrollerLayout = (DPScrollerLayout) findById(R.id.ttdp_detail_video_scroller_layout);
        statusView = (DPNewsStatusView) findById(R.id.ttdp_detail_video_web_comment_error);
        videoLayout = (DPDetailVideoLayout) findById(R.id.ttdp_detail_video_layout);
        playerView = (DPPlayerView) findById(R.id.ttdp_detail_video_player);
        // Called as soon as the player view is found; the title and ad views are looked up only
        // after this.
        initPlayer();
        titleView = (TextView) findById(R.id.ttdp_detail_video_title);
        webView = (DPWebView) findById(R.id.ttdp_detail_video_web_comment);
        avatarImage = (DPCircleImage) findById(R.id.ttdp_detail_video_avatar);
        nameView = (TextView) findById(R.id.ttdp_detail_video_name);
        publishTimeView = (TextView) findById(R.id.ttdp_detail_video_ptime);
        adContainer1 = (FrameLayout) findById(R.id.ttdp_detail_video_ad1);
        adContainer2 = (FrameLayout) findById(R.id.ttdp_detail_video_ad2);
        adBackView = (ImageView) findById(R.id.ttdp_detail_video_ad_back);
        adLogoView = (ImageView) findById(R.id.ttdp_detail_video_ad_logo);
        adTitleView = (TextView) findById(R.id.ttdp_detail_video_ad_title);
        adCloseButton = (TextView) findById(R.id.ttdp_detail_video_ad_close_btn);
        adButtonView = (TextView) findById(R.id.ttdp_news_full_ad_button_text);
        adLayout = (FrameLayout) findById(R.id.ttdp_detail_video_ad_layout);
        relatedView = (DPNewsRelatedView) findById(R.id.ttdp_detail_video_related_view);
        lookMoreView = (TextView) findById(R.id.ttdp_detail_video_look_more);
        lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relatedView != null) {
                    // -1 is passed so the related view takes off its show limit, and the button
                    // then hides for good.
                    relatedView.setMaxShow(-1);
                }
                lookMoreView.setVisibility(8);
            }
        });
        // The starting limit comes from AppConfig.
        relatedView.setMaxShow(AppConfig.getInstance().getRelatedMaxShow());
        relatedView.setListener(new RelatedNewsAdapter.RelatedAdListener() {
            @Override
            public String getAdCodeId() {
                // The listener reads detailParams when called, so params must be set by the time
                // the related list asks for an ad.
                return detailParams.params.mRelatedAdCodeId;
            }

            @Override
            public long getGroupId() {
                return detailParams.newsItem.getGroupId();
            }

            @Override
            public void onItemRemoved(View v, int position) {
                relatedView.o(position);
            }

            @Override
            public DetailParams getDetailParams() {
                return detailParams;
            }

            @Override
            public void finishPage() {
                if (NewsDetailVideoFragment.this.getHostActivity() != null) {
                    NewsDetailVideoFragment.this.getHostActivity().finish();
                }
            }
        });
        // Retry does nothing while offline; when online it clears the error flag and reloads the
        // comment URL, and tries both ads again.
        statusView.o0();
        statusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(NewsDetailVideoFragment.this.getHostContext())) {
                    commentLoadError = false;
                    statusView.o0();
                    webView.loadUrl(detailParams.getCommentUrl());
                    showFirstAd();
                    showSecondAd();
                }
            }
        });
        titleView.setOnClickListener(new TitleClickListener() {
            @Override
            public void onClicked() {
                // A click copies the item's copy text to the clipboard and shows a toast; an empty
                // text does nothing.
                super.onClicked();
                if (detailParams != null) {
                    String copyText = detailParams.getCopyText();
                    if (!TextUtils.isEmpty(copyText)) {
                        StringUtils.copyToClipboard(NewsDetailVideoFragment.this.getHostContext(), copyText);
                        ToastUtils.show(NewsDetailVideoFragment.this.getHostContext(), NewsDetailVideoFragment.this.getHostResources().getString(R.string.ttdp_str_copy_success));
                    }
                }
            }
        });
        titleView.setText(detailParams.getTitle());
        publishTimeView.setText(detailParams.getSource());
        nameView.setText(detailParams.getAuthorName());
        // The avatar loads as RGB_565 into a 14dp square, center-cropped, with the default head
        // drawable until it arrives.
        ImageRequest load = ImageLoader.with(getHostContext()).load(detailParams.getAvatarUrl());
        load.setConfig(Bitmap.Config.RGB_565);
        load.placeholder(R.drawable.ttdp_head);
        load.resize(ScreenUtils.dp(14.0f), ScreenUtils.dp(14.0f));
        load.centerCrop();
        load.into(avatarImage);
        // The bridge and clients must be in place before the first load, or early callbacks would
        // be missed.
        initWebView();
        webView.loadUrl(detailParams.getCommentUrl());
        // The over-the-player ad starts hidden, and showFirstAd shows it only after the video
        // completes.
        adContainer1.setVisibility(8);
        showFirstAd();
        showSecondAd();
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Both flags are reset so a reused fragment gets one fresh source-error retry and is not
        // treated as leaving.
        this.errorCount = 0;
        this.exiting = false;
        // A failing VideoStats constructor, for example with null detailParams, is logged and
        // leaves videoStats unset, which turns off the reports that need it.
        try {
            this.videoStats = new VideoStats(detailParams.category, detailParams.newsItem, detailParams.position, detailParams.fromType);
        } catch (Throwable ignored) {
            DebugLog.e("DPNewsDetailVideoFrag", "detail log error: category or feed");
        }
        // The entry report needs a VideoStats that accepts the entry, params and a listener.
        if (!(this.videoStats == null || !this.videoStats.isEnterValid() || detailParams == null || detailParams.params == null || detailParams.params.mListener == null)) {
            HashMap hashMap = new HashMap();
            hashMap.put("group_id", Long.valueOf(detailParams.newsItem.getGroupId()));
            hashMap.put("category_name", detailParams.category);
            hashMap.put("enter_from", this.videoStats.getEnterFrom());
            detailParams.params.mListener.onDPNewsDetailEnter(hashMap);
        }
        // Registered before the ads are requested, so a ContentEvent for a fast ad is not missed.
        EventBus.getInstance().register(eventListener);
        loadAds();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Runs the network check once with the current type so the tip shows at once.
        int networkType = NetworkUtils.getNetworkType(getHostContext());
        this.wifiListener.onNetworkChanged(networkType, networkType);
        // The related list loads 100ms later through the controller; the cast expects the
        // DetailDrawFragment type that createFragment builds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DetailDrawFragment) controller).loadRelated();
            }
        }, 100L);
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // Clears exiting and stops listening for network changes while stopped.
        this.exiting = false;
        DPGlobalReceiver.oo(this.wifiListener);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Adds the still-open resumed period to playedDuration before it is checked for the exit
        // report.
        if (this.playResumeTime > 0) {
            this.playedDuration += System.currentTimeMillis() - this.playResumeTime;
            this.playResumeTime = 0L;
        }
        // Sends the over report with onExit true, so the extra leave report goes out too.
        reportVideoOver(true);
        if (this.videoStats != null && this.videoStats.needReportExit(this.playedDuration) && detailParams != null && detailParams.params != null && detailParams.params.mListener != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("group_id", Long.valueOf(detailParams.newsItem.getGroupId()));
            hashMap.put("category_name", detailParams.category);
            hashMap.put("enter_from", this.videoStats.getEnterFrom());
            detailParams.params.mListener.onDPNewsDetailExit(hashMap);
        }
        // The bus listener, JS bridge, web view and both native ads are released here, and the web
        // view field is nulled once it is destroyed.
        EventBus.getInstance().unregister(eventListener);
        if (jsBridge != null) {
            jsBridge.destroy();
        }
        WebViewUtils.detach(getHostContext(), webView);
        WebViewUtils.destroy(webView);
        webView = null;
        if (firstNativeAd != null) {
            firstNativeAd.destroy();
            firstNativeAd = null;
        }
        if (secondNativeAd != null) {
            secondNativeAd.destroy();
            secondNativeAd = null;
        }
        commentFragment = null;
    }

    @Override
    public FragmentController createFragment() {
        return createDrawFragment();
    }

    public DetailDrawFragment createDrawFragment() {
        DetailDrawFragment fragment = new DetailDrawFragment();
        fragment.setItem(detailParams);
        return fragment;
    }

    /**
     * Back is handled in this order: leave full screen, then close a reply panel, and only then
     * let the page close, marking it as exiting.
     */
    @Override
    public boolean canBackPress() {
        if (isFullScreen && playerView != null) {
            playerView.ooo(PlayerEvent.create(5001));
            return false;
        } else if (commentFragment != null) {
            commentFragment.dismiss();
            return false;
        } else {
            this.exiting = true;
            return true;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        DPGlobalReceiver.o0(this.wifiListener);
        // If a period is still open, its time is added before the start time is reset, so no time
        // is lost.
        if (this.playResumeTime > 0) {
            this.playedDuration += System.currentTimeMillis() - this.playResumeTime;
        }
        this.playResumeTime = System.currentTimeMillis();
        // Playback restarts only if the pause stopped a running video that had not completed.
        if (!(this.playerView == null || this.videoCompleted || !this.pausedWhilePlaying)) {
            this.playerView.f();
        }
        if (this.savedUiVisibility > -1) {
            try {
                getHostActivity().getWindow().getDecorView().setSystemUiVisibility(this.savedUiVisibility);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DPGlobalReceiver.oo(this.wifiListener);
        // Closes the open period and zeroes the start so the next resume does not count the paused
        // time.
        if (this.playResumeTime > 0) {
            this.playedDuration += System.currentTimeMillis() - this.playResumeTime;
            this.playResumeTime = 0L;
        }
        // The playing state is recorded before playback is stopped, so onFragmentResume can tell
        // whether to restart it.
        if (this.playerView == null || !this.playerView.h()) {
            this.pausedWhilePlaying = false;
        } else {
            this.pausedWhilePlaying = true;
            this.playerView.g();
        }
        try {
            // If the flags cannot be read, -1 tells resume not to restore them.
            this.savedUiVisibility = getHostActivity().getWindow().getDecorView().getSystemUiVisibility();
        } catch (Throwable ignored) {
            this.savedUiVisibility = -1;
        }
    }

    @Override
    public void onListLoaded(List list) {
        // Results are dropped if the fragment is not active or the activity is finishing, since
        // the views may be gone.
        if (!(!isActive() || getHostActivity() == null || getHostActivity().isFinishing())) {
            relatedView.oo(list);
            // The look-more button's visibility follows the related view's state after the list is
            // set.
            lookMoreView.setVisibility(relatedView.ooo() ? 0 : 8);
            scrollerLayout.OOO();
        }
    }
}
