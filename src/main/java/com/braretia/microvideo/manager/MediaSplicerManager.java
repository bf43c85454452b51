/*
 * Concatenates media files into one MP4 through MediaMuxer, one clip at a time. init sums clip
 * durations, opens the first readable clip with a MediaClipExtractor and creates the muxer;
 * combine starts extraction, which calls back with formats, samples and a finish signal. The muxer
 * starts once every copied track has a format, and samples arriving earlier are queued and flushed
 * after start. Each timestamp is shifted by where the previous clips ended and dropped outside the
 * clip or the output cap; onExtractFinish moves to the next clip, and onFinish releases the muxer
 * and posts the result on the main thread.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braretia.microvideo.audio.AudioData;
import com.braretia.microvideo.utils.MediaClipExtractor;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.WeakHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

// 合并源自视频和音频到mp4文件中。
public class MediaSplicerManager implements MediaClipExtractor.VideoClipExtractorListener {

	public static final String TAG = "MediaSplicer";

	public static final int NO_ERROR = 0;
	public static final int ERROR_INPUT_PATH = 1;
	public static final int ERROR_OUTPUT_PATH = 2;
	public static final int ERROR_MUXER = 4;
	public static final int ERROR_INPUT_DURATION = 5;

	public interface OnMediaSplicerListener {
		/**
		 * Called directly from the sample path under the object lock, not posted, with a
		 * percentage of the summed input duration.
		 */
		public void onSpliceProgress(int progress);
		/**
		 * Posted to the main looper; outputDuration is the larger of the last written audio and
		 * video timestamps in microseconds, and canceled is also true after a video write failure.
		 */
		public void onFinish(boolean canceled, long outputDuration);
	}
	private OnMediaSplicerListener mListener;
	private LinkedList<String> mInputPaths = new LinkedList<>();
	/**
	 * Upper bound for output timestamps; samples beyond it are dropped.
	 */
	private long mOutputDuration;
	/**
	 * Summed durations of existing inputs and the progress denominator; init adds to it and only
	 * setInputPaths zeroes it.
	 */
	private long mAllDuration;
	private String mOutputPath;
	private MediaMuxer mMp4Muxer;
	private boolean mPrepared;
	private MediaClipExtractor mClipExtractor;
	private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
	/**
	 * The four pending lists are parallel queues of samples that arrive before the muxer starts, a
	 * buffer and its info sitting at the same position.
	 */
	private LinkedList<ByteBuffer> mPendingVideoBuffers;
	private LinkedList<MediaCodec.BufferInfo> mPendingVideoBufferInfos;
	private LinkedList<ByteBuffer> mPendingAudioBuffers;
	private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos;
	private MediaFormat mAudioFormat = null;
	private MediaFormat mVideoFormat = null;
	/**
	 * Position in mInputPaths of the next clip updateExtractor will open.
	 */
	private int mIndex;
	/**
	 * Last written timestamps on the output timeline, in microseconds.
	 */
	private long mVideoPts;
	private long mAudioPts;
	/**
	 * Durations of the clip being extracted; mMediaDuration bounds both tracks outside isHepai
	 * mode.
	 */
	private long mVideoDuration;
	private long mAudioDuration;
	private long mMediaDuration;
	/**
	 * True when no combine run is active; combine refuses to start while it is false.
	 */
	private boolean mFinished = true;
	private boolean mCopyVideo = true;
	private boolean mCopyAudio = true;
	private volatile boolean mMuxing = false;
	/**
	 * Set only by a failed video write; audio write failures are logged but leave it unchanged.
	 */
	private volatile boolean mWriteFailed = false;
	/**
	 * Lower bound applied to shifted timestamps outside isHepai mode.
	 */
	private long mStartTimeUs = 0;
	/**
	 * Offset added to the current clip's timestamps outside isHepai mode.
	 */
	private volatile long mStartTime;
	/**
	 * Stays -1 until addTrack assigns an index, and writes are skipped while it is -1.
	 */
	private int mVideoTrack = -1;
	private int mAudioTrack = -1;
	private boolean isHepai;
	/**
	 * Per-track offsets used instead of mStartTime when isHepai is set.
	 */
	private long mVideoStartTime;
	private long mAudioStartTime;

	/**
	 * In isHepai mode audio and video keep separate offsets and each is bounded by its own
	 * duration.
	 */
	public MediaSplicerManager(boolean isHepai){
		this.isHepai = isHepai;
		mVideoStartTime = 0;
		mAudioStartTime = 0;
	}
	/**
	 * Leaves isHepai false, so the shared-offset timing is used.
	 */
	public MediaSplicerManager(){

	}
	/**
	 * Keeps the list itself, clears the summed duration and sets the cap to 15,100,000 us.
	 */
	public void setInputPaths(LinkedList<String> paths) {
		mInputPaths = paths;
		mAllDuration = 0;
		mOutputDuration = 15 * 1000000 + 100000;
	}

	public void setStartTime(long startTimeUs) {
		mStartTimeUs = startTimeUs;
	}

	/**
	 * Values of one second or less are ignored; setInputPaths overwrites the cap, so call this
	 * after it.
	 */
	public void setOutputDuration(long durationUs) {
		if (durationUs > 1000000){
			mOutputDuration = durationUs;
		}
	}

	public long getAllDuration() {
		return mAllDuration;
	}

	public void setOutputPath(String outputPath) {
		mOutputPath = outputPath;
	}

	public void setListener(OnMediaSplicerListener listener) {
		mListener = listener;
	}

	/**
	 * Chooses which tracks get added to the muxer and which formats setupMuxer waits for.
	 */
	public void copyVideoAudio(boolean video, boolean audio) {
		mCopyVideo = video;
		mCopyAudio = audio;
	}

	/**
	 * @return NO_ERROR     ERROR_INPUT_PATH     ERROR_OUTPUT_PATH     ERROR_MUXER     ERROR_INPUT_DURATION
	 */
	public int init() {
		// Restarts from the first path so updateExtractor opens clip 0.
		mIndex = 0;
		int nCount = mInputPaths == null ? 0 : mInputPaths.size();

		if (mInputPaths != null && nCount != 0){
			for (int i = 0; i < nCount; i++) {
				String path = mInputPaths.get(i);
				try {
					File file = new File(path);
					// Missing paths add no duration here, and updateExtractor skips them only if
					// the extractor's init reports an error.
					if (!file.exists()){
						continue;
					}
				} catch (Exception e) {
					continue;
				}

				long duration = MediaUtil.getVideoDuration(path);
				// Falls back to the audio duration so audio-only files still count.
				if (duration <= 0) {
					duration = MediaUtil.getAudioDuration(path);
				}
				mAllDuration += duration;

			}
		}else {
			MicroVideoLog.d(TAG, "Prepare fail, mInputPaths " + " no input path");
			return ERROR_INPUT_PATH;
		}

		Log.d(TAG, "all file duration = " + mAllDuration + " nCount = " + nCount);

		if (mAllDuration <= 0) {
			return ERROR_INPUT_DURATION;
		}

		if (TextUtils.isEmpty(mOutputPath)) {
			MicroVideoLog.d(TAG, "Prepare fail, no output path");
			return ERROR_OUTPUT_PATH;
		}

		// Opens the first path whose extractor initializes, passing over the ones that fail.
		if (!updateExtractor()) {
			MicroVideoLog.d(TAG, "Prepare fail, updateExtractor "  + " no input path");
			return ERROR_INPUT_PATH;
		}

		try {
			mMp4Muxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (Exception e) {
			e.printStackTrace();
			MicroVideoLog.d(TAG, "Prepare fail, fail to start muxer");
			return ERROR_MUXER;
		}
		mPrepared = true;
		// Fresh queues per init; combine only clears them.
		mPendingVideoBuffers = new LinkedList<>();
		mPendingVideoBufferInfos = new LinkedList<>();
		mPendingAudioBuffers = new LinkedList<>();
		mPendingAudioBufferInfos = new LinkedList<>();

		MicroVideoLog.d(TAG, "Prepare success");
		return NO_ERROR;
	}

	public void combine() {
		// Needs a successful init since the last finish, and no run already in progress.
		if (!mPrepared) {
			return;
		}

		if (!mFinished) {
			return;
		}

		// Rewinds the output timeline so the first clip starts at zero.
		mVideoPts = mAudioPts = 0;
		mStartTime = mAudioStartTime = mVideoStartTime = 0;
		mWriteFailed = false;
		mPendingVideoBuffers.clear();
		mPendingVideoBufferInfos.clear();
		mPendingAudioBuffers.clear();
		mPendingAudioBufferInfos.clear();
		mClipExtractor.setListener(this);
		mClipExtractor.start();

		MicroVideoLog.d(TAG, "Combine start");
		mFinished = false;
	}

	/**
	 * Stops the current extractor whether or not a run is active.
	 */
	public void stop() {
		if (mClipExtractor != null) {
			mClipExtractor.stop();
		}
	}

	/**
	 * Records the format and tries to start the muxer; formats from later clips change nothing
	 * once muxing runs.
	 */
	@Override
	public void onAudioFormat(MediaFormat format) {
		MicroVideoLog.d(TAG, "Audio format arrive.");
		mAudioFormat = format;
		setupMuxer();
	}

	@Override
	public void onVideoFormat(MediaFormat format) {
		MicroVideoLog.d(TAG, "Video format arrive.");
		mVideoFormat = format;
		setupMuxer();
	}

	@Override
	public void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
		// Empty buffers and codec-config buffers are skipped, since the configuration reaches the
		// muxer through the track format.
		if (info.size == 0) {
			return;
		}

		if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			return;
		}

		muxAudio(data, info);
	}

	@Override
	public void onVideoData(ByteBuffer data, MediaCodec.BufferInfo info) {
		// A size of -1 is the extractor's end-of-stream read, not a sample.
		if (info.size <= 0) {
			return;
		}

		if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			return;
		}

		muxVideo(data, info);
	}

	/**
	 * Called when the current clip's extraction ends.
	 */
	@Override
	public void onExtractFinish(boolean canceled) {
		MicroVideoLog.d(TAG, "One Clip combine finish.");
		if (!isHepai){
			// Outside isHepai mode the next clip starts where the longer track ended; with video
			// at 3,000,000 and audio at 2,980,000 both tracks resume at 3,000,000.
			mStartTime = (mVideoPts > mAudioPts) ? mVideoPts : mAudioPts;
		}else {
			// In isHepai mode each track continues from its own last timestamp.
			mAudioStartTime = mAudioPts;
			mVideoStartTime =  mVideoPts;
		}

		// A canceled run finishes before any further clip is opened.
		if (canceled) {
			onFinish(true);
			return;
		}

		if (!isHepai){
			mVideoPts = mAudioPts = mStartTime;
		}
		// Moves to the next clip that initializes, otherwise the whole run is complete.
		if (updateExtractor()) {
			mClipExtractor.setListener(this);
			mClipExtractor.start();
		} else {
			// Combine success
			MicroVideoLog.d(TAG, "All Clips combine finish.");
			onFinish(false);
		}
		MicroVideoLog.d(TAG, "Clips start time: " + mStartTime);
	}

	/**
	 * @return True if mClipExtractor is ready now. False if no more extractor is available.
	 */
	private boolean updateExtractor() {
		// Each attempt advances mIndex, so clips whose init fails are skipped and not retried.
		while (mIndex != mInputPaths.size()) {
			mClipExtractor = new MediaClipExtractor();
			mClipExtractor.setPath(mInputPaths.get(mIndex));
			int err = mClipExtractor.init();
			mAudioDuration = mClipExtractor.getAudioDuration();
			mVideoDuration = mClipExtractor.getVideoDuration();
			if (!isHepai){
				// With both tracks present the shorter bounds the clip, e.g. audio 5,000,000 and
				// video 5,040,000 give 5,000,000.
				if (mAudioDuration > 0 && mVideoDuration > 0) {
					mMediaDuration = mAudioDuration <= mVideoDuration ? mAudioDuration : mVideoDuration;
				} else {
					mMediaDuration = mAudioDuration > mVideoDuration ? mAudioDuration : mVideoDuration; // 直接赋值，会有一个试频无音频的情况
				}
			}
			mIndex++;
			if (err == 0) {
				return true;
			}
		}

		return false;
	}

	private void onFinish(boolean cancel) {
		// Clears mPrepared so init must run again before another combine.
		mFinished = true;
		mPrepared = false;
		mIndex = 0;
		releaseMuxer();

		final boolean interrupted = cancel || mWriteFailed;
		final long durationMs = Math.max(mAudioPts, mVideoPts);

		if (mListener != null) {
			// Posted through the main-looper handler so the listener runs on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onFinish(interrupted, durationMs);
				}
			});
		}
	}

	private synchronized void setupMuxer() {
		// Wait for two or one format
		if ( !mMuxing && ((mVideoFormat != null || !mCopyVideo) && (mAudioFormat != null || !mCopyAudio))) {
			// Tracks are added once, from the first formats seen.
			if (mCopyVideo) {
				mVideoTrack = mMp4Muxer.addTrack(mVideoFormat);
			}
			if (mCopyAudio) {
				mAudioTrack = mMp4Muxer.addTrack(mAudioFormat);
			}
			mMp4Muxer.start();
			// mMuxing must be true before flushing, or muxVideo and muxAudio would queue each
			// polled sample again and the flush loops would never end.
			mMuxing = true;
			if (mCopyVideo) {
				flushVideo();
			}
			if (mCopyAudio) {
				flushAudio();
			}
			MicroVideoLog.d(TAG, "Muxer start.");
		}
	}

	private synchronized void releaseMuxer() {
		if (mMp4Muxer != null) {
			// stop and release sit in separate try blocks so a failing stop still lets release
			// run.
			try {
				mMp4Muxer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mMp4Muxer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMp4Muxer = null;
		}
		MicroVideoLog.d(TAG, "Muxer Release.");
		// Samples arriving after this are queued instead of written to the released muxer.
		mMuxing = false;
	}

	private synchronized void muxVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
		// Before the muxer starts, samples are kept for flushVideo.
		if (!mMuxing) {
			cacheVideo(data, info);
			return;
		}

		if (isHepai){
			long result = info.presentationTimeUs + mVideoStartTime;
			// Only a negative source timestamp lands below the track offset.
			if (result  < mVideoStartTime) {
				return;
			}

			// Drops samples past this clip's video duration or past the output cap.
			if (result > mVideoStartTime + mVideoDuration) {
				return;

			}
			if (result > mOutputDuration) {
				return;
			}
			mVideoPts = result;
			// The info is rewritten in place, so it carries the output timestamp into
			// writeSampleData.
			info.presentationTimeUs = result;

		}else {
			// Shifted onto the output timeline, e.g. a 40,000 us sample after a 3,000,000 us
			// offset becomes 3,040,000.
			long result = info.presentationTimeUs + mStartTime;
			if (result  < mStartTimeUs) {
				return;
			}

			// Samples past the shorter track's end are dropped so both tracks of a clip end
			// together.
			if (result > mStartTime + mMediaDuration) {
				return;

			}
			if (result > mOutputDuration) {
				return;
			}
			mVideoPts = result;
			info.presentationTimeUs = result;
		}


		try {
			// Stays -1 when video is not copied, so the sample is discarded.
			if(mVideoTrack != -1){
				mMp4Muxer.writeSampleData(mVideoTrack, data, info);
			}
		} catch (Exception e) {
			MicroVideoLog.e(TAG, "muxVideo failed");
			e.printStackTrace();
			mWriteFailed = true;
		}
		if (mListener != null) {
			// With mVideoPts at 7,500,000 and mAllDuration at 15,000,000 the progress is 50.
			int progress = (int) (mVideoPts * 100 / mAllDuration);
			mListener.onSpliceProgress(progress);
		}
	}

	private synchronized void cacheVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
		// Stores what MediaUtil.clone returns, appending buffer and info at matching positions.
		AudioData audioData = MediaUtil.clone(data, info);
		mPendingVideoBufferInfos.add(audioData.bufferInfo);
		mPendingVideoBuffers.add(audioData.buffer);
	}

	private synchronized void flushVideo() {
		while (true) {
			// Drains in arrival order, and each entry goes through muxVideo, which writes now that
			// muxing is on.
			MediaCodec.BufferInfo info = mPendingVideoBufferInfos.poll();
			if (info == null) {
				break;
			}
			muxVideo(mPendingVideoBuffers.poll(), info);
		}
	}

	private synchronized void muxAudio(ByteBuffer data, MediaCodec.BufferInfo info) {
		if (!mMuxing) {
			cacheAudio(data, info);
			return;
		}

		if (isHepai){
			// A zero source timestamp is dropped whenever the audio offset is nonzero.
			if (info.presentationTimeUs == 0 && mAudioStartTime != 0) {
				return;
			}
			long result = info.presentationTimeUs + mAudioStartTime;
			if (result < mAudioStartTime) {
				return;
			}
			if (result > mAudioStartTime + mAudioDuration) {
				return;
			}
			if (result > mOutputDuration) {
				return;
			}
			mAudioPts = result;
			info.presentationTimeUs = result;

		}else {
			if (info.presentationTimeUs == 0 && mStartTime != 0) {
				return;
			}
			long result = info.presentationTimeUs + mStartTime;
			if (result < mStartTimeUs) {
				return;
			}
			if (result > mStartTime + mMediaDuration) {
				return;
			}
			if (result > mOutputDuration) {
				return;
			}
			mAudioPts = result;
			info.presentationTimeUs = result;
		}

		try {
			if (mAudioTrack != -1){
				mMp4Muxer.writeSampleData(mAudioTrack, data, info);
			}
		} catch (Exception e) {
			MicroVideoLog.e(TAG, "muxAudio failed");
			e.printStackTrace();
		}

		if (mListener != null && mVideoPts <= 0) {
			// mVideoPts <= 0 means no video stream. Only update progress bar
			// when no video stream.
			int progress = (int) (mAudioPts * 100 / mAllDuration);
			mListener.onSpliceProgress(progress);
		}
	}

	/**
	 * Same queueing as cacheVideo, for audio samples.
	 */
	private synchronized void cacheAudio(ByteBuffer data, MediaCodec.BufferInfo info) {
		AudioData audioData = MediaUtil.clone(data, info);
		mPendingAudioBufferInfos.add(audioData.bufferInfo);
		mPendingAudioBuffers.add(audioData.buffer);
	}
	// Writes the cached audio samples that come before the given sample
	private synchronized void writeBeforeAudio(MediaCodec.BufferInfo info) {
		while (true) {
			MediaCodec.BufferInfo audio = mPendingAudioBufferInfos.peek();
			if (audio != null && audio.presentationTimeUs < info.presentationTimeUs) {
				muxAudio(mPendingAudioBuffers.poll(), mPendingAudioBufferInfos.poll());
			} else {
				break;
			}
		}
	}

	private synchronized void flushAudio() {
		while (true) {
			MediaCodec.BufferInfo info = mPendingAudioBufferInfos.poll();
			if (info == null) {
				break;
			}
			muxAudio(mPendingAudioBuffers.poll(), info);
		}
	}

	public void cancel() {
		// No-op when no run is active; otherwise stops the current extractor.
		if (mFinished) {
			return;
		}
		if (mClipExtractor != null) {
			mClipExtractor.stop();
		}
	}

}
