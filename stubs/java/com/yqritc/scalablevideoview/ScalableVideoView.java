// Stand-in for ScalableVideoView (com.yqritc), which no registry here serves.
// Written from the app's calls (Activity_Launch): a TextureView that plays a raw resource through a
// MediaPlayer and scales the picture by its ScalableType. The player stays null until a data source
// is set. The raw resource is opened as the Uri android.resource://<package>/<resource id>.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private ScalableType scalableType = ScalableType.FIT_XY;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRawData(int id) throws IOException {
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + id);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
        } catch (IOException e) {
            player.release();
            throw e;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = player;
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> scaleVideo());
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public boolean isLooping() {
        return mediaPlayer != null && mediaPlayer.isLooping();
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setScalableType(ScalableType type) {
        scalableType = type;
        scaleVideo();
    }

    public void prepare(MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * Only FIT_XY and CENTER_CROP are handled here, unlike the real view, which has many more
     * fits.
     */
    private void scaleVideo() {
        Matrix matrix = new Matrix();
        int videoWidth = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
        if (scalableType == ScalableType.CENTER_CROP && videoWidth > 0 && videoHeight > 0
                && getWidth() > 0 && getHeight() > 0) {
            // The texture is first stretched to the view; undo that and scale to cover it.
            float scale = Math.max(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
            matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(),
                    getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
