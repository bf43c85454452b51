/*
 * Bundles a frame grabber and an audio processor for one clip, each behind an init, start and stop
 * trio. The setters only store the clip, context and listeners. Each init method passes these
 * values on, so the setters must come first. The start and stop methods do nothing until the
 * matching init has created its manager.
 */
package com.braretia.microvideo.multisegment;

import android.content.Context;

import com.braretia.microvideo.multisegment.listener.onMultiAudioProcessListener;
import com.braretia.microvideo.utils.MultiMediaClip;

public class MultiTransitionPlayerManager {
    public static final String TAG = "MultiTransitionPlayerManager";

    private GetVideoFrameManager.PictureGrapCallback mGrabFrameListener;

    private MultiAudioProcessManager mMultiAudioProcessManager;

    private GetVideoFrameManager mGetVideoFrameManager;

    private onMultiAudioProcessListener mMultiAudioProcessListener;

    private MultiMediaClip mClip;
    private Context mContext;


    public void setMediaClip(MultiMediaClip mediaClip){
        mClip = mediaClip;
    }


    public void setMultiGrabFrameListener(GetVideoFrameManager.PictureGrapCallback grabFrameListener){
        mGrabFrameListener = grabFrameListener;
    }

    /**
     * The grabber is created once and then reused, and a second call sets it up again with the
     * current clip, context and callback before calling init again.
     */
    public void initMultiGrabFrame(Context context){
        mContext = context;

        if (mGetVideoFrameManager == null) {
            mGetVideoFrameManager = new GetVideoFrameManager();
        }

        if (null == mGetVideoFrameManager) {
            return;
        }
        mGetVideoFrameManager.setMediaClip(mClip);
        mGetVideoFrameManager.setContext(mContext);
        mGetVideoFrameManager.setPictureGrapCallback(mGrabFrameListener);
        mGetVideoFrameManager.init();
    }

    public void startMultiGrabFrame(){
        if (mGetVideoFrameManager != null) {
            mGetVideoFrameManager.start();
        }
    }
    public void stopMultiGrabFrame(){
        if (mGetVideoFrameManager != null) {
            mGetVideoFrameManager.stop();
        }
    }

    public void setMultiAudioProcessListener(onMultiAudioProcessListener listener){
        mMultiAudioProcessListener = listener;
    }

    /**
     * Reuses the processor in the same way as initMultiGrabFrame, handing it the clip and listener
     * that were set before this call.
     */
    public void initMultiAudioProcess(){
        if (mMultiAudioProcessManager == null) {
            mMultiAudioProcessManager = new MultiAudioProcessManager();
        }

        if (null == mMultiAudioProcessManager) {
            return;
        }
        mMultiAudioProcessManager.setMediaClip(mClip);
        mMultiAudioProcessManager.setMultiAudioProcessListener(mMultiAudioProcessListener);
        mMultiAudioProcessManager.init();
    }

    public void startMultiAudioProcess(){
        if (mMultiAudioProcessManager != null) {
            mMultiAudioProcessManager.start();
        }
    }

    public void stopMultiAudioProcess(){
        if (mMultiAudioProcessManager != null) {
            mMultiAudioProcessManager.stop();
        }
    }

    public void startPlay(){

    }
}
