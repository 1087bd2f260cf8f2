/*
 * Extends the highlight list for software rows. On screens with density 2.0 or above it sets
 * touchSlop to 30. Pressing down on the last row clears that row's focus instead of passing the
 * key on. Scrolling is enabled only while dragging, and the selection is cleared once a drag
 * starts. Rows can be found by tag, and the scroll offset can be set when the list can scroll.
 */
package uc.uiextention.software;

import android.view.KeyEvent;

import java.util.Iterator;

import uc.uibase.Density;
import uc.uibase.HighlightListView;
import uc.uibase.UIComponent;

public final class SoftwareList extends HighlightListView {

	public SoftwareList() {
		super();
		if(Density.density >= 2.0) {
			touchSlop = 30;
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		final boolean ret = false;
		final int keyCode = event.getKeyCode();
		// When the last child is focused, the down key clears it and negates focusIndex. The
		// method then returns false so the key goes on to the surrounding UI.
		if(focusIndex == children.size() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(focusIndex > 0) {
				final UIComponent child = (UIComponent) children.get(focusIndex - 1);
				child.setState((byte) 0);
				focusIndex = -focusIndex;
			}
		} else if(super.dispatchKeyEvent(event)) {
			return true;
		}
		return ret;
	}

	@Override
	public final boolean onTouch(byte evt, int x, int y) {
		if(dragging) {
			scrollable = true;
		} else {
			scrollable = false;
		}
		return super.onTouch(evt, x, y);
	}

	@Override
	public final boolean canStartTouch(byte evt, int x, int y) {
		final boolean ret = super.canStartTouch(evt, x, y);
		if(dragging) {
			setSelected(-1);
		}
		return ret;
	}

	public final UIComponent findChildByTag(int tag) {
		final Iterator<UIComponent> it = children.iterator();
		while(it.hasNext()) {
			final UIComponent child = it.next();
			if(child.getTag() == tag) {
				return child;
			}
		}
		return null;
	}

	public final void setScrollOffset(final int offset) {
		// The offset is applied only when canScroll allows it, but a redraw is requested either
		// way.
		if(canScroll()) {
			scrollOffset = offset;
		}
		requestRootInvalidate();
	}

	public final int getScrollOffset() {
		return scrollOffset;
	}
}
