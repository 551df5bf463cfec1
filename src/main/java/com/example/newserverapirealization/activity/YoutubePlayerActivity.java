/*
 * Plays a YouTube video from a link passed in the "path" extra, which the static getIntent helper
 * sets. onCreate hides the title bar and goes full screen, then rewrites the link in
 * getIntentData. It pulls the video id out with extractYTId and, if one is found, loads it into a
 * YouTubePlayerView once the player reports ready; otherwise the activity closes at once.
 */
package com.example.newserverapirealization.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.utility.EdgeToEdgeBaseActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubePlayerActivity extends EdgeToEdgeBaseActivity {

    private  String video_id = "";
    private String mCueVideoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_youtube_player);
        getIntentData();
        video_id=extractYTId(mCueVideoPath) ;

        if(video_id != null && !video_id.isEmpty()) {
            YouTubePlayerView youTubePlayerView = findViewById(R.id.videoPlayer);
            // Observing the activity lifecycle lets the player view receive the activity's
            // lifecycle events.
            getLifecycle().addObserver(youTubePlayerView);

            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // loadVideo is called from onReady, when the player can accept it; the 0
                    // starts playback at second zero.
                    youTubePlayer.loadVideo(video_id, 0);
                }

                @Override
                public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                }

            });
        }
        else{
            // A null or empty id means nothing can be played, so the screen closes without showing
            // a player.
            finish();
        }
    }

    public static Intent getIntent(Context context, String path) {
        Intent intent = new Intent(context, YoutubePlayerActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "(?<=watch\\?v=|/videos/|embed\\/|youtu\\.be\\/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.find()){
            vId = matcher.group();
        }
        return vId;
    }

    private void getIntentData() {
        mCueVideoPath = getIntent().getStringExtra("path") != null ?
                getIntent().getStringExtra("path").replaceAll("https://www.youtube.com/watch\\?v=","").replaceAll("https://youtu.be/","https://www.youtube.com/watch?v=") : "";
    }

}
