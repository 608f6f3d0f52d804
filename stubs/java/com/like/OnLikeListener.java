// Stand-in for LikeButton (com.like), which no registry here serves.
// Written from the app's calls (Adapter_Gallery_Activity): told when a LikeButton is tapped on or off.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
