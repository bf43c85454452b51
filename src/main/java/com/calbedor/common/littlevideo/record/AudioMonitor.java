/*
 * Takes audio focus for the music stream when recording starts and gives it up when recording
 * stops. hasRequest pairs the two calls, so stop acts only after a start and only once per start.
 * A focus listener must be set before start, or no focus is requested and the AudioManager is
 * never fetched.
 */
package com.calbedor.common.littlevideo.record;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calbedor.common.littlevideo.utils.LvLog;

public class AudioMonitor {

    private static final String TAG = "AudioMonitor";

    /**
     * The same listener object must be passed to both the request and the abandon calls for the
     * system to match them.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    /**
     * 判断start与stop的对称性/正确性
     */
    private boolean hasRequest;

    private AudioManager mAudioManager;

    /**
     * The flag is set even when no listener exists; the stop that follows then calls
     * abandonAudioFocus, which does nothing.
     */
    void start(Context context) {
        LvLog.d(TAG, "start...");
        hasRequest = true;
        requestAudioFocus(context);
    }

    /**
     * A repeated stop, or a stop without a start, is a no-op.
     */
    void stop(Context context) {
        if (hasRequest) {
            hasRequest = false;
            LvLog.d(TAG, "stop...");
            abandonAudioFocus();
        }
    }


    /**
     * handle audio focus
     */
    private void requestAudioFocus(Context context) {
        // The manager is fetched lazily here on the first request and cached, and
        // abandonAudioFocus relies on that cached instance.
        if (mAudioFocusChangeListener == null) return;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Requests permanent gain, so other apps playing music are asked to stop rather than duck.
        mAudioManager.requestAudioFocus(
                mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
    }

    private void abandonAudioFocus() {
        // Both checks are needed because the manager stays null if start ran while no listener was
        // set.
        if (mAudioFocusChangeListener != null && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * 监听电话状态接口实现
     */
    private void registerPhoneStateListener(Context context) {
        TelephonyManager mTelManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (mTelManager == null) {
            return;
        }
        // On each call-state change the listener only logs, and the ringing state adds one more
        // log line without any further action.
        mTelManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                LvLog.d(TAG, "===========CustomPhoneStateListener state: " + state + " incomingNumber: " + incomingNumber);
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    LvLog.d(TAG, "CustomPhoneStateListener onCallStateChanged endCall");
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Takes effect for the next start.
     */
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
        mAudioFocusChangeListener = audioFocusChangeListener;
    }
}
