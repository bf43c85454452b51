/*
 * Bridges the recorder to a car-prop video effect and records when a detected object is on screen
 * during recording. Detection results arrive as JSON boxes: showDetectResult turns each box into
 * frame coordinates for the effect helper. For detect type 2, the first box after startRecord also
 * becomes the rectangle of a new RedEnvelopeInfo. While that info exists, updateRedEnvelopeInfo
 * records begin and end times whenever detection switches on or off, finishNewPart closes the open
 * span and attaches the info to the part, and handleRedEnvelopeData later merges every part's
 * spans into one JSON result. init must run first, because it sets the streaming context and
 * extracts the package that openRedEnvelope loads.
 */
package com.calbedor.microvideo.record.props;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.TextView;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.entity.RedEnvelopeInfo;
import com.calbedor.common.littlevideo.entity.RedEnvelopePart;
import com.calbedor.common.littlevideo.entity.RedFrame;
import com.calbedor.common.littlevideo.record.LvPartsManager;
import com.calbedor.common.littlevideo.record.LvRecord;
import com.calbedor.common.littlevideo.record.videofx.LvCarPropsFxHelper;
import com.calbedor.common.littlevideo.utils.FileUtils;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.entity.RedEnvelopeActivityResponse;
import com.calbedor.microvideo.entity.RedEnvelopeActiviyResult;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.record.IdentityCarBrand;
import com.calbedor.microvideo.support.JsonUtils;
import com.calbedor.microvideo.utils.IdentyCarUtils;
import com.calbedor.microvideo.utils.LittleVideoRecordSPUtils;
import com.calbedor.microvideo.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AHCarProps {
    private static final String TAG = AHCarProps.class.getSimpleName();
    private static final String REDENVELOPE_ASSETRES = "lvres/redPackage.zip";

    AhStreamingContext mNvsStreamingContext ;
    Context mContext;
    LvRecord mLvCameraRecord;
    private LvCarPropsFxHelper mLvCarPropsFxHelper = new LvCarPropsFxHelper();

    /**
     * Must run before the prop methods, which all pass mNvsStreamingContext, and that field stays
     * null until here. Only the application context is kept; the activity is used just for
     * extracting the asset.
     */
    public void init(Activity activity, LvRecord lvRecord) {
        mContext = activity.getApplicationContext();
        mLvCameraRecord = lvRecord;
        mNvsStreamingContext = lvRecord.getNvsContext();
        loadRedEnvelopeRes(activity);
    }


    public void openCarProps(boolean open) {
        LvLog.d(TAG, "openCarProps:%b", open);
        mLvCarPropsFxHelper.openCarProps(mNvsStreamingContext, open);
    }

    public void setCarProps(String arPackagePath) {
        mLvCarPropsFxHelper.setCarProps(mNvsStreamingContext, arPackagePath);
    }

    public boolean hasCarProps() {
        return mLvCarPropsFxHelper.hasCarProps();
    }


    private void clearARFace() {
        mLvCameraRecord.setARProps("none");
    }

    /**
     * Created by parsePoints for detect type 2 and set back to null by startRecord. While it is
     * null, updateRedEnvelopeInfo ignores detections.
     */
    private RedEnvelopeInfo mRedEnvelopeInfo;

    /**
     * Detection state at the previous update; only a change in it opens or closes a segment.
     */
    private boolean lastDetected;
    /**
     * The segment opened on the last switch to detected, still waiting for its end time.
     */
    private RedEnvelopePart mCurRedEnvelopePart;

    /**
     * An empty result removes the prop from the preview; otherwise the prop is moved to the box.
     * When bitmap is null, parsePoints yields null and that null is what the helper receives.
     */
    public void showDetectResult(Bitmap bitmap, int countFaces, String detectResult, int detectPartNum, boolean skipFrame, int mDetectType) {
        if (TextUtils.isEmpty(detectResult)) {
            mLvCarPropsFxHelper.clearCarProps(mNvsStreamingContext);
        } else {
            float points[] = parsePoints(detectResult, bitmap, mDetectType);
            mLvCarPropsFxHelper.updateCarPropsPosition(mNvsStreamingContext, points);
        }
    }

    private RedFrame mRedEnvelopeRectF;

    /**
     * Returns {x, y, width, height} in the IdentityCarBrand frame's pixels, scaling each axis by
     * frame size over bitmap size. Example: bitmap 480x640, frame 720x1280 and box 100,200 to
     * 300,400 give scales 1.5 and 2, so points are {150, 400, 300, 400}.
     */
    private float[] parsePoints(String detectResult, Bitmap bitmap, int mDetectType) {
        if (bitmap == null) {
            return null;
        }
        if (LittleVideo.getInstance().isDebug()) {
            LvLog.v(TAG, "parsePoints:%s, bitmap(%d, %d)", detectResult, bitmap.getWidth(), bitmap.getHeight());
        }

        String xMin = "", yMin = "", xMax = "", yMax = "";
        try {
            JSONObject jsonObject = new JSONObject(detectResult);
            xMin = jsonObject.getString("xMin");
            yMin = jsonObject.getString("yMin");
            xMax = jsonObject.getString("xMax");
            yMax = jsonObject.getString("yMax");

            // The first type-2 box after startRecord is stored as fractions of the bitmap, so it
            // does not depend on detection resolution, and later boxes leave it unchanged.
            // Example: xMin 120 and xMax 360 on a 480-wide bitmap give x 0.25 and width 0.5.
            if (2 == mDetectType && mRedEnvelopeInfo == null) {
                float realXMin = Float.parseFloat(xMin) / bitmap.getWidth();
                float realYMin = Float.parseFloat(yMin) / bitmap.getHeight();
                float realWidth = (Float.parseFloat(xMax) - Float.parseFloat(xMin)) / bitmap.getWidth();
                float realHeight = (Float.parseFloat(yMax) - Float.parseFloat(yMin)) / bitmap.getHeight();
                mRedEnvelopeRectF = new RedFrame(realXMin, realYMin, realWidth, realHeight);
                mRedEnvelopeInfo = new RedEnvelopeInfo(mRedEnvelopeRectF);
                LvLog.w(TAG, "--------Create RedEnvelopeInfo:%s", mRedEnvelopeInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        float points[] = new float[4];
        float scaleWidth = IdentityCarBrand.getFrameWidth() * 1.0f / bitmap.getWidth();
        float scaleHeight = IdentityCarBrand.getFrameHeight() * 1.0f / bitmap.getHeight();
        float realXMin = Float.parseFloat(xMin) * scaleWidth;
        float realYMin = Float.parseFloat(yMin) * scaleHeight;
        float realXMax = Float.parseFloat(xMax) * scaleWidth;
        float realYMax = Float.parseFloat(yMax) * scaleHeight;

        points[0] = realXMin;
        points[1] = realYMin;
        points[2] = realXMax - realXMin;
        points[3] = realYMax - realYMin;
        return points;
    }

    ///////////////////// 红包 ///////

    private Animation mMaskTvAnimation;
    private TextView mMaskRedEnvelope, mMaskRedEnvelopeTv;
    private String mRedResPackagePath;

    /**
     * Opening loads the package path prepared by init as the car prop. Closing only switches the
     * prop off through the helper.
     */
    public void openRedEnvelope(boolean open) {
        LvLog.d(TAG, "openRedEnvolope:%b", open);
        if (open) {
            setCarProps(mRedResPackagePath);
        } else {
            mLvCarPropsFxHelper.openCarProps(mNvsStreamingContext, open);
        }
    }


    /**
     * Gathers the segments of every part into one RedEnvelopeInfo and takes the rectangle of the
     * first part that has one. It then merges segments separated by a gap under 500, turns the
     * times of each remaining segment into fractions of recordDuration, and returns JSON. It
     * returns null when no part has a segment.
     */
    public String handleRedEnvelopeData(LvPartsManager lvPartsManager, long recordDuration) {
        if (LittleVideo.getInstance().isDebug()) {
            LvLog.d(TAG, "handleRedEnvelopeData, durationMillis:%d, PartSize:%d", recordDuration, lvPartsManager.getPartsList().size());
        }

        RedEnvelopeInfo resultInfo = new RedEnvelopeInfo(null);
        for (PartInfo partInfo : lvPartsManager.getPartsList()) {
            if (!partInfo.hasRedEnvelopeInfo()) {
                LvLog.v(TAG, "handleRedEnvelopeData, no RedEnvelopeInfo!");
                continue;
            }
            if (resultInfo.getFrame() == null) {
                resultInfo.setFrame(partInfo.getRedEnvelopeInfo().getFrame());  // 拿第一条矩形框
            }
            resultInfo.addPartLists(partInfo.getRedEnvelopeInfo().getTimeSegment());
        }
        if (CollectionUtils.isEmpty(resultInfo.getTimeSegment())) {
            LvLog.i(TAG, "handleRedEnvelopeData, sorry no RedInfos!!!");
            return null;
        }
        RedEnvelopePart lastRedPart = null;
        // Merging compares raw times, so a segment is converted only once it stops being the merge
        // target, and the last one after the loop. Example with recordDuration 10000: [1000,2000],
        // [2300,3000], [5000,6000]; the gap of 300 folds the second into [1000,3000], and the gap
        // of 2000 keeps the third. The results are [0.1,0.3] and [0.5,0.6]. A negative gap
        // (overlap) also merges.
        for (Iterator<RedEnvelopePart> iter = resultInfo.getTimeSegment().iterator(); iter.hasNext(); ) {
            RedEnvelopePart redPart = iter.next();
            if (isClosedPart(lastRedPart, redPart)) {
                lastRedPart.setEndTime(redPart.getEndTime());
                iter.remove();
                if (LittleVideo.getInstance().isDebug()) {
                    LvLog.i(TAG, "closedPart:%s, update lastRedPart:%s", redPart, lastRedPart);
                }

            } else {
                convertToRate(lastRedPart, recordDuration);
                lastRedPart = redPart;
            }
        }
        convertToRate(lastRedPart, recordDuration);

        if (LittleVideo.getInstance().isDebug()) {
            LvLog.w(TAG, "after handleRedEnvelopeData, durationMillis\uff1a%d, result:%s, object2Json(%s)", recordDuration, resultInfo, JsonUtils.object2Json(resultInfo));
        }
        return JsonUtils.object2Json(resultInfo);
    }


    /**
     * False when either side is missing, so the first segment never merges into anything.
     */
    private boolean isClosedPart(RedEnvelopePart lastRedPart, RedEnvelopePart redPart) {
        if (lastRedPart == null || redPart == null) {
            return false;
        }
        if (LittleVideo.getInstance().isDebug()) {
            LvLog.v(TAG, "diff(%f)", redPart.getBeginTime() - lastRedPart.getEndTime());
        }

        return 500f > redPart.getBeginTime() - lastRedPart.getEndTime();
    }

    /**
     * 转成比率
     *
     * @param redPart
     */
    private void convertToRate(RedEnvelopePart redPart, long recordDuration) {
        if (redPart != null && redPart.getEndTime() > 1) {
            redPart.setBeginTime(redPart.getBeginTime() / recordDuration);
            redPart.setEndTime(redPart.getEndTime() / recordDuration);
        }
    }


    /**
     * Call when recording starts: the next type-2 box creates a fresh RedEnvelopeInfo, and segment
     * tracking starts from not detected.
     */
    public void startRecord() {
        LvLog.d(TAG, "-----startRecord, mRedEnvelopeInfo(%s)", mRedEnvelopeInfo);
        mRedEnvelopeInfo = null;
        lastDetected = false;
    }

    /**
     * A null result counts as not detected, so a segment still open when the part ends is closed
     * at time and stored before the info is attached.
     */
    public void finishNewPart(PartInfo partInfo, long time) {
        updateRedEnvelopeInfo(null, time);
        partInfo.setRedEnvelopeInfo(mRedEnvelopeInfo);
        if (LittleVideo.getInstance().isDebug()) {
            LvLog.d(TAG, "-----endRecord, finishNewPart, mRedEnvelopeInfo(%s)", mRedEnvelopeInfo);
        }
    }

    /**
     * Acts only on changes. A switch to detected opens a segment at time with zero duration, and a
     * switch back sets its end to time and adds it to the info. Repeated calls in the same state
     * change nothing.
     */
    public void updateRedEnvelopeInfo(String detectResult, long time) {
        if (mRedEnvelopeInfo == null) {
            return;
        }
        boolean detected = !TextUtils.isEmpty(detectResult);
        if (lastDetected != detected) {
            if (detected) {
                mCurRedEnvelopePart = addRedEnvelopePart(time, 0);
                LvLog.d(TAG, "addRedEnvelopePart:%s", mCurRedEnvelopePart);

            } else {
                saveRedEnvelopePart(mCurRedEnvelopePart, time);
                mRedEnvelopeInfo.addPart(mCurRedEnvelopePart);
                LvLog.i(TAG, "saveRedEnvelopePart:%s", mCurRedEnvelopePart);
            }
        }
        lastDetected = detected;
    }

    private RedEnvelopePart addRedEnvelopePart(float time, float duration) {
        return new RedEnvelopePart(time, duration);
    }

    private void saveRedEnvelopePart(RedEnvelopePart mCurRedEnvelopePart, long time) {
        mCurRedEnvelopePart.setEndTime(time);
    }

    /**
     * Null until first asked. After that the cached answer is returned, even if
     * requestRedEnvelopeInfo stores a newer setting.
     */
    private Boolean isSupportRedEnvelope = null;

    /**
     * Reads the JSON stored under red_envelope_enable. Data that parses to null gives false;
     * otherwise the brand check and the activity-open flag must both hold.
     */
    public boolean supportRedEnvelope(Context context) {
        if (isSupportRedEnvelope == null) {
            String jsonStr = (String) LittleVideoRecordSPUtils.get(context, "red_envelope_enable", "");
            RedEnvelopeActiviyResult result = JsonUtils.json2Object(jsonStr, RedEnvelopeActiviyResult.class);
            if (result == null) {
                isSupportRedEnvelope = false;
            } else {
                isSupportRedEnvelope =  IdentyCarUtils.supportBrandMosaic()
                && result.isActivityOpen();
            }
        }
        return isSupportRedEnvelope;
    }

    public interface RedEnvelopeReqCallback {
        void onFinish(boolean supportRedEnvelope);
    }

    /**
     * Returns without any callback when the brand check fails. A successful response with a result
     * is stored for supportRedEnvelope. The callback fires only with true and only when the
     * activity is open, so failures and closed activities produce no callback at all.
     */
    public void requestRedEnvelopeInfo(final Context context, final RedEnvelopeReqCallback callback) {
        if(!IdentyCarUtils.supportBrandMosaic())
        {
            return;
        }
        RedEnvelopeRequest request = new RedEnvelopeRequest();
        request.request(createReqParams(), new INetRequestCallback<RedEnvelopeActivityResponse>() {
            @Override
            public void onSuccess(RedEnvelopeActivityResponse responseData) {
                if (responseData.getResult() == null) {
                    return;
                }
                LittleVideoRecordSPUtils.put(context, "red_envelope_enable", JsonUtils.object2Json(responseData.getResult()));
                if (responseData.isActivityOpen() && callback != null) {
                    callback.onFinish(true);
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
            }
        });
    }

    /**
     * Parameters are the user id, the current time in milliseconds and a fixed version string.
     */
    private HashMap<String, String> createReqParams() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userid", LvConfig.getInstance().getUserId());
        hashMap.put("timestmap", "" + System.currentTimeMillis());
        hashMap.put("v", "1.1");
        return hashMap;
    }

    /**
     * 加载红包资源
     *
     * @param context
     */
    private void loadRedEnvelopeRes(Activity context) {
        // The archive is extracted next to its copy, into a "_unzip" directory, and extraction is
        // skipped when that directory already exists. If extraction throws, the path stays the
        // "_unzip" directory; if the asset cannot be copied, it stays unset.
        File zipFile = FileUtils.copyAssetsToPackageFiles(context, REDENVELOPE_ASSETRES);
        if (zipFile == null) {
            return;
        }
        String redEnvelopeResZipDir = zipFile.getAbsolutePath();
        mRedResPackagePath = redEnvelopeResZipDir + "_unzip";
        if (new File(getRedEnvelopeResDir(mRedResPackagePath)).exists()) {
            // 如果解压后的文件已经存在
            mRedResPackagePath = getRedEnvelopeResDir(mRedResPackagePath);
            return;
        }
        try {
            ZipUtils.unzipFile(redEnvelopeResZipDir, mRedResPackagePath);
            mRedResPackagePath = getRedEnvelopeResDir(mRedResPackagePath);
            LvLog.i(TAG, "loadRedEnvelopeRes:%s", mRedResPackagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /*解压的文件如果带"."开头就认为是隐藏文件,重新拼接红包文件路径*/
    private String getRedEnvelopeResDir(String redResPackagePath) {
        // Returns the input unchanged when it cannot be listed or is empty, which lets
        // loadRedEnvelopeRes detect a missing extraction. Otherwise the last non-hidden entry in
        // listFiles order wins, and that order is not sorted. If every entry is hidden, the input
        // is returned.
        String resPath = redResPackagePath;
        File file = new File(redResPackagePath);
        File[] files = file.listFiles();
        if (null == files || files.length <= 0) {
            return redResPackagePath;
        }
        for (File temp : files) {
            boolean isHidden = temp.getName().startsWith(".");
            if (!isHidden) {
                resPath = temp.getAbsolutePath();
            }
        }
        return resPath;
    }



}
