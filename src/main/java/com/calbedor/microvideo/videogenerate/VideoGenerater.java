package com.calbedor.microvideo.videogenerate;

import android.net.Uri;
import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhTimeline;
import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.support.AHVideoEditScene;
import com.calbedor.microvideo.utils.EditorPathUtil;

import java.io.File;

/**
 * Generates the final video of a saved edit scene in the background, as the start-up broadcast
 * asks: the scene's video with its volume, and its background music with volume and range.
 */
public class VideoGenerater {

    private static final String TAG = "VideoGenerater";

    /**
     * @param scheme the scene's preview scheme (see AHVideoEditScene#getScenePreviewScheme)
     * @return the path the video is written to, or null when the scheme names no existing video
     */
    public static String generateVideo(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            LvLog.e(TAG, "generateVideo: empty scheme");
            return null;
        }
        AHVideoEditScene scene = AHVideoEditScene.parseFromUri(Uri.parse(scheme));
        String videoPath = scene.getVideoScenePath();
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            LvLog.e(TAG, "generateVideo: no video at %s", videoPath);
            return null;
        }
        final LvEditor editor = new LvEditor();
        LvVideo video = editor.setVideoPath(videoPath);
        AhTimeline timeline = editor.createSingleClipTimeline(video);
        editor.setTimeLine(timeline);
        editor.setVideoVolume(scene.getVideoVolume());
        if (!TextUtils.isEmpty(scene.getBGMPath())) {
            editor.setBGM(scene.getBGMPath());
            if (scene.getBGMEnd() > scene.getBGMStart()) {
                editor.setBGMStartTime(scene.getBGMStart(), scene.getBGMEnd());
            }
            editor.setBGMVolume(scene.getBGMVolume());
        }
        final String outputPath = EditorPathUtil.generateVideoPath("AH_Litteav_Scene");
        editor.generateVideo(0, outputPath, new LvEditor.LvVideoGenerateListener() {
            @Override
            public void onGenerateComplete(LvGenerateResult result) {
                LvLog.i(TAG, "generateVideo %s: %s", outputPath, result.getDescMsg());
                editor.release();
            }

            @Override
            public void onGenerateProgress(float progress) {
            }
        });
        return outputPath;
    }
}
