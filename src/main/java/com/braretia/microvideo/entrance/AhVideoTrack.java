/*
 * Builds a track of video clips, each an AhVideoClip stored as an attachment on the track under
 * the key "videoclip" plus its index, with mVideoClipCount as both the clip count and the next
 * index. Each appendClip variant creates an AhAVFileInfo for the source when it needs the media
 * duration, reads the duration, and releases it before building the clip. It then records path or
 * Uri, trim points and duration as string attachments and stores the clip. getClipByIndex rebuilds
 * the same key to read a clip back, and removeAllClips calls clearMapData and resets the counter
 * so numbering starts again at zero.
 */
package com.braretia.microvideo.entrance;

import android.net.Uri;

import com.braretia.microvideo.filter.GPUImageFilter;

/**
* 视频轨道
*/
public class AhVideoTrack extends AhTrack{
	/**
	 * File type codes compared with fileType; only FILE_VIDEO makes appendClip read the duration
	 * from the file, while the other codes take it from the arguments.
	 */
	public static final int FILE_VIDEO = 1;
    public static final int FILE_PIC = 2;
    public static final int FILE_TRANSITION = 3;

    /**
     * Count of clips appended so far, and the index given to the next clip's videoclipN key;
     * getClipByIndex and getClipCount both depend on it.
     */
    private int mVideoClipCount = 0;
    
    /**
    * 用户根据传入文件路径，自动计算持续时长，在当前轨道上创建一个AhVideoClip继承对象
    * 此方法用于只是用纯素材文件，不带有任何特效配置
    * @return 创建并添加到当前轨道的AhVideoClip
    * 
    */
    public AhVideoClip appendClip(String filepath) {
        // The file info object is only used to read the duration and is released before the clip
        // is built.
        AhAVFileInfo tFileInfo = new AhAVFileInfo();
        tFileInfo.setFilePath(filepath);
        long duration = tFileInfo.getDuration();
        tFileInfo.release();
        AhVideoClip clip = new AhVideoClip();
        clip.setAttachment("filepath", filepath);
        clip.setAttachment("inpoint", String.valueOf(0));
        clip.setAttachment("trimin", String.valueOf(0));
        // The clip starts out covering the whole file: a duration of 5000 gives inpoint 0, trimin
        // 0 and trimout 5000, with mediaduration also 5000.
        clip.setAttachment("trimout", String.valueOf(duration));
        clip.setAttachment("mediaduration", String.valueOf(duration));
        // The key uses the count before it is incremented, so the third clip appended is stored
        // under videoclip2 and keys run contiguously from videoclip0.
        setAttachment("videoclip" + String.valueOf(mVideoClipCount), clip);
        mVideoClipCount ++;
        return clip;
    }

    /**
     * Uses the Uri to read the duration when it is non-null, otherwise the string path; both
     * values are then stored on the clip as given, a null one included.
     */
    public AhVideoClip appendClip(Uri filepath_uri, String filepath_str) {
        AhAVFileInfo tFileInfo = new AhAVFileInfo();
        if(filepath_uri != null) {
            tFileInfo.setFilePath(filepath_uri);
        } else {
            tFileInfo.setFilePath(filepath_str);
        }
        long duration = tFileInfo.getDuration();
        tFileInfo.release();
        AhVideoClip clip = new AhVideoClip();
        clip.setAttachment("filepath", filepath_str);
        clip.setAttachment("fileuri", filepath_uri);
        clip.setAttachment("inpoint", String.valueOf(0));
        clip.setAttachment("trimin", String.valueOf(0));
        clip.setAttachment("trimout", String.valueOf(duration));
        clip.setAttachment("mediaduration", String.valueOf(duration));
        setAttachment("videoclip" + String.valueOf(mVideoClipCount), clip);
        mVideoClipCount ++;
        return clip;
    }

    /**
     * With a null uri no path is set on the file info before getDuration is called.
     */
    public AhVideoClip appendClip(Uri uri) {
        AhAVFileInfo tFileInfo = new AhAVFileInfo();
        if(uri != null) {
            tFileInfo.setFilePath(uri);
        }
        long duration = tFileInfo.getDuration();
        tFileInfo.release();
        AhVideoClip clip = new AhVideoClip();
        clip.setAttachment("fileuri", uri);
        clip.setAttachment("inpoint", String.valueOf(0));
        clip.setAttachment("trimin", String.valueOf(0));
        clip.setAttachment("trimout", String.valueOf(duration));
        clip.setAttachment("mediaduration", String.valueOf(duration));
        setAttachment("videoclip" + String.valueOf(mVideoClipCount), clip);
        mVideoClipCount ++;
        return clip;
    }

    /**
    *
    * @param filePath    对应素材的filePath;
    * @param fileType    对应素材的类型 1视频; 2图片; 3转场
    * @param trimIn      裁剪入点
    * @param trimOut     裁剪出点
    * @param picAnimationId   图片特效ID
    * @param picAnimationParam 图片特效参数
    * @param picDuration 图片时长; 视频使用文件实际时长
    * @param stickerFilter  贴图滤镜
    * @param transitionDuration 转场时长
    * @param transitionFilter 转场Filter
    * @param playSpeed   播放速度
    * @return 创建并添加到当前轨道的视频段
    */
    public AhVideoClip appendClip(String filePath, int fileType, long trimIn, long trimOut, int picAnimationId, long picAnimationParam, long picDuration, GPUImageFilter stickerFilter, long transitionDuration, GPUImageFilter transitionFilter, float playSpeed) {
        long duration;
        if(fileType == FILE_VIDEO) {  //视频重新计算时长,不使用外部传入时长
            AhAVFileInfo tFileInfo = new AhAVFileInfo();
            tFileInfo.setFilePath(filePath);
            duration = tFileInfo.getDuration();         //视频的实际时长
            tFileInfo.release();
        } else {
            // For pictures and transitions the caller's picDuration becomes the media duration.
            duration = picDuration;
        }

        AhVideoClip clip = new AhVideoClip();
        // The picture animation values are passed through as given, for video clips as well.
        clip.setPicAnimation(picAnimationId, picAnimationParam, picDuration);
        clip.setSpeed(playSpeed);
        clip.setAttachment("filepath", filePath);
        clip.setAttachment("inpoint", String.valueOf(0));
        // Unlike the one-argument variants, the trim points come from the caller rather than
        // spanning the whole file.
        clip.setAttachment("trimin", String.valueOf(trimIn));
        clip.setAttachment("trimout", String.valueOf(trimOut));
        clip.setAttachment("mediaduration", String.valueOf(duration));
        clip.setAttachment("filetype", String.valueOf(fileType));
        // Transition duration, picture duration and file type are kept as string attachments under
        // exactly these keys.
        clip.setAttachment("transtionduration", String.valueOf(transitionDuration));
        clip.setAttachment("picduration", String.valueOf(picDuration));
        setAttachment("videoclip" + String.valueOf(mVideoClipCount), clip);
        mVideoClipCount ++;
        return clip;
    }

    /**
     *
     * @param filePath    对应素材的filePath;
     * @param clipType   片段类型
     * @param fileType    对应素材的类型 1视频; 2图片; 3转场
     * @param startPosTime 裁剪入点
     * @param endPosTime   裁剪出点
     */
    public AhVideoClip appendClip(String filePath, int clipType, int fileType, long startPosTime,long endPosTime) {
        // For non-video files the media duration is the trim span, so startPosTime 1000 and
        // endPosTime 4000 give 3000.
        long duration;
        if(fileType == FILE_VIDEO) {  //视频重新计算时长,不使用外部传入时长
            AhAVFileInfo tFileInfo = new AhAVFileInfo();
            tFileInfo.setFilePath(filePath);
            duration = tFileInfo.getDuration();         //视频的实际时长
            tFileInfo.release();
        } else {
            duration = endPosTime - startPosTime;                 //视频裁剪后的时长(裁剪由外部设置完)
        }

        AhVideoClip clip = new AhVideoClip();
        // An id of -1 with zero parameter and zero duration is passed as the picture animation,
        // and the speed is fixed at 1.0.
        int effectiveMarkPara = -1;
        clip.setPicAnimation(effectiveMarkPara, 0, 0);
        clip.setSpeed(1.0f);
        // Clip type and file type are set through setters here rather than stored as a filetype
        // attachment as in the longer variant.
        clip.setClipType(clipType);
        clip.setFileType(fileType);
        clip.setAttachment("filepath", filePath);
        clip.setAttachment("inpoint", String.valueOf(0));
        clip.setAttachment("trimin", String.valueOf(startPosTime));
        clip.setAttachment("trimout", String.valueOf(endPosTime));
        clip.setAttachment("mediaduration", String.valueOf(duration));
        setAttachment("videoclip" + String.valueOf(mVideoClipCount), clip);
        mVideoClipCount ++;
        return clip;
    }

    /**
     *
     * @param uri    对应素材的uri;
     * @param clipType   片段类型
     * @param fileType    对应素材的类型 1视频; 2图片; 3转场
     * @param startPosTime 裁剪入点
     * @param endPosTime   裁剪出点
     *
     */
    public AhVideoClip appendClip(Uri uri, int clipType, int fileType, long startPosTime,long endPosTime) {
        // Reads the duration from the Uri and stores only the Uri, so clips built this way get no
        // filepath attachment.
        long duration;
        if(fileType == FILE_VIDEO) {  //视频重新计算时长,不使用外部传入时长
            AhAVFileInfo tFileInfo = new AhAVFileInfo();
            tFileInfo.setFilePath(uri);
            duration = tFileInfo.getDuration();         //视频的实际时长
            tFileInfo.release();
        } else {
            duration = endPosTime - startPosTime;                 //视频裁剪后的时长(裁剪由外部设置完)
        }

        AhVideoClip clip = new AhVideoClip();
        int effectiveMarkPara = -1;
        clip.setPicAnimation(effectiveMarkPara, 0, 0);
        clip.setSpeed(1.0f);
        clip.setClipType(clipType);
        clip.setFileType(fileType);
        clip.setAttachment("fileuri", uri);
        clip.setAttachment("inpoint", String.valueOf(0));
        clip.setAttachment("trimin", String.valueOf(startPosTime));
        clip.setAttachment("trimout", String.valueOf(endPosTime));
        clip.setAttachment("mediaduration", String.valueOf(duration));
        setAttachment("videoclip" + String.valueOf(mVideoClipCount), clip);
        mVideoClipCount ++;
        return clip;
    }

    /**
    * 获取此轨道拥有的第index个片段
    * @param index 片段索引
    * @return AhVideoClip 返回对应的AhVideoClip，索引超出范围则返回null
    * 
    */
    public AhVideoClip getClipByIndex(int index) {
        // Only the upper bound is checked: an index equal to or past the count returns null
        // without a lookup.
        if(index >= mVideoClipCount) return null;
        // Rebuilds the key the same way appendClip did, so index 2 reads the videoclip2
        // attachment.
        return (AhVideoClip) getAttachment("videoclip" + String.valueOf(index));
    }

    /**
    * 获取该条轨道的片段数量
    * @return int 返回当前轨道视频片段数量
    * 
    * 
    */
    @Override
    public int getClipCount() {
        return mVideoClipCount;
    }

	@Override
	public boolean removeAllClips() {
		 // Every path returns true; an empty track skips the map, and otherwise the count is reset
		 // so the next clip is stored under videoclip0 again.
		 if(mVideoClipCount <= 0) return true;
         clearMapData();
         mVideoClipCount = 0;
         return true;
	}
}
