/*
 * Stand-in for com.afollestad:easyvideoplayer (not served by any registry reached here): a
 * layout-inflatable video view that plays a source Uri in a platform VideoView with the standard
 * media controls and reports its events to an EasyVideoCallback. Own code; only the members the
 * module uses (setCallback, setSource, start, pause).
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {

    private final VideoView mVideoView;
    private EasyVideoCallback mCallback;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (mCallback != null) mCallback.onBuffering(percent);
                    }
                });
                if (mCallback != null) mCallback.onPrepared(EasyVideoPlayer.this);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mCallback != null) mCallback.onCompletion(EasyVideoPlayer.this);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (mCallback != null) {
                    mCallback.onError(EasyVideoPlayer.this, new Exception("Playback error " + what + " (" + extra + ")"));
                }
                return true;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts preparing the source; start() may be called before it is prepared, and playback then
     * begins once it is.
     */
    public void setSource(Uri source) {
        if (mCallback != null) mCallback.onPreparing(this);
        mVideoView.setVideoURI(source);
    }

    public void start() {
        mVideoView.start();
        if (mCallback != null) mCallback.onStarted(this);
    }

    public void pause() {
        mVideoView.pause();
        if (mCallback != null) mCallback.onPaused(this);
    }
}
