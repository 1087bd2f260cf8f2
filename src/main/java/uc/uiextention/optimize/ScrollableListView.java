/*
 * Shows a single child item in a viewport that scrolls vertically. scrollOffset is how far the
 * child is shifted up, and scrollBy keeps it between minus the overflow height and 0. Dragging
 * moves the child directly. On release, a fast enough stroke starts a decelerating
 * TranslateAnimation, and needsRedraw reads its progress back into scrollOffset on each poll. Any
 * scroll shows a proportional scrollbar at full opacity, which then fades by 5 on each poll down
 * to 100.
 */
package uc.uiextention.optimize;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import uc.uibase.ItemContainer;
import uc.uibase.UIComponent;

public final class ScrollableListView extends ItemContainer {

	/**
	 * Height of the current item, read after it is sized; the scroll range is how far it exceeds
	 * the view height.
	 */
	private int contentHeight = 0;

	private int scrollOffset = 0;

	private int touchStartY = 0;

	private int lastTouchY = 0;

	private long downTime = 0;

	/**
	 * Cleared on touch up, so later moves are ignored until the next touch down.
	 */
	private boolean tracking = true;

	private UIComponent currentItem = null;

	/**
	 * 0 until the first move past the slop, then 1 for upward drags and 2 for downward ones.
	 */
	private int direction = 0;
	private TranslateAnimation scrollAnimation = null;
	private int targetOffset = 0;
	private DecelerateInterpolator interpolator = new DecelerateInterpolator();
	private Drawable scrollbar = null;
	private int scrollbarWidth = 8;
	private int scrollbarAlpha = 100;

	private void scrollBy(float dy) {
		scrollOffset += dy;
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}

		// The offset is clamped to the range from minus the overflow to 0; for content 1000 and
		// view 400 that is -600 to 0, and content no taller than the view allows only 0.
		int maxScroll = 0;
		if (contentHeight - height > 0) {
			maxScroll = contentHeight - height;
		}

		if (scrollOffset < -maxScroll) {
			scrollOffset = -maxScroll;
		}

		// Any scroll, even by 0, shows the scrollbar at full opacity.
		scrollbarAlpha = 255;
		invalidate();
	}

	@Override
	final protected int findChildAt(int x, int y, int[] offsets) {

		int result = -1;
		// Only the current item is hit-tested, with its bounds shifted by the scroll offset; its
		// shifted top-left corner is written to offsets when a two-element array is given.
		if (currentItem != null) {
			Rect rect = currentItem.getBounds();
			rect.offset(0, scrollOffset);
			if (rect.contains(x, y)) {
				if (offsets != null && offsets.length == 2) {
					offsets[0] = rect.left;
					offsets[1] = rect.top;
				}
				return children.indexOf(currentItem);
			}
		}
		return result;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		if (currentItem != null) {
			// The item gets the viewport's size and its own height becomes the content height;
			// scrollBy(0) then clamps the offset to the new range.
			currentItem.setSize(width, height);
			contentHeight = currentItem.getHeight();
		}
		scrollBy(0);
	}

	public void setScrollbar(Drawable drawable) {
		scrollbar = drawable;
	}

	@Override
	final public boolean onTouch(byte motion, int x, int y) {
		boolean result = super.onTouch(motion, x, y);
		// motion: 0 down, 2 move, 1 up
		if (motion == 0) {
			direction = 0;
			lastTouchY = y;
			touchStartY = y;
			downTime = System.currentTimeMillis();
			tracking = true;
			// A new touch down cancels any running fling.
			if (scrollAnimation != null) {
				scrollAnimation = null;
			}
			result = true;
		} else if (motion == 2) {
			if (tracking) {
				float dy = y - lastTouchY;
				// Moves within the scaled touch slop are ignored until a drag direction is set.
				if (Math.abs(dy) <= touchSlop * uc.uibase.Density.density
						&& direction == 0) {
					return result;
				}

				// 2: dragging down, 1: dragging up
				int newDirection = dy >= 0 ? 2 : 1;
				// Reversing direction restarts the stroke, so the fling speed on release counts
				// only the latest direction.
				if (newDirection != direction) {
					touchStartY = y;
					downTime = System.currentTimeMillis();
					direction = newDirection;
				}

				float scrollDy = (float) (y - lastTouchY);
				scrollBy(scrollDy);
				lastTouchY = y;
				result = true;
			}
		} else if (motion == 1) {
			long duration = System.currentTimeMillis() - downTime;
			// Guards the division below against a stroke of zero milliseconds.
			if (duration == 0) {
				duration = 1;
			}

			// Speed is in pixels per millisecond over the last stroke; for -600 pixels in 200 ms
			// the speed is -3, the fling distance -900 and the animation lasts 1800 ms.
			float speed = (float) (y - touchStartY) / duration;
			int flingDis = (int) (speed * 300);

			// A fling shorter than the scaled slop starts no animation, and the offset stays where
			// the drag ended.
			if (Math.abs(flingDis) >= (touchSlop * uc.uibase.Density.density)) {
				targetOffset = flingDis + scrollOffset;
				int maxScroll = (contentHeight - height > 0) ? contentHeight
						- height : 0;

				if (targetOffset > 0) {
					targetOffset = 0;
				} else if (targetOffset < -maxScroll) {
					targetOffset = -maxScroll;
				}

				scrollbarAlpha = 255;
				// The animation's y values are absolute offsets, so its translation gives the new
				// scrollOffset directly.
				scrollAnimation = new TranslateAnimation(0, 0, scrollOffset,
						targetOffset);
				scrollAnimation.initialize(0, 0, 0, 0);
				scrollAnimation.setInterpolator(interpolator);
				scrollAnimation.setDuration((long) (Math.abs(speed) * 600));
				scrollAnimation.start();
			}
			lastTouchY = 0;
			tracking = false;
			invalidate();
		}
		return result;
	}

	public void setCurrentItem(UIComponent item) {
		if (item != null) {
			children.clear();
			appendChild(item);
			currentItem = item;
			currentItem.setSize(width, height);
			contentHeight = currentItem.getHeight();
			scrollOffset = 0;
			scrollBy(0);
		}
	}

	public void setScrollbarWidth(int size) {
		if (size >= 0) {
			scrollbarWidth = size;
		}
	}

	@Override
	final protected void drawChildren(Canvas canvas) {

		canvas.save();
		// The child is drawn shifted by the scroll offset plus its own y position and clipped to
		// its own size.
		canvas.translate(0, scrollOffset);
		if (currentItem != null) {
			canvas.save();
			Point position = currentItem.getPosition();
			canvas.translate(0, position.y);
			canvas.clipRect(0, 0, currentItem.getWidth(),
					currentItem.getHeight());
			currentItem.render(canvas);
			canvas.restore();
		}
		canvas.restore();

		// The bar is drawn only when the content is taller than the view.
		if (scrollbar != null && contentHeight != 0 && height < contentHeight) {
			// Bar length and position are the view's share of the content; for view 400, content
			// 1000 and offset -300, the bar is 160 long with its top at 120.
			float scrollbarHeight = height * height / contentHeight;
			int scrollbarTop = -scrollOffset * height / contentHeight;
			scrollbar.setBounds(width - scrollbarWidth,
					scrollbarTop, width, (int) (scrollbarHeight + scrollbarTop));
			scrollbar.setAlpha(scrollbarAlpha);
			scrollbar.draw(canvas);
		}
	}

	@Override
	final protected boolean needsRedraw() {
		boolean result = false;
		boolean scroll = false;

		if (scrollAnimation != null) {
			Transformation transformation = new Transformation();
			long time = System.currentTimeMillis();
			scrollAnimation.getTransformation(time, transformation);
			float[] values = new float[9];
			transformation.getMatrix().getValues(values);
			// values[5] is the y translation of the animation's matrix.
			scrollOffset = (int) values[5];
			if (scrollOffset != targetOffset) {
				scroll = true;
			} else {
				scrollAnimation = null;
			}
		}

		boolean fade = false;
		if (scrollbar != null) {
			// The bar fades by 5 per poll, reaching 100 from 255 after 31 polls.
			if (scrollbarAlpha > 100) {
				scrollbarAlpha -= 5;
				fade = true;
			}
		}

		// A redraw is requested while a fling is moving or the bar is still fading.
		if (fade || scroll) {
			result = true;
		}

		return result;
	}

}
