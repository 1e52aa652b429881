// Stand-in for the content SDK's video player (the SDK and its player can't be had): a plain
// FrameLayout around the platform VideoView, with layer views on top and the SDK's calls mapped to
// it: f starts, g pauses, h tells whether it plays, o0 stops, oo adds a layer, ooo passes an event.
// Layers that are VideoPlayerListeners hear the playback events too.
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

import java.util.ArrayList;
import java.util.List;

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
                for (VideoPlayerListener listener : listeners()) {
                    listener.onVideoReady();
                    listener.onSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopClock();
                for (VideoPlayerListener listener : listeners()) {
                    listener.onVideoComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopClock();
                for (VideoPlayerListener listener : listeners()) {
                    listener.onError(what, "playback error " + extra, null);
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
        for (VideoPlayerListener listener : listeners()) {
            if (paused) {
                listener.onInfo(-41, 0);
            } else {
                listener.onVideoStart();
            }
        }
        paused = false;
    }

    /** Pauses. */
    public void g() {
        stopClock();
        videoView.pause();
        paused = true;
        for (VideoPlayerListener listener : listeners()) {
            listener.onInfo(-42, 0);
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

    /** Passes an event to the player; 5001 leaves full screen. */
    public void ooo(PlayerEvent event) {
        if (event.getCode() == 5001) {
            setFullScreen(false);
        }
    }

    /** Enters or leaves full screen; the layer listener hears 31 or 32. */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        if (layerListener != null) {
            layerListener.onLayerEvent(PlayerEvent.create(fullScreen ? 31 : 32));
        }
    }

    public long getCurrentPosition() {
        return Math.max(videoView.getCurrentPosition(), 0);
    }

    /** The playback listener, then each layer that listens. */
    public List<VideoPlayerListener> listeners() {
        List<VideoPlayerListener> listeners = new ArrayList<>();
        if (videoListener != null) {
            listeners.add(videoListener);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VideoPlayerListener) {
                listeners.add((VideoPlayerListener) getChildAt(i));
            }
        }
        return listeners;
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
