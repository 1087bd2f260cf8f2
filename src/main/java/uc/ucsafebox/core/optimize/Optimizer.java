/*
 * Starts and cancels the one-tap optimization thread. OptimizeThread reads and writes the handler,
 * helper, cancel flag and recorded values directly, and it needs setHelper to be called before
 * start.
 */
package uc.ucsafebox.core.optimize;

import android.os.Handler;

public final class Optimizer {
	
	Handler handler = null;
	volatile boolean cancelled = false;
	private OptimizeThread optimizeThread = null;
	OptimizeHelper helper = null;
	
	int totalCount = 0;
	int initialScore = 0;
	
	public final void start() {
		if (this.optimizeThread == null) {
			this.optimizeThread = new OptimizeThread(this);
			this.optimizeThread.start();
		}
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public final void setHelper(OptimizeHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Once cancelled stays true, later messages are suppressed even if start runs again.
	 */
	public final void stop() {
		this.cancelled = true;
		if (this.optimizeThread != null) {
			this.optimizeThread.interrupt();
			this.optimizeThread = null;
		}
	}
}
