/*
 * Stand-in for com.afollestad:easyvideoplayer (not served by any registry reached here): the
 * player events that VideoActivity listens to. Own code, members as the module calls them.
 */
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /** The retry button of the original player; this stand-in has none, so it is never called. */
    void onRetry(EasyVideoPlayer player, Uri source);

    /** The submit button of the original player; this stand-in has none, so it is never called. */
    void onSubmit(EasyVideoPlayer player, Uri source);
}
