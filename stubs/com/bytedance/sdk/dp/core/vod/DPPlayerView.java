// Stand-in for the content SDK's video player (the SDK and its player can't be had): a plain
// FrameLayout around the platform VideoView, with layer views on top and the SDK's calls mapped to
// it: f starts, g pauses, h tells whether it plays, o0 stops, oo adds a layer, ooo passes an event.
package com.bytedance.sdk.dp.core.vod;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.drabevik.max.cleaner.booster.support.PlayerEvent;
import com.drabevik.max.cleaner.booster.support.PlayerLayerListener;
import com.drabevik.max.cleaner.booster.support.VideoPlayerListener;

public class DPPlayerView extends FrameLayout {
    public final VideoView videoView;
    public VideoPlayerListener videoListener;
    public PlayerLayerListener layerListener;
    public boolean looping;
    public boolean paused;
    public boolean fullScreen;
    /** Milliseconds played before the current run; playStart is 0 while not playing. */
    public long watchedDuration;
    public long playStart;

    public DPPlayerView(Context context) {
        this(context, null);
    }

    public DPPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                if (videoListener != null) {
                    videoListener.onVideoReady();
                    videoListener.onSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopClock();
                if (videoListener != null) {
                    videoListener.onVideoComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopClock();
                if (videoListener != null) {
                    videoListener.onError(what, "playback error " + extra, null);
                }
                return true;
            }
        });
    }

    public void setUrl(String url) {
        videoView.setVideoPath(url);
    }

    public void setVideoListener(VideoPlayerListener listener) {
        this.videoListener = listener;
    }

    public void setLayerListener(PlayerLayerListener listener) {
        this.layerListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Starts, or continues after a pause. */
    public void f() {
        videoView.start();
        playStart = SystemClock.elapsedRealtime();
        if (videoListener != null) {
            if (paused) {
                videoListener.onInfo(-41, 0);
            } else {
                videoListener.onVideoStart();
            }
        }
        paused = false;
    }

    /** Pauses. */
    public void g() {
        stopClock();
        videoView.pause();
        paused = true;
        if (videoListener != null) {
            videoListener.onInfo(-42, 0);
        }
    }

    public boolean h() {
        return videoView.isPlaying();
    }

    /** Stops and lets go of the video. */
    public void o0() {
        stopClock();
        paused = false;
        videoView.stopPlayback();
    }

    /** Adds a layer view over the video. */
    public void oo(View layer) {
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Passes an event to the player; 5001 leaves full screen, which the layer listener hears as 32. */
    public void ooo(PlayerEvent event) {
        if (event.getCode() == 5001 && fullScreen) {
            fullScreen = false;
            if (layerListener != null) {
                layerListener.onLayerEvent(PlayerEvent.create(32));
            }
        }
    }

    public long getDuration() {
        return Math.max(videoView.getDuration(), 0);
    }

    public long getWatchedDuration() {
        return watchedDuration + (playStart > 0 ? SystemClock.elapsedRealtime() - playStart : 0);
    }

    public void stopClock() {
        if (playStart > 0) {
            watchedDuration += SystemClock.elapsedRealtime() - playStart;
            playStart = 0;
        }
    }
}
