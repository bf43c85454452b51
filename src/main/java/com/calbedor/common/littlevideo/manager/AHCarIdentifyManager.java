/*
 * Attaches a car-recognition GPU filter to a streaming context and passes its results to an
 * optional listener. The filter is created on the first switch or add call, and its success and
 * failure results are logged and forwarded. It goes into the single-stream filter chain or the
 * multi-show chain, chosen by the dual-capture flag fixed at construction. release frees the
 * filter and clears the field, so the next add or switch builds and attaches a new one.
 */
package com.calbedor.common.littlevideo.manager;

import android.content.Context;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.filter.GPUCarRecongnizeFilter;
import com.calbedor.common.littlevideo.utils.LvLog;

public class AHCarIdentifyManager {
    private static final String TAG = AHCarIdentifyManager.class.getSimpleName();
    private AhStreamingContext mStreamingContext;
    private GPUCarRecongnizeFilter carRecongnizeFilter;
    private Context mContext;
    /**
     * Decides both where the filter is attached and where it is removed from, so add and remove
     * use the same chain.
     */
    private boolean mIsDualCapture = false;
    /**
     * May stay null, in which case results are only logged; the anonymous callback reads this
     * field on every result, so setting it after the filter exists still takes effect.
     */
    private CarIdentifyCallback mCarIdentifyCallback;

    /**
     * streamContext 音视频流对象
     */
    public AHCarIdentifyManager(Context context, AhStreamingContext streamingContext, boolean isDualCapture) {
        mContext = context;
        mStreamingContext = streamingContext;
        mIsDualCapture = isDualCapture;
    }

    public void switchCarIdentify(boolean isOpen) {
        // Runs before start or stop so the filter exists and is attached, which means even a first
        // call with false creates and attaches it.
        addCarIdentifyFilter();
        if (isOpen) {
            if(carRecongnizeFilter !=null){
                carRecongnizeFilter.startRecongnize();
            }
        } else {
            if(carRecongnizeFilter !=null){
                carRecongnizeFilter.stopRecongnize();
            }
        }
    }

    public void addCarIdentifyFilter() {
        // The null check makes repeated calls do nothing, so the filter is attached once until
        // release clears the field.
        if (carRecongnizeFilter == null) {
            carRecongnizeFilter = new GPUCarRecongnizeFilter(mContext);
            carRecongnizeFilter.setRecongnizeCallback(new GPUCarRecongnizeFilter.RecongnizeCallback() {
                @Override
                public void onSuccess(String carInfo) {
                    LvLog.d(TAG, "AHCarIdentifyManager onFinish: " + carInfo);
                    if (mCarIdentifyCallback != null) {
                        mCarIdentifyCallback.onCarIdentifySuccess(carInfo);
                    }
                }

                @Override
                public void onFail(int errCode) {
                    LvLog.d(TAG, "AHCarIdentifyManager onIdentifyError: " + errCode);
                    if (mCarIdentifyCallback != null) {
                        mCarIdentifyCallback.onCarIdentifyFail(errCode);
                    }
                }
            });
            if (!mIsDualCapture) {
                mStreamingContext.addFilter(carRecongnizeFilter);
            } else {
                mStreamingContext.addMultiShowFilter(carRecongnizeFilter);
            }
        }
    }

    public void removeCarIdentifyFilter() {
        // Detaches from the same chain that add used; the field keeps its reference, so the add
        // guard still sees a filter afterwards.
        if (carRecongnizeFilter != null){
            if (!mIsDualCapture){
                mStreamingContext.removeFilter(carRecongnizeFilter);
            } else {
                mStreamingContext.removeMultiShowFilter(carRecongnizeFilter);
            }
        }
    }

    public void release(){
        if(carRecongnizeFilter !=null){
            carRecongnizeFilter.release();
            // Clearing the reference lets the next addCarIdentifyFilter create and attach a fresh
            // filter instead of reusing the released one.
            carRecongnizeFilter = null;
        }
    }

    public void setCarIdentifyCallback(CarIdentifyCallback callback) {
        mCarIdentifyCallback = callback;
    }

    public interface CarIdentifyCallback {
        /**
         * 车型识别成功回调
         *
         * @param carInfo
         */
        void onCarIdentifySuccess(String carInfo);

        /**
         * 车型识别失败回调
         *
         * @param errorcode
         */
        void onCarIdentifyFail(int errorcode);
    }

}
