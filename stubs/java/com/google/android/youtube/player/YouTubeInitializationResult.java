// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves; the real player is a renderer and service of its own that is not rebuilt here.
// Written from the app's calls (Activity_Resource_Details): why a player could not start. Here no
// YouTube service is installed, and there is no store to install it from, so it cannot be recovered.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }

    /**
     * requestCode is ignored here; the real error dialog uses it to start a service fix.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube service is not available: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
