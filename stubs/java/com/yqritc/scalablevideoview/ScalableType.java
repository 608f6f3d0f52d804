// Stand-in for ScalableVideoView (com.yqritc), which no registry here serves.
// Written from the app's calls: how the video is fitted into the view.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    /** Stretched to the view's bounds. */
    FIT_XY,
    /** Scaled to fill the view, keeping its aspect ratio; the overflow is cut off evenly. */
    CENTER_CROP
}
