/*
 * Delivers the delayed long-press message that UIComponent posts on touch-down, and marks the
 * owner as long-pressed if the gesture still qualifies.
 */
package uc.uibase;

import android.os.Handler;
import android.os.Message;

final class LongPressHandler extends Handler {
	private UIComponent owner;

	LongPressHandler(UIComponent c) {
		super();
		this.owner = c;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == UIComponent.MSG_LONG_PRESSED) {
			// The long press is marked only if the finger stayed within the slop and the owner
			// reports a touch listener at the recorded down point.
			if (!owner.moved && owner.hasTouchListener(owner.downX, owner.downY)) {
				owner.longPressed = true;
			}
		}
	}
}
