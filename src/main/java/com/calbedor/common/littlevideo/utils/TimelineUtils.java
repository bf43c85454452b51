/*
 * Builds and adjusts editing timelines from lists of LvVideo. buildVideoTrack appends one track
 * with a clip per item, configures each clip, and writes running in/out points back into each
 * LvVideo. buildVideoTransitionTrack appends a separate track holding only the tail of one item
 * and the head of the next. The parse helpers turn integer modes into the animation codes and
 * filters the builders pass to clips, while the remaining helpers edit clip 0 of track 0, place
 * effect frame ranges or convert an aspect-ratio code.
 */
package com.calbedor.common.littlevideo.utils;

import android.content.Context;
import android.os.Build;

import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.entrance.AhVideoClip;
import com.braretia.microvideo.entrance.AhVideoTrack;
import com.braretia.microvideo.filter.GPUPictureAnimationFilter;
import com.braretia.microvideo.filter.GPUVideoFXFilter;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.TransitionInfo;

import java.util.ArrayList;

public class TimelineUtils {

    /**
     * Tag given to every LvLog call in this class.
     */
    private static String TAG = "TimelineUtils";

    /**
     * Acts only on the first clip of the first track and returns silently if the timeline, track
     * or clip is missing. trimIn and trimOut go to the clip as given, without the ×1000 scaling
     * buildVideoTrack applies.
     */
    public static void setTimelineTrimPoint(AhTimeline timeline, long trimIn, long trimOut) {
        if (null == timeline) {
            return;
        }
        AhVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (null == videoTrack) {
            return;
        }
        AhVideoClip videoClip = videoTrack.getClipByIndex(0);
        if (null == videoClip) {
            return;
        }
        videoClip.changeTrimInPoint(trimIn, true);
        videoClip.changeTrimOutPoint(trimOut, true);
    }

    /**
     * Returns false on a null argument or a failed track append; otherwise every item gets a clip,
     * and an empty list yields an empty track and true.
     */
    public static boolean buildVideoTrack(AhTimeline timeline, ArrayList<LvVideo> vecVideo) {
        if (null == timeline || null == vecVideo) {
            return false;
        }
        AhVideoTrack videoTrack = timeline.appendVideoTrack();
        if (null == videoTrack) {
            LvLog.e(TAG, "failed to append video track");
            return false;
        }
        long inPoint = 0;
        for (int i = 0; i < vecVideo.size(); i++) {
            LvVideo lcVideo = vecVideo.get(i);
            // 2: 图片片段, 1: 视频片段
            int clipType = lcVideo.isImageClip() ? 2 : 1;
            AhVideoClip videoClip;
            // From API level 29 the clip is opened through the item's content URI; on older
            // releases it is opened through its file path.
            if (Build.VERSION.SDK_INT >= 29) {
                videoClip = videoTrack.appendClip(lcVideo.getFileContentUri(),
                        clipType,
                        clipType,
                        (long) (lcVideo.getTrimIn() * 1000),
                        (long) (lcVideo.getTrimOut() * 1000));
            } else {
                videoClip = videoTrack.appendClip(lcVideo.getVideoPath(),
                        clipType,
                        clipType,
                        (long) (lcVideo.getTrimIn() * 1000),
                        (long) (lcVideo.getTrimOut() * 1000));
            }

            //设置图片片段动画
            if (lcVideo.isImageClip())
                videoClip.setPicAnimation(TimelineUtils.parseImageMotionAnimType(lcVideo), 0, (long) (lcVideo.getDuration() * 1000));
            // Speed is set after the clip is appended with its unscaled trim range.
            videoClip.setSpeed(lcVideo.getSpeed());
            //旋转动画
            videoClip.setRotationAnimation(lcVideo.getRotateAngle());
            // The transition window starts 500000 before the scaled trim-out and lasts 1000000;
            // with trimOut 3000 the offset is 3000000 − 500000 = 2500000. The int cast limits the
            // offset to int range.
            int transitionOffsetTime = (int) (lcVideo.getTrimOut() * 1000 - 500000);
            //设置转场动画
            videoClip.setTranstionAnimation(TimelineUtils.parseTransitionAnimType(lcVideo), transitionOffsetTime, 1000000);

            //设置抽帧
            videoClip.setHeadFrameGrapSaveDir(lcVideo.getHeadFrameGrapSaveDir());
            videoClip.setTailFrameGrapSaveDir(lcVideo.getTailFrameGrapSaveDir());

            inPoint = (int) inPoint;
            // In/out points accumulate along the track from the trimmed length only, ignoring
            // speed. For clips trimmed 0–2000 and 500–1500, the first gets 0–2000000 and the
            // second 2000000–3000000.
            lcVideo.setInPoint(inPoint);
            inPoint += (long) ((lcVideo.getTrimOut() - lcVideo.getTrimIn()) * 1000);
            lcVideo.setOutPoint(inPoint);
            inPoint = (int) inPoint;
            LvLog.d(TAG, "buildVideoTrack, addclip filepath = %s, inPoint = %d, outPoint = %d", lcVideo.getVideoPath(), lcVideo.getInPoint(), lcVideo.getOutPoint());
        }
        //设置视频左右声道
        videoTrack.setVolumeGain(1.0f, 1.0f);

        return true;
    }

    /**
     * Accepts exactly two items; any other count, or a null timeline or list, returns false.
     */
    public static boolean buildVideoTransitionTrack(AhTimeline timeline, ArrayList<LvVideo> vecVideo) {
        if (null == timeline || null == vecVideo || vecVideo.size() != 2) {
            return false;
        }
        AhVideoTrack videoTrack = timeline.appendVideoTrack();
        if (null == videoTrack) {
            LvLog.e(TAG, "failed to append video track");
            return false;
        }
        // The track is appended before the items are checked for null, so returning false at that
        // point leaves the new, empty track on the timeline.
        AhVideoClip videoClipTranstionAnim;
        LvVideo firstLcVideo = vecVideo.get(0);
        LvVideo secondLcVideo = vecVideo.get(1);
        if (firstLcVideo == null || secondLcVideo == null) {
            return false;
        }
        int clipType = firstLcVideo.isImageClip() ? 2 : 1;
        if (Build.VERSION.SDK_INT >= 29) {
            // The first clip covers only the last 500000 × speed of the first item before its
            // trim-out; at speed 2.0 with trimOut 4000, that is 3000000 to 4000000.
            videoClipTranstionAnim = videoTrack.appendClip(firstLcVideo.getFileContentUri(),
                    3,
                    clipType,
                    firstLcVideo.getTrimOut() * 1000 - (long) (500000 * firstLcVideo.getSpeed()),
                    (long) (firstLcVideo.getTrimOut() * 1000));
        } else {
            videoClipTranstionAnim = videoTrack.appendClip(firstLcVideo.getVideoPath(),
                    3,
                    clipType,
                    firstLcVideo.getTrimOut() * 1000 - (long) (500000 * firstLcVideo.getSpeed()),
                    (long) (firstLcVideo.getTrimOut() * 1000));
        }
        if (firstLcVideo.isImageClip())
            videoClipTranstionAnim.setPicAnimation(parseImageMotionAnimType(firstLcVideo), 0, (long) (firstLcVideo.getDuration() * 1000));
        // Rotation, speed and picture animation copy the first item's settings, so this segment
        // matches its look in the main track.
        videoClipTranstionAnim.setSpeed(firstLcVideo.getSpeed());
        //旋转动画
        videoClipTranstionAnim.setRotationAnimation(firstLcVideo.getRotateAngle());
        if (firstLcVideo != null) {
            int transitionOffsetTime = (int) (firstLcVideo.getTrimOut() * 1000 - 500000);
            // Only the first clip of this track gets a transition animation, using the same offset
            // formula as buildVideoTrack.
            videoClipTranstionAnim.setTranstionAnimation(TimelineUtils.parseTransitionAnimType(firstLcVideo), transitionOffsetTime, 1000000);
        }
        videoClipTranstionAnim.setHeadFrameGrapSaveDir(firstLcVideo.getHeadFrameGrapSaveDir());
        videoClipTranstionAnim.setTailFrameGrapSaveDir(firstLcVideo.getTailFrameGrapSaveDir());

        clipType = secondLcVideo.isImageClip() ? 2 : 1;
        AhVideoClip videoClip;
        if (Build.VERSION.SDK_INT >= 29) {
            // The second clip covers the first 500000 × speed after the second item's trim-in; at
            // speed 1.0 with trimIn 1000, that is 1000000 to 1500000.
            videoClip = videoTrack.appendClip(secondLcVideo.getFileContentUri(),
                    3,
                    clipType,
                    (long) (secondLcVideo.getTrimIn() * 1000),
                    secondLcVideo.getTrimIn() * 1000 + (long) (500000 * secondLcVideo.getSpeed()));
        } else {
            videoClip = videoTrack.appendClip(secondLcVideo.getVideoPath(),
                    3,
                    clipType,
                    (long) (secondLcVideo.getTrimIn() * 1000),
                    secondLcVideo.getTrimIn() * 1000 + (long) (500000 * secondLcVideo.getSpeed()));
        }
        if (secondLcVideo.isImageClip())
            videoClip.setPicAnimation(parseImageMotionAnimType(secondLcVideo), 0, (long) (secondLcVideo.getDuration() * 1000));
        videoClip.setSpeed(secondLcVideo.getSpeed());
        //旋转动画
        videoClip.setRotationAnimation(secondLcVideo.getRotateAngle());

        //设置抽帧
        videoClip.setHeadFrameGrapSaveDir(secondLcVideo.getHeadFrameGrapSaveDir());
        videoClip.setTailFrameGrapSaveDir(secondLcVideo.getTailFrameGrapSaveDir());

        videoTrack.setVolumeGain(1.0f, 1.0f);
        LvLog.d(TAG, "buildVideoTransitionTrack, firstVideo = %s, secondVideo = %s", firstLcVideo.getVideoPath(), secondLcVideo.getVideoPath());
        return true;
    }

    //设置图片动画类型
    public static int parseImageMotionAnimType(LvVideo lcVideo) {
        // Modes 1, 2 and 3 map to 0, 1 and 2; any other mode falls back to 0, the same code as
        // mode 1.
        int animType = 0;
        switch (lcVideo.getImageMotionMode()) {
            case 1:
                animType = 0;
                break;
            case 2:
                animType = 1;
                break;
            case 3:
                animType = 2;
                break;
        }
        return animType;
    }


    //设置图片video转场动画类型
    public static GPUPictureAnimationFilter parseTransitionFirstImageClipMotiomFilter
    (LvVideo lcVideo) {
        // A fresh filter is returned on each call, with one animation placed in the last 1000000
        // before the scaled trim-out; trimOut 4000 gives a start of 3000000.
        GPUPictureAnimationFilter animationFilter = new GPUPictureAnimationFilter();
        LvLog.d(TAG,"parseTransitionFirstImageClipMotiomFilter = %d",lcVideo.getImageMotionMode());
        // Defaults to horizontal, so modes other than 2 and 3 animate horizontally.
        GPUPictureAnimationFilter.AnimationType animationType = GPUPictureAnimationFilter.AnimationType.horizontal;
        switch (lcVideo.getImageMotionMode()) {
            case 1:
                animationType = GPUPictureAnimationFilter.AnimationType.horizontal;
                break;
            case 2:
                animationType = GPUPictureAnimationFilter.AnimationType.vertical;
                break;
            case 3:
                animationType = GPUPictureAnimationFilter.AnimationType.scale;
                break;
        }
        animationFilter.addAnimation(animationType, (int) (lcVideo.getTrimOut() * 1000 - 1000000), 1000000);
        return animationFilter;
    }

    //设置图片video转场动画类型
    public static GPUPictureAnimationFilter parseTransitionSecondImageClipMotiomFilter
    (LvVideo lcVideo) {
        // Mirrors the first-clip filter, but the 1000000-long animation starts at the scaled
        // trim-in; trimIn 500 gives a start of 500000.
        GPUPictureAnimationFilter animationFilter = new GPUPictureAnimationFilter();
        LvLog.d(TAG,"parseTransitionFirstImageClipMotiomFilter = %d",lcVideo.getImageMotionMode());
        GPUPictureAnimationFilter.AnimationType animationType = GPUPictureAnimationFilter.AnimationType.horizontal;
        switch (lcVideo.getImageMotionMode()) {
            case 1:
                animationType = GPUPictureAnimationFilter.AnimationType.horizontal;
                break;
            case 2:
                animationType = GPUPictureAnimationFilter.AnimationType.vertical;
                break;
            case 3:
                animationType = GPUPictureAnimationFilter.AnimationType.scale;
                break;
        }
        animationFilter.addAnimation(animationType, (int) (lcVideo.getTrimIn() * 1000), 1000000);
        return animationFilter;
    }


    //设置video转场动画类型
    public static int parseTransitionAnimType(LvVideo lcVideo) {
        // Codes 1 to 4 pass through unchanged; a null video, a missing TransitionInfo or any other
        // type yields 0.
        int animType = 0;
        if (lcVideo != null && lcVideo.getTransitionInfo() != null) {
            TransitionInfo transitionInfo = lcVideo.getTransitionInfo();
            LvLog.d(TAG,"parseTransitionAnimType , transitionType = %d",transitionInfo.getType());
            switch (transitionInfo.getType()) {
                case 1:
                    animType = 1;
                    break;
                case 2:
                    animType = 2;
                    break;
                case 3:
                    animType = 3;
                    break;
                case 4:
                    animType = 4;
                    break;
            }
        }
        return animType;
    }

    /**
     * Returns false only when fxFilter is null; otherwise it loads the effect package and pushes
     * one frame range.
     */
    public static boolean addVideoEffectFx(Context context, GPUVideoFXFilter fxFilter, long timeNSin, long timeNSout, String effectID, float fps) {
        if (fxFilter != null) {
            // Frame length is 1000000 / fps, truncated; at 30 fps that is 33333.
            long frameIndex = (long) (1000000 / fps);
            // Start and end frames come from integer division, so times inside one frame share an
            // index; at 30 fps, 100000 and 120000 both give frame 3.
            int startFrameIndex = (int) (timeNSin / frameIndex);
            int endFrameIndex = (int) (timeNSout / frameIndex);
            // An equal start and end would push an empty range, so the end is widened by one
            // frame; in the example above the range becomes 3 to 4.
            if (startFrameIndex == endFrameIndex) {
                endFrameIndex = startFrameIndex + 1;
                LvLog.d(TAG, "addVideoEffectFx, name = %s, startFrame = endFrame", effectID);
            }
            // The package is loaded from the effect cache directory before its range is pushed
            // under the same effectID.
            fxFilter.loadPackage(PathManager.getEffectCacheDir(context), effectID);
            fxFilter.pushRange(effectID, startFrameIndex, endFrameIndex);
            LvLog.d(TAG, "addVideoEffectFx, name = %s, videoFps = %f, startFrameIndex = %d, endFrameIndex = %d, inPoint = %d, outPoint = %d",
                    effectID, fps, startFrameIndex, endFrameIndex, timeNSin, timeNSout);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like setTimelineTrimPoint, this changes only the first clip of the first track and does
     * nothing if any level is missing.
     */
    public static void changeClipRotation(AhTimeline timeline, int rotation) {
        if (null == timeline) {
            return;
        }
        AhVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (null == videoTrack) {
            return;
        }
        AhVideoClip videoClip = videoTrack.getClipByIndex(0);
        if (null == videoClip) {
            return;
        }
        videoClip.setRotationAnimation(rotation);
    }

    /**
     * Code 1 gives 16/9 ≈ 1.778 and code 3 gives 9/16 = 0.5625; code 2 and any unknown code give
     * 1.0.
     */
    public static float getAspectRatioValue(int aspectRatioInt) {
        float ratio = 1.0f;
        switch (aspectRatioInt) {
            case 1:
                ratio = 16.0f / 9;
                break;
            case 2:
                ratio = 1.0f;
                break;
            case 3:
                ratio = 9.0f / 16;
                break;
        }
        return ratio;
    }

}
