package com.calbedor.mediaplayer.widget.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Wraps a player that decodes with MediaCodec. A hardware decoder stops when its output surface
 * is taken away, which happens whenever a render view is torn down and rebuilt; while no display
 * is bound, this wrapper gives the player a surface of its own, so playback goes on and the next
 * render view picks it up.
 */
public class TextureCompatMediaPlayer extends MediaPlayerOutProxy {

    private SurfaceTexture mPlaceholderTexture;
    private Surface mPlaceholderSurface;

    public TextureCompatMediaPlayer(IMediaPlayer mediaPlayer) {
        super(mediaPlayer);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (sh == null) {
            mInnerMediaPlayer.setSurface(placeholderSurface());
        } else {
            mInnerMediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mInnerMediaPlayer.setSurface(surface != null ? surface : placeholderSurface());
    }

    private Surface placeholderSurface() {
        if (mPlaceholderSurface == null) {
            mPlaceholderTexture = new SurfaceTexture(false);
            mPlaceholderSurface = new Surface(mPlaceholderTexture);
        }
        return mPlaceholderSurface;
    }

    @Override
    public void release() {
        super.release();
        if (mPlaceholderSurface != null) {
            mPlaceholderSurface.release();
            mPlaceholderSurface = null;
        }
        if (mPlaceholderTexture != null) {
            mPlaceholderTexture.release();
            mPlaceholderTexture = null;
        }
    }
}
