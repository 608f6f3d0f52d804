// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves; the real player is a renderer and service of its own that is not rebuilt here.
// Written from the app's calls (Activity_Resource_Details): the plain Activity that hosts a
// YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
