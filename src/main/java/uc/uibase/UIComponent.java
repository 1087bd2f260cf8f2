/*
 * Base for a lightweight drawn UI element that keeps size, position, state and listeners, and
 * turns raw touch and key input into clicks and long presses. A touch gesture runs down, move, up.
 * Down records the point and posts a delayed long-press message, moving past the slop cancels it,
 * and up fires onClick only for an unmoved, clickable press. Redraw requests from state changes
 * and render climb the parent chain, so only the root's invalidator is called.
 */
package uc.uibase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class UIComponent {

	/**
	 * Movement threshold, multiplied by ScreenInfo.density; at density 2 a finger may drift 30
	 * pixels before the press counts as moved.
	 */
	protected static int touchSlop = 15;

	final static int MSG_LONG_PRESSED = 0x1001;

	/**
	 * Only the value 1 lets handleKeyEvent turn ENTER or DPAD_CENTER into a click.
	 */
	private byte state = 0;

	/**
	 * Point of the last ACTION_DOWN, reset to -1 on ACTION_UP; LongPressHandler reads it when the
	 * delayed message arrives.
	 */
	protected int downX = -1;
	protected int downY = -1;
	protected boolean moved = false;
	protected boolean longPressed = false;

	/**
	 * True from ACTION_DOWN until release, or until handleTouch reports an event unhandled, so a
	 * cancelled press cannot click.
	 */
	private boolean pressed = false;

	protected boolean enabled = true;
	protected boolean clickable = false;

	private int tag = -1;

	protected ItemSelectListener actionListener = null;
	private ItemAddListener itemClickListener = null;

	private TouchListener touchListener = null;
	private Marker scroller = null;
	private UpdateListener invalidator = null;

	// parent property

	protected UIComponent parent = null;

	// size and layout

	protected int width = 0;
	protected int height = 0;
	protected Drawable background = null;

	// non-public properties
	protected int insetLeft = 0;
	protected int insetRight = 0;

	protected int insetTop = 0;
	protected int insetBottom = 0;

	private int originX;
	private int originY;
	
	// paint
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int viewWidth;
	private int viewHeight;

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so long-press messages
	 * arrive on that thread.
	 */
	private Handler longPressHandler = new LongPressHandler(this);

	public UIComponent() {

	}

	/**
	 * triggered when its size is changed
	 */
	protected void onSizeChanged() {

	}

	public final void setTag(int tag) {
		this.tag = tag;
	}

	public final int getTag() {
		return this.tag;
	}

	public final void setItemClickListener(ItemAddListener listener) {
		itemClickListener = listener;
	}

	public final void setInvalidator(UpdateListener invalidator) {
		this.invalidator = invalidator;
	}

	public final void setBackground(Drawable d) {
		this.background = d;
	}

	public void setActionListener(ItemSelectListener listener) {
		actionListener = listener;
	}

	/**
	 * Clicks only on key release, with state 1 and clickable set; onClick then receives 0,0 as
	 * coordinates.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		boolean handled = false;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (state == 1 && clickable) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					handled = onClick(0, 0);
				}
			}
			break;
		}

		return handled;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return handleKeyEvent(event);
	}

	/**
	 * Notifies only this component's own invalidator, unlike setState, which notifies the root.
	 */
	public final void setPosition(int x, int y) {
		originX = x;
		originY = y;
		invalidate();
	}

	/**
	 * A root redraw is requested only when the value actually changes.
	 */
	public void setState(byte state) {
		if (this.state != state) {
			this.state = state;
			requestRootInvalidate();
		}
	}

	public void setSize(int nwidth, int nheight) {
		this.width = nwidth;
		this.height = nheight;

		onSizeChanged();
	}
	
	public void drawBackground(Canvas g) {
		if (background != null) {
			// Bounds start at 0,0 rather than at originX/originY.
			background.setBounds(0, 0, width, height);
			background.draw(g);
		}
	}

	/**
	 * draw the component.
	 * 
	 * @param g
	 */
	public void draw2(Canvas g) {
		drawBackground(g);
	}

	public final void render(Canvas g) {
		// needsRedraw is sampled before drawing, so a subclass that keeps returning true gets a
		// root redraw after every frame.
		boolean requestInvalidate = needsRedraw();
		
		draw2(g);
		
		if (requestInvalidate) {
			requestRootInvalidate();
		}
	}
	
	protected boolean needsRedraw() {
		return false;
	}

	protected boolean hasTouchListener(int x, int y) {
		return touchListener != null;
	}

	public boolean canStartTouch(byte action, int x, int y) {
		// Only an ACTION_DOWN on a clickable component starts a touch; every other action yields
		// false.
		return clickable && action == MotionEvent.ACTION_DOWN && clickable;
	}

	public boolean onTouch(byte action, int x, int y) {
		boolean handled = handleTouch(action, x, y);

		return handled;
	}

	public final boolean handleTouch(byte action, int x, int y) {

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!longPressed) {
				// At density 1.5 the slop is 22.5, so a drift of 23 pixels on either axis counts
				// as a move.
				boolean x_out = Math.abs(x - downX) > touchSlop * ScreenInfo.density;
				boolean y_out = Math.abs(y - downY) > touchSlop * ScreenInfo.density;
				if (x_out || y_out) {
					longPressHandler.removeMessages(MSG_LONG_PRESSED);
					moved = true;
				} else {
					// Small drift on a clickable component keeps the gesture alive; otherwise the
					// break reaches canStartTouch, which returns false for MOVE and clears
					// pressed.
					if (clickable && clickable) {
						return true;
					}
				}
				break;
			}
			// Once a long press has fired, every further move is consumed.
			return true;
		case MotionEvent.ACTION_DOWN:
			moved = false;
			longPressed = false;
			pressed = true;
			
			downX = x;
			downY = y;
			// The long press fires 700 ms after down unless a move out of slop, the release or an
			// unhandled result removes the message first.
			longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(MSG_LONG_PRESSED), 700);

			break;
		case MotionEvent.ACTION_UP:
			// The message is cancelled first so it cannot mark a long press after release.
			longPressHandler.removeMessages(MSG_LONG_PRESSED);

			downX = -1;
			downY = -1;

			// pressed is captured before it is cleared; a press already cleared by an unhandled
			// event cannot click.
			boolean press = pressed;
			pressed = false;

			// a long press consumes the release without a click
			if (longPressed || (!moved && press && clickable && onClick(x, y))) {
				return true;
			}

			break;
		}

		// This is false for every action except a DOWN on a clickable component, so the pending
		// long press is cancelled and pressed is cleared.
		boolean handled = canStartTouch(action, x, y);
		
		if (!handled) {
			longPressHandler.removeMessages(MSG_LONG_PRESSED);
			pressed = false;
		}

		return handled;
	}
	
	/**
	 * The result reports only whether a listener was present, not what it did.
	 */
	public final boolean notifyItemClicked(int index) {
		if (itemClickListener != null) {
			itemClickListener.onItemClicked(this, index);
			return true;
		}

		return false;
	}
	
	public final byte getState() {
		return state;
	}
	
	protected boolean onClick(int x, int y) {
		boolean handled = false;

		if (actionListener != null) {
			actionListener.onItemSelected(this);
			handled = true;
		}

		return handled;
	}

	public final void invalidate() {
		if (invalidator != null) {
			invalidator.onUpdate();
		}
	}

	/**
	 * Routes through setSize so that onSizeChanged runs.
	 */
	public final void setViewSize(int vw, int vh) {
		viewWidth = vw;
		viewHeight = vh;

		setSize(vw, vh);
	}
	
	public final void setParent(UIComponent c) {
		this.parent = c;
	}

	/**
	 * Walks up to the component with no parent and calls only its invalidator; the parent chain
	 * must end in null.
	 */
	public final void requestRootInvalidate() {
		UIComponent parent = this;

		while (parent.parent != null) {
			parent = parent.parent;
		}

		parent.invalidate();
	}

	/**
	 * Calls the action listener directly, bypassing any onClick override.
	 */
	public final boolean performClick() {
		boolean handled = false;

		if (actionListener != null) {
			actionListener.onItemSelected(this);
			handled = true;
		}

		return handled;
	}

	public final boolean hasScroller() {
		return scroller != null;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final Point getPosition() {
		return new Point(originX, originY);
	}

	public final Rect getBounds() {
		// For a 100x40 component at 10,20 this gives right 110 and bottom 60.
		return new Rect(originX, originY, originX + width, originY + height);
	}


}
