package com.s2s.fm.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.s2s.fm.R;
import com.s2s.fm.utility.BaseActivity;

/**
 * Plays one video, a server URL or a downloaded file's URI, given in the "mUrl" extra, with the
 * platform's player controls. Playback pauses while the screen is hidden and resumes where it
 * stopped; a video that cannot be played closes the screen with a message.
 */
public class NewVideoPlayerActivity extends BaseActivity {

    public static final String EXTRA_URL = "mUrl";
    private static final String STATE_POSITION = "position";

    private VideoView mVideoView;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_video_player_activity);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            showErrorAndFinish();
            return;
        }
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mVideoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showErrorAndFinish();
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPosition);
    }

    private void showErrorAndFinish() {
        Toast.makeText(this, R.string.new_video_player_error, Toast.LENGTH_SHORT).show();
        finish();
    }
}
