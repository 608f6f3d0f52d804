// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves; the real player is a renderer and service of its own that is not rebuilt here.
// Written from the app's calls (Activity_Resource_Details): the player and its listener types.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum PlayerStyle {
        DEFAULT
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    void cueVideo(String videoId);

    void addFullscreenControlFlag(int flag);

    void setPlayerStyle(PlayerStyle style);
}
