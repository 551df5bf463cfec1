/*
 * Streams the video at the URL passed in the VIDEO_URL intent extra through an EasyVideoPlayer
 * view. onCreate binds the player, registers the activity as its callback and hands it the parsed
 * Uri. onResume then starts playback and onPause pauses it, so playing follows the activity's
 * visibility. Of the player callbacks only onError acts: it shows a toast and closes the screen.
 */
package com.example.newserverapirealization.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.example.newserverapirealization.R;
import com.example.newserverapirealization.utility.EdgeToEdgeBaseActivity;

public class VideoActivity extends EdgeToEdgeBaseActivity implements EasyVideoCallback {

    /**
     * Extra key read by onCreate, and also the key under which onSaveInstanceState stores the URL;
     * whoever launches this activity must put the video URL under it.
     */
    public static final String VIDEO_URL = "Video url";

    private String mVideoUrl;
    private EasyVideoPlayer mEasyVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity);

        mEasyVideoPlayer = findViewById(R.id.video_activity_player);
        // Registering the activity as callback is what routes player errors to onError below.
        mEasyVideoPlayer.setCallback(this);

        if (mVideoUrl == null) {
            mVideoUrl = getIntent().getStringExtra(VIDEO_URL);
        }

        Uri uri = Uri.parse(mVideoUrl);
        mEasyVideoPlayer.setSource(uri);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(VIDEO_URL, mVideoUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVideoUrl = getIntent().getStringExtra(VIDEO_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so this both starts the first playback and
        // resumes it after onPause.
        mEasyVideoPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mEasyVideoPlayer.pause();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

        // Any playback error ends the screen: the toast is shown and finish returns the user to
        // the previous activity.
        Toast.makeText(getBaseContext(),
                getResources().getString(R.string.video_streaming_error),
                Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

}
