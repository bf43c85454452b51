/*
 * Keeps static references to the preview surface, an image view, the recorder and the frame size,
 * and converts coordinate strings into view pixels. The preview is either a GLSurfaceView or an
 * NvsLiveWindowPlayer, and setting a non-null player clears the GLSurfaceView so the player's size
 * is used. Each scale factor divides the view size by a fixed reference size that depends on which
 * preview is set.
 */
package com.calbedor.microvideo.record;

import android.opengl.GLSurfaceView;
import android.widget.ImageView;

import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.record.LvRecord;

public class IdentityCarBrand {
    private static final String TAG = "IdentityCarBrand";
    private static GLSurfaceView liveWindow;
    private static NvsLiveWindowPlayer liveWindowExt;
    private static LvRecord gLvCameraRecord;
    private static ImageView imageView;
    //宽高
    static int gFrameWidth;
    static int gFrameHeight;


    public final static int FIX_BITMAP_WIDTH = 300;
    public final static int FIX_BITMAP_HEIGHT = 300;

    private static int OFFSET = 100;

    public static void setLiveWindowExt(NvsLiveWindowPlayer liveWin) {

        liveWindowExt = liveWin;
        if (liveWin != null) {
            setLiveWindow(null);
        }
        return;
    }

    public static void setLiveWindow(GLSurfaceView liveWin) {
        liveWindow = liveWin;
    }

    public static void setImageView(ImageView view) {
        imageView = view;
    }

    public static void setLvRecord(LvRecord lvRecord) {
        gLvCameraRecord = lvRecord;
    }

    /**
     * Example: with liveWindow null and a player width of 808, the rate is 808/404 = 2, so "12.5"
     * becomes 25. A non-numeric string throws NumberFormatException.
     */
    private static int getDisplayX(String strX) {
        return (int) (Float.parseFloat(strX) * getDisRateX());
    }

    private static int getDisplayY(String strY) {
        return (int) (Float.parseFloat(strY) * getDisRateY());
    }

    /**
     * Casting truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
     */
    public static int Str2Int(String str) {
        return (int) Float.parseFloat(str);
    }

    private static float getDisRateX() {
        if (liveWindow != null)
            return getDisplayWidth() / 720f;
        else
            return getDisplayWidth() / 404f;
    }

    private static float getDisRateY() {
        if (liveWindow != null)
            return getDisplayHeight() / 1280f;
        else
            return getDisplayHeight() / 720f;
    }

    /**
     * One of the two previews must be set before any conversion; when liveWindow is null the
     * player is read directly.
     */
    private static int getDisplayHeight() {
        if (liveWindow != null)
            return liveWindow.getHeight();
        else
            return liveWindowExt.getHeight();
    }

    private static int getDisplayWidth() {
        if (liveWindow != null)
            return liveWindow.getWidth();
        else
            return liveWindowExt.getWidth();
    }


    public static int getFrameWidth() {
        return gFrameWidth;
    }

    public static void setFrameWidth(int frameWidth) {
        gFrameWidth = frameWidth;
    }

    public static int getFrameHeight() {
        return gFrameHeight;
    }

    public static void setFrameHeight(int frameHeight) {
        gFrameHeight = frameHeight;
    }

}
