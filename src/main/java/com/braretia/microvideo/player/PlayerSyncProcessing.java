/*
 * A single shared instance serves the player threads. It holds an end-of-stream flag guarded by a
 * lock, and a monitor on which one thread waits in mediaWait until another calls notifyMedia or
 * the timeout passes.
 */
package com.braretia.microvideo.player;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlayerSyncProcessing {
	
	private Lock mUpdateLock;
	
	private PlayerSyncProcessing(){
		mUpdateLock = new ReentrantLock();
		isPlayerStreamEnd = false;
	}
	
	private static PlayerSyncProcessing sProcessing = null;
	/**
	 * Synchronized, so that concurrent first calls still create only one instance.
	 */
	public synchronized static PlayerSyncProcessing instance(){
		if(sProcessing == null)
			sProcessing = new PlayerSyncProcessing();
		return sProcessing;
	}
	
	private final Object mMediaWait = new Object();
	//player 解码线程和Mediacodec解码线程 
	//设置流的结束，只能是一个线程（解码线程，或阻塞线程）设置成功，以便同步播放线程结束
	private boolean isPlayerStreamEnd;
	/**
	 * Toggles the flag. The first call sets it and returns true; a second call clears it and
	 * returns false. Of two threads racing from the cleared state, only one gets true.
	 */
	public boolean setPlayerStreamEnd(){
		
		mUpdateLock.lock();
		boolean res = true;
		if(isPlayerStreamEnd){
			isPlayerStreamEnd = false;			
			res = false;
		}else{
			isPlayerStreamEnd = true;
			res = true;
		}
		mUpdateLock.unlock();
			
		return res;
	}
	
	public boolean getPlayerStreamEnd(){
		
		mUpdateLock.lock();		
		mUpdateLock.unlock();
		
		return isPlayerStreamEnd;
	}
	
	/**
	 * A negative timeout waits with no limit, and so does zero in Object.wait. An interrupt is
	 * caught and printed, and the method then returns.
	 */
	public void mediaWait(long timeout){
		synchronized (mMediaWait) {
			try {
				if(timeout < 0)
					mMediaWait.wait();
				else
					mMediaWait.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void notifyMedia(){
		synchronized (mMediaWait) {
			mMediaWait.notifyAll();
		}
	}
	
}
