/*
 * Plays a single streamed video and keeps its place across pause, resume and recreation. onCreate
 * checks the URL, restores any saved position, attaches the media controls and error handler, and
 * hands the URI to the VideoView. Playback itself starts only in onResume. mPosition is shared by
 * the lifecycle methods: onPause writes it, onResume seeks to it, and onSaveInstanceState carries
 * it into the next instance.
 */
package com.example.newserverapirealization.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.utility.EdgeToEdgeBaseActivity;

/**
 * Streams one video, whose full URL comes in the "mUrl" extra, in a VideoView with the standard
 * media controls. A playback error shows a toast and closes the screen, like VideoActivity.
 */
public class NewVideoPlayerActivity extends EdgeToEdgeBaseActivity {

    public static final String URL_EXTRAS = "mUrl";
    /**
     * Bundle key for the playback position, used only when the activity is recreated.
     */
    private static final String POSITION_EXTRAS = "Position extras";

    private VideoView mVideoView;
    /**
     * Playback position in milliseconds; 0 on a fresh launch, written by onPause and read back by
     * onResume.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_video_player_activity);

        String url = getIntent().getStringExtra(URL_EXTRAS);
        // Nothing to play without a URL.
        if (TextUtils.isEmpty(url)) {
            finish();
            // Returning early leaves mVideoView null, which is why onResume and onPause check it
            // before use.
            return;
        }
        if (savedInstanceState != null) {
            // After recreation, for example a rotation, this restores the position saved in
            // onSaveInstanceState; a missing key gives 0.
            mPosition = savedInstanceState.getInt(POSITION_EXTRAS, 0);
        }

        mVideoView = findViewById(R.id.new_video_player_activity_videoview);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Toast.makeText(getBaseContext(),
                        getResources().getString(R.string.video_streaming_error),
                        Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own on top of the toast.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays only while in the foreground, resuming where onPause stopped.
        if (mVideoView != null) {
            // Seeking before start lets a paused video continue where it stopped; on first launch
            // this seeks to 0.
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // The position has to be read before pause so the next onResume can seek back to it.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the value recorded by the latest onPause, not a fresh read from the view.
        outState.putInt(POSITION_EXTRAS, mPosition);
        super.onSaveInstanceState(outState);
    }
}
