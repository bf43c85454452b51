/*
 * Keeps a list of play listeners and passes preview progress and finish events on to them. Every
 * access to the list locks on the list itself, so registering, removing, clearing and notifying
 * never interleave across threads. Listeners are called in registration order while that lock is
 * held.
 */
package com.calbedor.microvideo.editor.editorwrapper;

import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper.LvVideoPlayListenerWrapper;

import java.util.ArrayList;

public class LvVideoPreviewObserverable {


	private ArrayList<LvVideoPlayListenerWrapper> mObservers;

	public LvVideoPreviewObserverable() {
		mObservers = new ArrayList<LvVideoPlayListenerWrapper>();
	}

	// 子主题注册观察者方法
	public void registerObserver(LvVideoPlayListenerWrapper observer) {
		synchronized (mObservers) {
			// Duplicates are ignored, so a listener registered twice is still notified only once
			// per event.
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	// 子主题删除观察者方法
	public void unregisterObserver(LvVideoPlayListenerWrapper observer) {
		synchronized (mObservers) {
			if(mObservers.contains(observer)) {
				mObservers.remove(observer);
			}
		}
	}

	// 子主题反馈数据变化方法
	public void notifyPreviewProgress(int timeMs) {
		synchronized (mObservers) {
			for (LvVideoPlayListenerWrapper observer : mObservers) {
				observer.onVideoPlayProgress(timeMs);
			}
		}
	}

	public void notifyPreviewFinished() {
		synchronized (mObservers) {
			for (LvVideoPlayListenerWrapper observer : mObservers) {
				observer.onVideoPlayFinished();
			}
		}
	}

	public void unregisterAll() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

}
