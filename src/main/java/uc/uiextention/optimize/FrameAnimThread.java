/*
 * Plays the owner's AnimationDrawable by hand: every 100 ms it publishes the next frame into
 * owner.frameDrawable and asks the root to redraw, until stopped is set or the icon is no longer
 * an AnimationDrawable.
 */
package uc.uiextention.optimize;

import android.graphics.drawable.AnimationDrawable;

final class FrameAnimThread extends Thread {
	/**
	 * Volatile so a write from another thread ends the loop; an interrupt does not, because the
	 * sleep swallows it.
	 */
	public volatile boolean stopped;
	private OptimizeListItem owner;
	private int frameIndex;
	private int frameCount;

	FrameAnimThread(OptimizeListItem owner) {
		this.stopped = false;
		frameIndex = 0;
		frameCount = 0;
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.icon == null || !(owner.icon instanceof AnimationDrawable)) {
			return;
		}

		frameIndex = 0;
		AnimationDrawable animationDrawable = (AnimationDrawable) owner.icon;
		frameCount = animationDrawable.getNumberOfFrames();

		while (owner.icon != null && (owner.icon instanceof AnimationDrawable)
				&& !stopped) {
			// next frame
			if (frameIndex < frameCount - 1) {
				frameIndex++;
			} else {
				// After the last frame the index wraps to 0, so with 4 frames it shows 1, 2, 3, 0,
				// 1 and so on.
				frameIndex = 0;
			}

			owner.frameDrawable = animationDrawable.getFrame(frameIndex);

			// sleep 100ms between frames
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// ignored
			}

			// redraw
			owner.requestRootInvalidate();
		}
	}
}
