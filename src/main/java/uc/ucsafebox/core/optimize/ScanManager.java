/*
 * Queues check-up items and runs them in order on a ScanQueueThread. That thread reads
 * pendingItems, helper and cancelled directly and posts its results through sendMessage.
 */
package uc.ucsafebox.core.optimize;

import android.os.Handler;

import java.util.ArrayList;

public final class ScanManager {
	
	private Handler handler = null;
	volatile boolean cancelled = false;
	private ScanQueueThread queueThread = null;
	OptimizeHelper helper = null;
	
	ArrayList pendingItems = null;
	
	final void sendMessage(int messageCode, Object messageObject) {
		// Messages are dropped when no handler is set or after stop.
		if (this.handler != null && this.cancelled == false)
			this.handler.obtainMessage(messageCode, messageObject).sendToTarget();
	}
	
	public final void startQueue() {
		// Only one worker runs at a time; a finished worker stays referenced until stop, so
		// startQueue does nothing until then.
		if (this.queueThread == null) {
			this.queueThread = new ScanQueueThread(this);
			this.queueThread.start();
		}
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public final void setHelper(OptimizeHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * <p>
	 * 把一个检查项加入队列。
	 * </p>
	 * @param item
	 */
	public final void enqueue(int item) {
		if (this.pendingItems == null) {
			this.pendingItems = new ArrayList();
		}
		// Items are autoboxed Integers; the worker takes them from the front, so they run in the
		// order added.
		this.pendingItems.add(item);
	}
	
	public final void stop() {
		this.cancelled = true;
		if (this.queueThread != null) {
			this.queueThread.interrupt();
			this.queueThread = null;
		}
	}
	
	public final boolean isRunning() {
		// True only while a started worker thread has not yet finished.
		return this.queueThread != null && this.queueThread.isAlive();
	}
}
