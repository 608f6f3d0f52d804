// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves; the real player is a renderer and service of its own that is not rebuilt here.
// Written from the app's calls (Activity_Resource_Details): the player's place in the layout. With no
// YouTube service on this host, initialize reports SERVICE_MISSING to its listener, as the real
// view does when the service is absent, so the screen opens without a video.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // developerKey is ignored here; every call fails with SERVICE_MISSING, after initialize
        // has returned.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING));
    }
}
