/*
 * Turns a string map of launch parameters into an InvokeParams object and splits off the keys that
 * object does not consume. parseInvokeParams reads each known key, applies numeric defaults and
 * exact-match boolean rules, and stores the result in the static mInvokeParams.
 * parseBusinessSelfParams deletes those same keys from the caller's map and copies what remains.
 * Because the second call changes its input, it has to run after the first when both are used on
 * one map.
 */
package com.calbedor.microvideo.utils;

import android.text.TextUtils;

import com.calbedor.microvideo.constant.InvokeParamConstants;
import com.calbedor.microvideo.entity.InvokeParams;

import java.util.HashMap;
import java.util.Map;

public class InvokeParamUtil {

    // 最近一次解析的入参
    public static InvokeParams mInvokeParams;


    /**
     * "只解析小视频的入参，不包括相机"
     *
     * @return 解析小视频参数，返回解析后的参数，如果map为空直接返回，不做解析处理。
     */
    public static InvokeParams parseInvokeParams(Map<String, String> invokeParamMap) {
        InvokeParams invokeParams = new InvokeParams();
        // The object built above is discarded on this path, so callers must handle a null return
        // rather than expect an object with defaults.
        if (null == invokeParamMap || invokeParamMap.size() == 0) {
            return null;
        }

        // String fields like this one are copied as-is, so a missing key stores null.
        invokeParams.setTargetpage(invokeParamMap.get("targetpage"));

        String canChangeDurationStr = invokeParamMap.get("canChangeDuration");
        // Missing, empty or non-digit values such as "-1" or "2.5" fall back to 0. A digit string
        // past the int range, such as "99999999999", still passes this check and makes
        // Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(canChangeDurationStr) || !TextUtils.isDigitsOnly(canChangeDurationStr)) {
            canChangeDurationStr = "0";
        }
        invokeParams.setCanChangeDuration(Integer.valueOf(canChangeDurationStr));

        String channelIdStr = invokeParamMap.get("channel");
        if (TextUtils.isEmpty(channelIdStr) || !TextUtils.isDigitsOnly(channelIdStr)) {
            channelIdStr = "0";
        }
        invokeParams.setChannel(Integer.valueOf(channelIdStr));

        String showGuideStr = invokeParamMap.get("show_guide");
        // Only the exact string "1" turns this on; "true", "01" or a missing key leave it false.
        invokeParams.setShowGuide(!TextUtils.isEmpty(showGuideStr) && "1".equals(showGuideStr));

        invokeParams.setBusinessId(invokeParamMap.get("businessId"));

        String defaultTabStr = invokeParamMap.get("defaultTab");
        // Unlike the other numeric keys, the default tab falls back to 1 rather than 0.
        if (TextUtils.isEmpty(defaultTabStr) || !TextUtils.isDigitsOnly(defaultTabStr)) {
            defaultTabStr = "1";
        }
        invokeParams.setDefaultTab(Integer.valueOf(defaultTabStr));

        String animationEnableStr = invokeParamMap.get("animationEnable");
        //默认为false，业务方需要穿1，动画才播放
        invokeParams.setAnimationEnable(!TextUtils.isEmpty(animationEnableStr) && "1".equals(animationEnableStr));

        String closeFilterGestureStr = invokeParamMap.get("isCloseFilterGesture");
        // This flag and the uninstall_* flags below match the lowercase string "true" exactly and
        // case-sensitively, so "1" or "TRUE" count as false.
        invokeParams.setCloseFilterGesture(!TextUtils.isEmpty(closeFilterGestureStr) && "true".equals(closeFilterGestureStr));

        String uninstallRecSpeedStr = invokeParamMap.get("uninstall_rec_Speed");
        invokeParams.setUninstallRecSpeed(!TextUtils.isEmpty(uninstallRecSpeedStr) && "true".equals(uninstallRecSpeedStr));

        String uninstallRecCamStr = invokeParamMap.get("uninstall_rec_Camera");
        invokeParams.setUninstallRecCamera(!TextUtils.isEmpty(uninstallRecCamStr) && "true".equals(uninstallRecCamStr));

        String uninstallRecMoreStr = invokeParamMap.get("uninstall_rec_More");
        invokeParams.setUninstallRecMore(!TextUtils.isEmpty(uninstallRecMoreStr) && "true".equals(uninstallRecMoreStr));

        String uninstallRecBeautyStr = invokeParamMap.get("uninstall_rec_Beauty");
        invokeParams.setUninstallRecBeauty(!TextUtils.isEmpty(uninstallRecBeautyStr) && "true".equals(uninstallRecBeautyStr));

        String uninstallRecFlashStr = invokeParamMap.get("uninstall_rec_Flash");
        invokeParams.setUninstallRecFlash(!TextUtils.isEmpty(uninstallRecFlashStr) && "true".equals(uninstallRecFlashStr));

        String uninstallRecCountStr = invokeParamMap.get("uninstall_rec_Count");
        invokeParams.setUninstallRecCount(!TextUtils.isEmpty(uninstallRecCountStr) && "true".equals(uninstallRecCountStr));

        String uninstallRecMusicStr = invokeParamMap.get("uninstall_rec_Music");
        invokeParams.setUninstallRecMusic(!TextUtils.isEmpty(uninstallRecMusicStr) && "true".equals(uninstallRecMusicStr));

        String uninstallRecCarNumStr = invokeParamMap.get("uninstall_rec_CarNumberMask");
        invokeParams.setUninstallRecCarNumberMas(!TextUtils.isEmpty(uninstallRecCarNumStr) && "true".equals(uninstallRecCarNumStr));

        String uninstallRecCarRecognizeStr = invokeParamMap.get("uninstall_rec_CarRecognize");
        invokeParams.setUninstallRecCarRecognize(!TextUtils.isEmpty(uninstallRecCarRecognizeStr) && "true".equals(uninstallRecCarRecognizeStr));

        String uninstallRecDurationChangeStr = invokeParamMap.get("uninstall_rec_DurationChange");
        invokeParams.setUninstallRecDurationChange(!TextUtils.isEmpty(uninstallRecDurationChangeStr) && "true".equals(uninstallRecDurationChangeStr));

        String uninstallRecMuteChangeStr = invokeParamMap.get("uninstall_rec_Mute");
        invokeParams.setUninstallRecMute(!TextUtils.isEmpty(uninstallRecMuteChangeStr) && "true".equals(uninstallRecMuteChangeStr));

        String uninstallRecPropChangeStr = invokeParamMap.get("uninstall_rec_prop");
        invokeParams.setUninstallRecProp(!TextUtils.isEmpty(uninstallRecPropChangeStr) && "true".equals(uninstallRecPropChangeStr));

        String uninstallRecRedEnvelopeStr = invokeParamMap.get("uninstall_rec_RedEnvelope");
        invokeParams.setUninstallRecRedEnveLope(!TextUtils.isEmpty(uninstallRecRedEnvelopeStr) && "true".equals(uninstallRecRedEnvelopeStr));

        String uninstallEditPaster = invokeParamMap.get("uninstall_edit_paster");
        invokeParams.setUninstallEditPaster(!TextUtils.isEmpty(uninstallEditPaster) && "true".equals(uninstallEditPaster));

        String uninstallEditBeauty = invokeParamMap.get("uninstall_edit_Beauty");
        invokeParams.setUninstallEditBeauty(!TextUtils.isEmpty(uninstallEditBeauty) && "true".equals(uninstallEditBeauty));

        String uninstallEditMusic = invokeParamMap.get("uninstall_edit_Music");
        invokeParams.setUninstallEditMusic(!TextUtils.isEmpty(uninstallEditMusic) && "true".equals(uninstallEditMusic));

        String uninstallEditCut = invokeParamMap.get("uninstall_edit_Cut");
        invokeParams.setUninstallEditCut(!TextUtils.isEmpty(uninstallEditCut) && "true".equals(uninstallEditCut));

        String uninstallEditCover = invokeParamMap.get("uninstall_edit_Cover");
        invokeParams.setUninstallEditCover(!TextUtils.isEmpty(uninstallEditCover) && "true".equals(uninstallEditCover));

        String uninstallEditSpecial = invokeParamMap.get("uninstall_edit_special");
        // The uninstall_edit_special key feeds the effect setter, so the key name and the setter
        // name differ here.
        invokeParams.setUninstallEditEffect(!TextUtils.isEmpty(uninstallEditSpecial) && "true".equals(uninstallEditSpecial));

        String uninstallEditCarRecognize = invokeParamMap.get("uninstall_edit_CarRecognize");
        invokeParams.setUninstallEditCarRecognize(!TextUtils.isEmpty(uninstallEditCarRecognize) && "true".equals(uninstallEditCarRecognize));

        String uninstallEditCarNumMask = invokeParamMap.get("uninstall_edit_CarNumberMask");
        invokeParams.setUninstallEditCarNumberMask(!TextUtils.isEmpty(uninstallEditCarNumMask) && "true".equals(uninstallEditCarNumMask));


        invokeParams.setMusicTitle(invokeParamMap.get("musictitle"));
        invokeParams.setMusicId(invokeParamMap.get("musicid"));
        invokeParams.setMusicImg(invokeParamMap.get("musicimg"));
        invokeParams.setMusicDownloadUrl(invokeParamMap.get("musicdownloadurl"));
        invokeParams.setLastPageBackgroundUrl(invokeParamMap.get("lastPageBackgroundUrl"));

        // A missing key gives null, which never equals "1", so this flag is false without an empty
        // check.
        invokeParams.setDisableCollectFuc("1".equals(invokeParamMap.get("uninstall_collect")));

        String pipCaptureModeStr = invokeParamMap.get("lv_capture_mode");
        // Capture mode falls back to 0 under the same digit check as the numeric fields above.
        if (TextUtils.isEmpty(pipCaptureModeStr) || !TextUtils.isDigitsOnly(pipCaptureModeStr)) {
            pipCaptureModeStr = "0";
        }
        invokeParams.setCapturemode(Integer.valueOf(pipCaptureModeStr));

        //原视频地址，原pip中数据
        invokeParams.setDualCaptureSourceVideoPath(invokeParamMap.get("pipfilepath"));
        invokeParams.setDualCaptureSourceUrl(invokeParamMap.get("videoUrl"));
        invokeParams.setDualCaptureSourceVideoMusic(invokeParamMap.get("pipusemusic"));

        String dualCaptureOrientaionParams = invokeParamMap.get("dualcapture_download_orientaion");
        // Orientation starts at 6 and is replaced only by a non-empty digit string. Here the
        // default is assigned before the check instead of being substituted into the string.
        int dualCaptureOrientaion = 6;
        if (!TextUtils.isEmpty(dualCaptureOrientaionParams) && TextUtils.isDigitsOnly(dualCaptureOrientaionParams)) {
            dualCaptureOrientaion = Integer.valueOf(dualCaptureOrientaionParams);
        }
        invokeParams.setDualCaptureDownloadOrientaion(dualCaptureOrientaion);

        //玩点中的录制引导文案
        if(invokeParamMap.containsKey("lv_record_guide_content")){
            invokeParams.setRecordGuideContent(invokeParamMap.get("lv_record_guide_content"));
        }

        //外部传递过来通知LV检测车牌
        String identifyCarplateParam = invokeParamMap.get("lv_identify_pic_carplate");
        invokeParams.setDetectByPicIdentifyCarplate(!TextUtils.isEmpty(identifyCarplateParam) && "1".equals(identifyCarplateParam));

        //是否永久保存拼接的视频
        String permanentSaveParam = invokeParamMap.get("lv_permanent_save_generated_video");
        boolean permanentSaveGeneratedVideoParam = !TextUtils.isEmpty(permanentSaveParam) && "1".equals(permanentSaveParam);
        invokeParams.setPermanentSaveGeneratedVideo(permanentSaveGeneratedVideoParam);
        invokeParams.setVideoEditInputPathFromOutside(invokeParamMap.get("lv_video_edit_input_path"));

        // 玩法数据请求地址
        invokeParams.setStickerDataUrl(invokeParamMap.get(InvokeParamConstants.LV_STICKER_DATA_LOAD_URL_KEY));

        // Stored last, after every field has been set.
        mInvokeParams = invokeParams;

        return invokeParams;

    }

    /**
     * 解析小视频之外的参数，包括相机
     *
     * @return 返回解析后的参数map，如果map为空直接返回，不做解析处理。
     */
    public static HashMap parseBusinessSelfParams(Map<String, String> invokeParamMap) {
        HashMap vCParamMap = null;
        if (null == invokeParamMap) {
            return null;
        }

        //小视频相关参数
        invokeParamMap.remove("targetpage");
        invokeParamMap.remove("canChangeDuration");
        invokeParamMap.remove("channel");
        invokeParamMap.remove("show_guide");
        invokeParamMap.remove("businessId");
        invokeParamMap.remove("defaultTab");
        invokeParamMap.remove("animationEnable");
        invokeParamMap.remove("isCloseFilterGesture");
        invokeParamMap.remove("uninstall_rec_Speed");
        invokeParamMap.remove("uninstall_rec_Camera");
        invokeParamMap.remove("uninstall_rec_More");
        invokeParamMap.remove("uninstall_rec_Beauty");
        invokeParamMap.remove("uninstall_rec_Flash");
        invokeParamMap.remove("uninstall_rec_Count");
        invokeParamMap.remove("uninstall_rec_Music");

        invokeParamMap.remove("uninstall_rec_CarNumberMask");
        invokeParamMap.remove("uninstall_rec_CarRecognize");
        invokeParamMap.remove("uninstall_rec_DurationChange");
        invokeParamMap.remove("uninstall_rec_Mute");
        invokeParamMap.remove("uninstall_rec_prop");

        invokeParamMap.remove("uninstall_edit_paster");
        invokeParamMap.remove("uninstall_edit_Beauty");
        invokeParamMap.remove("uninstall_edit_Music");
        invokeParamMap.remove("uninstall_edit_Cut");
        invokeParamMap.remove("uninstall_edit_Cover");
        invokeParamMap.remove("uninstall_edit_special");
        invokeParamMap.remove("uninstall_edit_CarNumberMask");
        invokeParamMap.remove("uninstall_edit_CarRecognize");

        invokeParamMap.remove("musictitle");
        invokeParamMap.remove("musicid");
        invokeParamMap.remove("musicimg");
        invokeParamMap.remove("musicdownloadurl");

        //是否禁用封面和合集
        invokeParamMap.remove("uninstall_collect");
        invokeParamMap.remove("lv_capture_mode");
        invokeParamMap.remove("pipfilepath");
        invokeParamMap.remove("videoUrl");
        invokeParamMap.remove("pipusemusic");
        invokeParamMap.remove("dualcapture_download_orientaion");
        invokeParamMap.remove("uninstall_rec_RedEnvelope");
        invokeParamMap.remove("lastPageBackgroundUrl");
        invokeParamMap.remove("lv_record_guide_content");
        invokeParamMap.remove("lv_identify_pic_carplate");
        invokeParamMap.remove("lv_permanent_save_generated_video");
        invokeParamMap.remove("lv_video_edit_input_path");
        // Uses the same constant as the sticker URL read, so both sides stay matched if the key
        // string changes.
        invokeParamMap.remove(InvokeParamConstants.LV_STICKER_DATA_LOAD_URL_KEY);

        // Entries are copied at this point, so later changes to the caller's map do not appear in
        // the result.
        vCParamMap = new HashMap();
        vCParamMap.putAll(invokeParamMap);

        return vCParamMap;

    }


}
