package com.s2s.fm.ui.video;

/**
 * The app's video screen (extra "mUrl"): the same player as the training-library module's.
 */
public class NewVideoPlayerActivity extends com.example.newserverapirealization.activity.NewVideoPlayerActivity {
}
