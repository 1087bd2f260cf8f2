/*
 * Drives a marquee by re-posting itself every 40 ms: each tick shifts the item's scrollOffset left
 * by scrollSpeed, wraps it to 0 once the whole text has scrolled past, and requests a redraw. A
 * first message must be sent to start it.
 */
package uc.uiextention.optimize;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ScrollHandler extends Handler {
	private boolean stopped;
	/**
	 * Held weakly, so queued messages do not keep the item alive; once it is collected the loop
	 * ends.
	 */
	private WeakReference targetRef;

	public ScrollHandler(MarqueeTextItem item) {
		this.stopped = false;
		this.targetRef = null;
		targetRef = new WeakReference(item);
	}

	public final void stop() {
		stopped = true;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (stopped || targetRef.get() == null) {
			return;
		}

		MarqueeTextItem item = (MarqueeTextItem) targetRef.get();
		if (item.isTextOverflowing()) {
			item.scrollOffset -= item.scrollSpeed;
			if (item.scrollOffset < -item.textWidth) {
				item.scrollOffset = 0;
			}
		} else {
			item.scrollOffset = 0;
		}

		item.requestRootInvalidate();
		sendEmptyMessageDelayed(0, 40);
	}
}
